/*
 * A delete press reaches a box by three paths: a soft keyboard's sendKeyEvent, its
 * deleteSurroundingText(1, 0), or a hardware key through onKeyDown. Each one goes through
 * notifyDeleteOnEmpty, which consumes the delete only when the box is empty and a listener is set.
 * A delete on a filled box therefore still erases its character in the normal way.
 */
package com.briralia.handshop.view.vcview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * One box of a {@link VerificationCodeView}: holds a single character and reports a delete key
 * press on an empty box, so that the code view can step back to the previous box.
 */
public class MEditText extends AppCompatEditText {

    public interface OnDeleteOnEmptyListener {
        void onDeleteOnEmpty(MEditText editText);
    }

    private OnDeleteOnEmptyListener onDeleteOnEmptyListener;

    public MEditText(Context context) {
        super(context);
    }

    public void setOnDeleteOnEmptyListener(OnDeleteOnEmptyListener listener) {
        this.onDeleteOnEmptyListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        // When the platform gives no input connection there is nothing to wrap.
        if (target == null) {
            return null;
        }
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (notifyDeleteOnEmpty()) {
                        return true;
                    }
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Some keyboards send a backspace as a delete of the one character before the
                // cursor rather than as a key event.
                if (beforeLength == 1 && afterLength == 0 && notifyDeleteOnEmpty()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && notifyDeleteOnEmpty()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean notifyDeleteOnEmpty() {
        // A box with text returns false, so the normal delete removes its character.
        if (getText() != null && getText().length() > 0) {
            return false;
        }
        if (onDeleteOnEmptyListener != null) {
            onDeleteOnEmptyListener.onDeleteOnEmpty(this);
            return true;
        }
        // Without a listener, the delete on an empty box goes on to the normal handling.
        return false;
    }
}
