/*
 * Lets the user pick between a fixed default poster and a custom one chosen from the photo album,
 * keeping the choice in the inherited posterUrl and customizePosterUrl fields. newInstance stores
 * both URLs in the arguments, and initView reads them, previews the default poster and checks one
 * of the two checkboxes. setPoster previews the custom image with a QR label laid over it. Clicks
 * switch the checkboxes and posterUrl, or open the album or an action dialog, and an album result
 * comes back through setResultData.
 */
package com.briralia.handshop.fragment.promotast

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import butterknife.OnClick

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.PhoteUtil
import com.briralia.handshop.utils.dp

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_into_group_poster.*

/**
 * 功能描述: 入圈海报fragment
 */
class IntoGroupPosterFragment : TaskPosterFragment() {

    // Each text serves as both key and label of a dialog entry, and the dialog's answer is matched
    // back by key.
    val keySave = "保存图片"
    val keyChang = "从相册选择"

    override fun setPoster(posterUrl: String) {
        if (!posterUrl.isNullOrEmpty()) {
            ivAddImag.visibility = View.GONE
            tvQrCode2.visibility = View.VISIBLE
            tvQrCode2.visibility = View.GONE
            ImageProxy.with(activity).disableCache()
                .prepareLoad(
                    ImageProxy.makeHttpUrl(posterUrl),
                    R.drawable.ic_default_color
                )
                .into(ivCustomizePoster, object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Margins are worked out after loading because they depend on the image
                        // size. A 1000 px tall view showing an 800 px tall image gives (1000 -
                        // 800) / 2 = 100 plus 8.dp of bottom margin, and width gives the right
                        // margin the same way.
                        resource ?: return false
                        // Place the QR code over the bottom-right corner of the centered poster image
                        (tvQrCode2.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            val i = (ivCustomizePoster.height - resource.intrinsicHeight) / 2 + 8.dp
                            val j = (ivCustomizePoster.width - resource.intrinsicWidth) / 2 + 8.dp
                            bottomMargin = i.toInt()
                            rightMargin = j.toInt()
                            tvQrCode2.visibility = View.VISIBLE
                            tvQrCode2.layoutParams = this
                        }
                        // Returning false lets Glide still put the image into ivCustomizePoster.
                        return false
                    }
                })

        }
    }

    override fun initView() {
        // Without arguments, both URL fields keep the values they already hold; a missing poster
        // URL falls back to the default poster.
        arguments?.let {
            posterUrl = it.getString(EXTRA_POSTER_URL, defaultPosterImg)
            customizePosterUrl = it.getString(EXTRA_CUSTOMIZE_POSTER_URL, "")
        }

        ImageProxy.with(ivDefaultPoster.context)
            .load(ImageProxy.makeHttpUrl(defaultPosterImg))
            .disableCache()
            .placeholder(R.drawable.ic_default_color)
            .centerInside()
            .into(ivDefaultPoster)


        // An empty or default posterUrl starts with the default checkbox checked, yet the custom
        // poster is still previewed so both choices stay visible.
        if (TextUtils.isEmpty(posterUrl) || posterUrl == defaultPosterImg) {
            checkBoxDef()
            setPoster(customizePosterUrl)
        } else {
            checkBoxCustomize()
            setPoster(posterUrl)
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_into_group_poster
    }

    @OnClick(
        R.id.checkBoxCustomize, R.id.checkBoxDef, R.id.ivAddImag, R.id.ivCustomizePoster,
        R.id.ivDefaultPoster
    )

    fun onClick(view: View) {
        when (view.id) {

            // Choosing custom when no custom image exists yet also opens the album, so the
            // selection can be filled in.
            R.id.checkBoxCustomize -> {
                checkBoxCustomize()
                posterUrl = customizePosterUrl
                if (TextUtils.isEmpty(customizePosterUrl))
                    PhoteUtil.openPhoto(this, 10, 1)

            }

            R.id.checkBoxDef -> {
                checkBoxDef()
                posterUrl = defaultPosterImg
            }

            R.id.ivAddImag -> {
                PhoteUtil.openPhoto(this, 10, 1)
            }
            // Save and replace are offered only once a custom image exists; the default poster
            // offers only saving, with its own URL.
            R.id.ivCustomizePoster -> {
                if (!TextUtils.isEmpty(customizePosterUrl)) {
                    val kv = KeyValue(keySave, keySave)
                    val kv2 = KeyValue(keyChang, keyChang)
                    posterOperateDialog(listOf(kv, kv2))
                }
            }

            R.id.ivDefaultPoster -> {
                val kv = KeyValue(keySave, keySave)

                posterOperateDialog(listOf(kv), defaultPosterImg)
            }
        }
    }

    // Shows the list dialog and receives the tapped index; among the entries, only the replace
    // entry triggers an action here, reopening the album.
    fun posterOperateDialog(
        functionList: List<KeyValue>, url: String = posterUrl
    ) {
        BottomFunctionListDialog().rxShow(activity!!, functionList)
            .`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(position: Int) {
                    if (functionList[position].key == keyChang) {
                        PhoteUtil.openPhoto(this@IntoGroupPosterFragment, 10, 1)
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    // The two checkboxes act as a radio pair: each helper checks one and clears the other.
    private fun checkBoxDef() {
        checkBoxDef.setCheckBoxState(true)
        checkBoxCustomize.setCheckBoxState(false)
    }

    private fun checkBoxCustomize() {
        checkBoxCustomize.setCheckBoxState(true)
        checkBoxDef.setCheckBoxState(false)
    }

    // The custom checkbox is checked first; when it then reports checked, the new image becomes
    // both the active and the custom poster, otherwise only the custom one. Stored URLs get
    // Config.ossBaseUrl prepended, while setPoster receives photoData as given.
    override fun setResultData(photoData: String) {
        checkBoxCustomize()
        if (checkBoxCustomize.isCheck()) {
            posterUrl = Config.ossBaseUrl + photoData
            customizePosterUrl = posterUrl

        } else
            customizePosterUrl = Config.ossBaseUrl + photoData
        setPoster(photoData)
    }



    companion object {
        /**
         * Compared with posterUrl in initView to tell whether the default poster is the active
         * choice.
         */
        const val defaultPosterImg = "https://static.example/poster/defaultPosterImg.jpg"

        /**
         * Packs both URLs into the arguments that initView reads back.
         */
        fun newInstance(
            posterUrl: String,
            customizePosterUrl: String
        ): IntoGroupPosterFragment {

            val args = Bundle()
            args.putString(EXTRA_POSTER_URL, posterUrl)
            args.putString(EXTRA_CUSTOMIZE_POSTER_URL, customizePosterUrl)
            val fragment = IntoGroupPosterFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
