package com.luck.picture.lib.interfaces;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Stand-in for PictureSelector v3 (com.luck.picture.lib, not served by Maven Central): asked before an item is
 * selected (isSelected false) or deselected (isSelected true); returning true refuses the change.
 */
public interface OnSelectFilterListener {
    boolean onSelectFilter(LocalMedia media, boolean isSelected);
}
