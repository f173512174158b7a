/*
 * A poster dialog that shows the user's logo, organisation name and a QR code bitmap loaded
 * asynchronously. Its buttons turn the poster area into a bitmap on the main thread, then write it
 * to disk on an io thread. A private save goes to the provider folder and returns the file path,
 * which is handed to ShareInfo for multi-picture sharing. A public save goes to DCIM and returns
 * an empty string. Close and backdrop clicks remove the fragment.
 */
package com.briralia.handshop.dialog

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.helper.PosterShareHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.share.BaseShareFra
import com.briralia.handshop.utils.FileUtils
import com.briralia.handshop.utils.ImageUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.glideLoadOss
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Collections

class LiveCenterPosterDialog : BaseShareFra() {
    /**
     * Created lazily with an empty callback, so poster events from the helper trigger no action in
     * this dialog.
     */
    override val posterHelper: PosterShareHelper by lazy {
        PosterShareHelper(posterHelperCallback = { })
    }

    /**
     * Base name only; saveImg appends ".png", so repeated saves of either kind use the same file
     * name.
     */
    internal val FILE_NAME = "LIVE_HOME"

    override fun layoutId() = R.layout.dialog_live_center_poster

    override fun initView() {
        requireView().findViewById<QMUIRoundButton>(R.id.btnShareFriend).setOnClickListener { onClick(it) }
        requireView().findViewById<QMUIRoundButton>(R.id.btnSaveImg).setOnClickListener { onClick(it) }
        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener { onClick(it) }
        // allLayout is the full backdrop, so a tap anywhere outside the poster content closes the
        // dialog through onClick.
        requireView().findViewById<ConstraintLayout>(R.id.allLayout).setOnClickListener { onClick(it) }

        val imgHead = requireView().findViewById<QMUIRadiusImageView>(R.id.imgHead)
        imgHead.glideLoadOss(AccountHelper.getUser().logo)

        requireView().findViewById<TextView>(R.id.tvName).text = AccountHelper.getUser().orgName

        // The QR bitmap arrives later and is bound to this fragment's lifecycle through
        // lifecycleNor; the emitted bitmap is placed into imgQrcode when it fires.
        ShareMoreHelper().shareSunCode(requireContext()).lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Bitmap>(context, true, true) {
                override fun fire(value: Bitmap?) {
                    super.fire(value)
                    requireView().findViewById<QMUIRadiusImageView>(R.id.imgQrcode).setImageBitmap(value)
                }
            })

    }

    fun onClick(view: View) {
        when (view.id) {
            // Public save (isPrivate false) writes into DCIM; the empty string it emits is ignored
            // by the bare observer.
            R.id.btnSaveImg -> saveImg(
                requireView().findViewById<ConstraintLayout>(R.id.contentLayout), FILE_NAME, false
            ).lifecycleNor(
                lifecycle
            ).subscribe(object : BaseObserver<String>(context, true, true) {})
            // The fragment is removed through a transaction on its parent fragment manager rather
            // than by a dismiss call.
            R.id.imgClose, R.id.allLayout -> parentFragmentManager.beginTransaction().remove(this).commit()
            R.id.btnShareFriend -> {
                // Private save emits the provider-folder path, which is wrapped in a one-element
                // list so ShareInfo can share it as a MULTI_PIC item.
                saveImg(requireView().findViewById<ConstraintLayout>(R.id.contentLayout), FILE_NAME, true)
                    .lifecycleNor(lifecycle)
                    .subscribe(object :
                        BaseObserver<String?>(context, true, true) {
                        override fun fire(value: String?) {
                            super.fire(value)
                            ShareInfo.getInstance().addImgMediaOfStr(Collections.singletonList(value))
                                .helper()
                                .share2Platform(activity, ShareMoreHelper.Type.MULTI_PIC)
                        }
                    })
            }
        }
    }

    /**
     * just(true) acts as a trigger; observeOn(mainThread) makes the view capture happen on the UI
     * thread, using the view's current width and height without a new layout pass.
     */
    private fun save2BM(vBmp: View) =
        Observable.just(true).observeOn(AndroidSchedulers.mainThread()).map {
            ViewUtils.getBitmapFromViewNotLayout(vBmp, vBmp.width, vBmp.height)
        }


    /**
     * 把图片保存到本地
     */
    internal fun saveImg(
        vBmp: View,
        fileName: String,
        isPrivate: Boolean
    ): Observable<String> {
        // Order matters: the bitmap is captured on the main thread first, and only the disk write
        // is moved to Schedulers.io().
        return save2BM(vBmp)
            .observeOn(Schedulers.io()).map {
                if (isPrivate) {
                    // For example, a provider folder "/data/x/files" with FILE_NAME gives
                    // "/data/x/files/LIVE_HOME.png", which is written and then emitted.
                    val filePath = FileUtils.getDefaultProviderFolder(
                        MApplication.getInstance().topAct
                    ).absolutePath + File.separator + fileName + ".png"
                    ImageUtil.saveImgToDisk(it, ImageUtil.fileOS(filePath))
                    filePath
                } else {
                    // The DCIM output stream comes from requireActivity(), so this branch needs
                    // the fragment to still be attached when the io work runs.
                    ImageUtil.saveImgToDisk(
                        it,
                        FileUtils.getDCIMOS(
                            requireActivity(), fileName + ".png"
                        )
                    )
                    ""
                }
            }
    }

}
