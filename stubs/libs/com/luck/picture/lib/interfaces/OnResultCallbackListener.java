package com.luck.picture.lib.interfaces;

import java.util.ArrayList;

/** Stand-in for PictureSelector v3 (com.luck.picture.lib, not served by Maven Central): receives the picked media, or the cancel. */
public interface OnResultCallbackListener<T> {
    void onResult(ArrayList<T> result);

    void onCancel();
}
