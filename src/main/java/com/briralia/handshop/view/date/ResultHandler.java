package com.briralia.handshop.view.date;

/**
 * Receives the time a {@link CustomDatePicker} confirms, as "yyyy-MM-dd HH:mm".
 */
public interface ResultHandler {
    void handle(String time);
}
