/*
 * Keeps the picture's address in one field, starting from the coupon in the arguments; every
 * action changes that field and then redraws through showPicture. Picking stores the address the
 * image picker emits, deleting clears it, and confirming finishes the activity with RESULT_OK and
 * the address as an extra. start opens the page with the coupon, drops any result that is not OK
 * or has no intent, and sets the returned address on that same coupon.
 */
package com.briralia.handshop.fragment.coupon

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.dialog.CouponDefaultStyleDialog
import com.briralia.handshop.fragment.CouponExampleListFragment
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.helper.ImagePickHelper
import com.briralia.handshop.modle.req.CouponModel
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startCommonResult
import io.reactivex.Observable

/**
 * The coupon's card detail picture: picked and uploaded, or deleted; the confirm button gives it back. The coupon
 * handed to [start] takes the picture, so the coupon being edited keeps it. Beside the picture, 默认样式 shows the
 * default card picture and 案例 the examples.
 */
class CouponDetaileFragment : BaseFragment<IPresenter<Any>>() {

    /**
     * Null and empty both mean no picture in showPicture, and both become an empty string in the
     * confirmed result.
     */
    private var pictureUrl: String? = null

    override fun layoutId(): Int = R.layout.fragment_coupon_detaile

    override fun initView() {
        pictureUrl = (arguments?.getSerializable(EXTRA_MODEL) as? CouponModel)?.detailPagePictureUrl
        showPicture()
        requireView().findViewById<View>(R.id.btnConfirm).setOnClickListener {
            // With no picture the extra is an empty string, so confirming after a delete still
            // returns OK and start sets the coupon's picture to empty instead of leaving the old
            // one.
            requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_PICTURE, pictureUrl.orEmpty()))
            requireActivity().finish()
        }
        requireView().findViewById<View>(R.id.ivDetailPicture).setOnClickListener {
            // Each address the picker emits replaces the current one and redraws the view; if it
            // emits nothing, the previous picture stays.
            ImagePickHelper.pickImageUpload(requireActivity(), 1).lifecycleNor(lifecycle).subscribe {
                pictureUrl = it
                showPicture()
            }
        }
        requireView().findViewById<View>(R.id.btnDefStyle).setOnClickListener { CouponDefaultStyleDialog().show(requireActivity()) }
        requireView().findViewById<View>(R.id.btnExample).setOnClickListener {
            CouponExampleListFragment::class.java.startCommon(requireActivity())
        }
        requireView().findViewById<View>(R.id.btnDelDetailPicture).setOnClickListener {
            // Only the local address is cleared; the coupon changes only if confirm is pressed
            // afterwards.
            pictureUrl = null
            showPicture()
        }
    }

    private fun showPicture() {
        val image = requireView().findViewById<ImageView>(R.id.ivDetailPicture)
        requireView().findViewById<View>(R.id.btnDelDetailPicture).visibility =
            if (pictureUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A present address goes through makeHttpUrl before loading, with default_image as the
        // placeholder.
        if (pictureUrl.isNullOrEmpty()) image.setImageResource(R.drawable.add_coupon_cover)
        else ImageProxy.load(ImageProxy.makeHttpUrl(pictureUrl), image, R.drawable.default_image)
    }

    companion object {
        private const val EXTRA_MODEL = "EXTRA_MODEL"
        /**
         * start reads the result back under this same key.
         */
        private const val EXTRA_PICTURE = "detailPagePictureUrl"

        /** Sets the card detail picture of [model]; emits [model] with the picture once it is confirmed. */
        fun start(activity: FragmentActivity, model: CouponModel): Observable<CouponModel> =
            CouponDetaileFragment::class.java.startCommonResult(activity, android.os.Bundle().apply {
                putSerializable(EXTRA_MODEL, model)
            }, "卡券详情")
                .filter { it.resultCode == Activity.RESULT_OK && it.data != null }
                .map { model.setDetailPagePictureUrl(it.data!!.getStringExtra(EXTRA_PICTURE)) }
    }
}
