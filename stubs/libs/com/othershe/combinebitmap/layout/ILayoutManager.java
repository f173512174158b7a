package com.othershe.combinebitmap.layout;

import android.graphics.Bitmap;

/**
 * Stand-in for CombineBitmap's layout (com.othershe.combinebitmap, not served by Maven Central):
 * draws the part pictures (each subSize x subSize pixels, any of them possibly null when it could
 * not be loaded) into one size x size picture, with gap pixels of gapColor between them.
 */
public interface ILayoutManager {
    Bitmap combineBitmap(int size, int subSize, int gap, int gapColor, Bitmap[] bitmaps);
}
