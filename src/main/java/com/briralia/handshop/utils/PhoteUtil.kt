package com.briralia.handshop.utils

import android.content.Intent
import androidx.fragment.app.Fragment

/** Opens the phone's picture picker; the fragment gets the pictures in onActivityResult. */
object PhoteUtil {

    @JvmStatic
    fun openPhoto(fragment: Fragment, requestCode: Int, maxSelect: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelect > 1)
        fragment.startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode)
    }
}
