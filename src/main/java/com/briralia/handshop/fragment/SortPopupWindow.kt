package com.briralia.handshop.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.view.popwindow.DropdownSpinnerPopup

/**
 * The sort/switch choices under a page's tab: a single-choice list of [SortItem]s (the selected
 * one marked), shown for [fragment]'s screen; [show] emits the tapped item.
 */
class SortPopupWindow(val fragment: Fragment, context: Context?, w: Int) : DropdownSpinnerPopup<SortItem>(context, w)
