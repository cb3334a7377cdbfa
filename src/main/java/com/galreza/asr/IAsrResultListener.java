/*
 * Receives AsrHelper's recognition outcomes: matched answer, timeout or error.
 */
package com.galreza.asr;

public interface IAsrResultListener {
    void isAsrPositive(int answer, String result);
    void isAsrNegative(int answer, String result);
    void isOutOfTime();
    void onError();
}
