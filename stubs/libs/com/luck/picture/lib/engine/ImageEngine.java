package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for PictureSelector v3 (com.luck.picture.lib, not served by Maven Central): how the gallery would load a
 * picture into a view. The stand-in's picker lists names only, so it keeps the engine unused.
 */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
