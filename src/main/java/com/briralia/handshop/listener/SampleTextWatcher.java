package com.briralia.handshop.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A {@link TextWatcher} whose three callbacks do nothing, so that callers override only the one
 * they need.
 */
public class SampleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
