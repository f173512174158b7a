package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.briralia.handshop.R
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.ImageProxy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Pages through pictures full screen, from the one tapped: each with its caption (who added it,
 * when) and where it stands ("2/5").
 */
class ImagePreviewActivity : BaseNoMvpActivity() {

    override fun layoutId(): Int = R.layout.activity_image_preview

    override fun initView() {
        super.initView()
        val urls = intent.getStringArrayListExtra(EXTRA_URLS).orEmpty()
        val descs = intent.getStringArrayListExtra(EXTRA_DESCS).orEmpty()
        val tvIndex = findViewById<TextView>(R.id.tvIndex)
        val tvDesc = findViewById<TextView>(R.id.tvDesc)
        val rvImages = findViewById<RecyclerView>(R.id.rvImages)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        fun show(position: Int) {
            tvIndex.text = "${position + 1}/${urls.size}"
            tvDesc.text = descs.getOrNull(position) ?: ""
        }
        rvImages.layoutManager = layoutManager
        rvImages.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_preview, urls) {
            override fun convert(helper: BaseViewHolder, item: String) {
                val image = helper.getView<ImageView>(R.id.ivImage)
                Glide.with(image).load(ImageProxy.makeHttpUrl(item)).into(image)
                image.setOnClickListener { finish() }
            }
        }
        PagerSnapHelper().attachToRecyclerView(rvImages)
        rvImages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (position >= 0) show(position)
                }
            }
        })
        val start = intent.getIntExtra(EXTRA_POSITION, 0).coerceIn(0, (urls.size - 1).coerceAtLeast(0))
        rvImages.scrollToPosition(start)
        show(start)
    }

    companion object {
        private const val EXTRA_URLS = "urls"
        private const val EXTRA_POSITION = "position"
        private const val EXTRA_DESCS = "descs"

        /**
         * Shows [urls] from [position], each with its caption of [descList]. [momentId], [isFromStaff]
         * and [dynamicInfo] say what moment the pictures belong to (none here: 0 and null).
         */
        @JvmStatic
        fun start(
            activity: Activity?,
            urls: ArrayList<String>,
            position: Int,
            momentId: Long,
            isFromStaff: Boolean,
            dynamicInfo: DynamicInfo?,
            descList: ArrayList<String>?,
        ) {
            activity ?: return
            activity.startActivity(
                Intent(activity, ImagePreviewActivity::class.java)
                    .putStringArrayListExtra(EXTRA_URLS, urls)
                    .putExtra(EXTRA_POSITION, position)
                    .putStringArrayListExtra(EXTRA_DESCS, descList)
            )
        }
    }
}
