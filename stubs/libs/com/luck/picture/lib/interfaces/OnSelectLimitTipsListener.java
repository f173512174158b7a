package com.luck.picture.lib.interfaces;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Stand-in for PictureSelector v3 (com.luck.picture.lib, not served by Maven Central): asked when a selection is
 * refused by a limit (count, size, duration); returning true means the listener showed its own
 * tip, false lets the picker show its toast.
 */
public interface OnSelectLimitTipsListener {
    int LIMIT_COUNT = 1;
    int LIMIT_FILE_SIZE = 2;

    boolean onSelectLimitTips(Context context, LocalMedia media, int limitType, String tips);
}
