package com.luck.picture.lib.basic;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for PictureSelector v3 (com.luck.picture.lib, not served by Maven Central): entry point
 * of the media picker; openGallery gives the selection model to configure and start.
 */
public final class PictureSelector {

    private final Context context;

    private PictureSelector(Context context) {
        this.context = context;
    }

    public static PictureSelector create(Context context) {
        return new PictureSelector(context);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.requireContext());
    }

    /** @param selectMimeType one of SelectMimeType: all (0), images (1) or videos (2) */
    public PictureSelectionModel openGallery(int selectMimeType) {
        return new PictureSelectionModel(context, selectMimeType);
    }
}
