/*
 * Single-method callback reporting the id of the selected user.
 */
package com.galravo.rtc;

@FunctionalInterface
public interface IUserSelectedListener {
    void onUserSelected(String userId);
}
