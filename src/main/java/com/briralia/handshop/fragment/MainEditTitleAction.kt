/*
 * Opens the fragment's title editor with the current title, or an empty string when none is set.
 */
package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity

class MainEditTitleAction(
    private val fra: DouyinVideoShareFra,
    private val activity: FragmentActivity?
): (()-> Unit) {
  override fun invoke() {
      fra.editTitle(activity!!,fra.posterTitle ?: "", callBack = MainEditTitleCallback(fra))
  }
}
