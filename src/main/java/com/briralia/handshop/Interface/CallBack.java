package com.briralia.handshop.Interface;

/**
 * Tells the owner that something it waits for is done (a category is chosen).
 */
public interface CallBack {

    void onCall();
}
