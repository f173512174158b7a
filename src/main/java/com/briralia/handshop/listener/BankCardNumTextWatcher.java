/*
 * Rewrites the watched text into space-separated groups of four after each edit, and moves the
 * cursor to sit after the same count of non-space characters as before. The formatting flag stops
 * re-entry, because replacing the Editable triggers afterTextChanged again on this watcher when it
 * is attached to the field.
 */
package com.briralia.handshop.listener;

import android.text.Editable;
import android.widget.EditText;

/**
 * Groups a bank card number in blocks of four digits while it is typed ("6222 0202 0000 1234");
 * the cursor keeps its place among the digits. Callers remove the spaces before sending.
 */
public class BankCardNumTextWatcher extends SampleTextWatcher {

    private final EditText editText;
    /**
     * True only while this watcher replaces the text, so that the nested callback returns at once.
     */
    private boolean formatting;

    public BankCardNumTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String raw = s.toString();
        // Only spaces are stripped, so any other character is grouped like a digit, e.g. "62220"
        // becomes "6222 0".
        String digits = raw.replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        String result = formatted.toString();
        if (result.equals(raw)) {
            return;
        }
        int cursor = editText.getSelectionEnd();
        int digitsBeforeCursor = 0;
        // The Math.min bound keeps a cursor past the end of the text in range. For example, with
        // "62220" and the cursor at 5, five characters are counted; the walk over "6222 0" stops
        // at 6, the end of the text.
        for (int i = 0; i < Math.min(cursor, raw.length()); i++) {
            if (raw.charAt(i) != ' ') {
                digitsBeforeCursor++;
            }
        }
        int newCursor = 0;
        int seen = 0;
        while (newCursor < result.length() && seen < digitsBeforeCursor) {
            if (result.charAt(newCursor) != ' ') {
                seen++;
            }
            newCursor++;
        }
        formatting = true;
        s.replace(0, s.length(), result);
        formatting = false;
        // Clamped to the field's current length, in case the replaced text ended up shorter than
        // the walk assumed.
        editText.setSelection(Math.min(newCursor, editText.getText().length()));
    }
}
