package com.galreza.imagedetection;

public final class R {
    private R() {
    }
}
