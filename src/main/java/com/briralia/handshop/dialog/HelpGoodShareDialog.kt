/*
 * Shows a bottom dialog with an entry animation that hosts a HelpGoodShareFragment built from the
 * share image list returned by PosterShareHelper.obtainShareImgList(true).
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import com.briralia.beautiful.R
import com.briralia.handshop.fragment.HelpGoodShareFragment
import com.briralia.handshop.helper.PosterShareHelper

class HelpGoodShareDialog : SimpleDialog() {



    /**
     * replace rather than add means a repeated initView swaps in a new fragment instead of
     * stacking one on top.
     */
    override fun initView() {
        super.initView()
        // A child fragment manager ties the fragment to this dialog. The container id comes from
        // com.briralia.beautiful.R.
        childFragmentManager.beginTransaction()
            .replace(R.id.contentLayout, HelpGoodShareFragment.newInstance(PosterShareHelper.obtainShareImgList(true)))
            .commit()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getLayoutId(): Int {
        // Fully qualified because the imported R belongs to the other package, which supplies only
        // the container id.
        return com.briralia.handshop.R.layout.dialog_help_good_share
    }

    override fun isShowAnimation(): Boolean {
        return true
    }

}
