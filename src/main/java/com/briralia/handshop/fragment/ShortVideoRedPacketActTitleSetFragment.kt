/*
 * Edits the title, subtitle and brand line of a short-video red packet on a preview page. The
 * ShortVideoRedPacketInfo comes from the fragment arguments. Each edit button opens a dialog that
 * is handed that same object. When a dialog emits, only the matching label is re-read from the
 * object. The OK button returns the edited object to the caller under the same key it arrived
 * with, then closes.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver

import butterknife.OnClick

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.dialog.VideoRedPacketSetBrandDialog
import com.briralia.handshop.dialog.VideoRedPacketSetMessageDialog
import com.briralia.handshop.dialog.VideoRedPacketSetTitleDialog
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.ShortVideoRedPacketInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor

import kotlinx.android.synthetic.main.fragment_video_red_packet_act_title.*

/**
 * @Description: 红包活动标题编辑
 */
class ShortVideoRedPacketActTitleSetFragment : BaseFragment<IPresenter<*>>() {

    // Stays null without arguments or the parcel, in which case nothing is filled in and the edit
    // buttons do nothing.
    private var shortVideoRedPacketInfo: ShortVideoRedPacketInfo? = null

    override fun initView() {
        arguments?.also {
            shortVideoRedPacketInfo = it.getParcelable(EXTRA_RED_PACKET_INFO)

            shortVideoRedPacketInfo?.also { it ->
                tvTitle.text = it.mainTitle
                tvMessage.text = it.viceTitle
                // INVISIBLE rather than GONE keeps the avatar and shop-name space, so the preview
                // layout does not shift when the brand line is hidden.
                if (it.isShowText.isTrue()) {
                    imgHead.visibility = View.VISIBLE
                    tvShopName.visibility = View.VISIBLE
                } else {
                    imgHead.visibility = View.INVISIBLE
                    tvShopName.visibility = View.INVISIBLE
                }
                // The shop-name line is the account's user name, two spaces, then the sendText
                // chosen in the brand dialog; the same text is rebuilt after that dialog closes.
                tvShopName.text = AccountHelper.getUserName() + "  " + it.sendText
            }

        }

        // The avatar loads whether or not the info is present; the drawable is shown until the
        // image loads or if it fails.
        ImageProxy.loadOssTumbnailAsCircleCrop(
            AccountHelper.getUser().logo,
            imgHead,
            intArrayOf(23, 23),
            R.drawable.shape_type3
        )

        // Scaling waits for the first layout pass, when imgBg has its width, and the listener
        // removes itself so the zoom runs only once.
        imgBg.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                imgBg.viewTreeObserver.removeOnGlobalLayoutListener(this)
                ViewUtils.matchWidthAutoZoom(imgBg)
                ViewUtils.matchWidthAutoZoom(imgBottomBg)
            }
        })

    }

    override fun layoutId(): Int {
        return R.layout.fragment_video_red_packet_act_title
    }

    @OnClick(R.id.btnEditTitle, R.id.btnEditMessage, R.id.btnEditBrand, R.id.btnOk)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnEditTitle -> {

                shortVideoRedPacketInfo?.also {

                    // The label is refreshed from the info object whatever value the dialog emits,
                    // so any change the dialog made to mainTitle shows up.
                    VideoRedPacketSetTitleDialog(it).rxShow(activity)
                        .lifecycleNor(lifecycle)
                        .subscribe(object : BaseObserver<Boolean?>() {
                            override fun fire(value: Boolean?) {
                                super.fire(value)

                                tvTitle.text = it.mainTitle
                            }
                        })
                }
            }

            R.id.btnOk -> {
                // The result carries the same object the dialogs edited, so every change made on
                // this page reaches the caller.
                setResult(
                    Activity.RESULT_OK, Intent()
                        .putExtra(EXTRA_RED_PACKET_INFO, shortVideoRedPacketInfo)

                )
                finish()
            }
            R.id.btnEditMessage -> {

                shortVideoRedPacketInfo?.also {
                    VideoRedPacketSetMessageDialog(it).rxShow(activity).lifecycleNor(lifecycle)
                        .subscribe(object : BaseObserver<Boolean?>() {
                            override fun fire(value: Boolean?) {
                                super.fire(value)
                                tvMessage.text = it.viceTitle

                            }

                        })
                }
            }

            R.id.btnEditBrand -> {

                shortVideoRedPacketInfo?.also {
                    // The brand dialog can change both sendText and isShowText, so the text and
                    // the avatar and name visibility are all refreshed.
                    VideoRedPacketSetBrandDialog(it).rxShow(activity).lifecycleNor(lifecycle)
                        .subscribe(object : BaseObserver<Boolean?>() {
                            override fun fire(value: Boolean?) {
                                super.fire(value)
                                tvShopName.text = AccountHelper.getUserName() + "  " + it.sendText
                                if (it.isShowText.isTrue()) {
                                    imgHead.visibility = View.VISIBLE
                                    tvShopName.visibility = View.VISIBLE
                                } else {
                                    imgHead.visibility = View.INVISIBLE
                                    tvShopName.visibility = View.INVISIBLE
                                }
                            }
                        })
                }
            }
        }
    }

    companion object {
        const val EXTRA_MESSAGE = "message"
        const val EXTRA_RED_PACKET_INFO = "redPacketInfo"
        const val EXTRA_TITLE = "title"
    }
}
