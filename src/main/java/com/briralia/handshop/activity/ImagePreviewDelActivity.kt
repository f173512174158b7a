package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.modle.ImageItem
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.ImageProxy
import io.reactivex.Observable

/**
 * Shows picked images one at a time (previous / next) and lets the user delete the one shown,
 * unless it is opened to look only. Going back gives the images that are left under
 * [EXTRA_IMAGE_ITEMS].
 */
class ImagePreviewDelActivity : BaseNoMvpActivity() {

    private val images = ArrayList<ImageItem>()
    private var position = 0

    override fun layoutId(): Int = R.layout.activity_image_preview_del

    override fun initView() {
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra(EXTRA_IMAGE_ITEMS) as? ArrayList<ImageItem>)?.let { images.addAll(it) }
        position = intent.getIntExtra(EXTRA_POSITION, 0)
        val onlyPreview = intent.getBooleanExtra(EXTRA_ONLY_PREVIEW, false)
        findViewById<View>(R.id.btnDelete).apply {
            visibility = if (onlyPreview) View.GONE else View.VISIBLE
            setOnClickListener { deleteShown() }
        }
        findViewById<View>(R.id.btnPrev).setOnClickListener { show(position - 1) }
        findViewById<View>(R.id.btnNext).setOnClickListener { show(position + 1) }
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        show(position)
    }

    private fun show(index: Int) {
        if (images.isEmpty()) {
            finish()
            return
        }
        position = index.coerceIn(0, images.size - 1)
        findViewById<TextView>(R.id.tvIndex).text = "${position + 1}/${images.size}"
        ImageProxy.load(images[position].path, findViewById<ImageView>(R.id.imgPreview), 0)
    }

    private fun deleteShown() {
        if (images.isEmpty()) return
        images.removeAt(position)
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_IMAGE_ITEMS, ArrayList(images)))
        show(position)
    }

    override fun finish() {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_IMAGE_ITEMS, ArrayList(images)))
        super.finish()
    }

    companion object {
        const val EXTRA_IMAGE_ITEMS = "extra_image_items"
        private const val EXTRA_POSITION = "position"
        private const val EXTRA_ONLY_PREVIEW = "onlyPreview"

        /** Previews one picture (a cover); the result holds the empty list once it was deleted. */
        @JvmStatic
        fun start(activity: FragmentActivity?, url: String): Observable<ActivityResultInfo> {
            val act = activity ?: return Observable.empty()
            return ActivityResultUtil(act).startForResult(intent(act, listOf(ImageItem(url)), 0, false))
        }

        /** Previews [images] from [position]; gives the images left afterwards. */
        @JvmStatic
        fun start(
            activity: FragmentActivity?,
            images: List<ImageItem>,
            position: Int,
            onlyPreview: Boolean
        ): Observable<List<ImageItem>> {
            val act = activity ?: return Observable.empty()
            return ActivityResultUtil(act).startForResult(intent(act, images, position, onlyPreview))
                .map { info ->
                    @Suppress("UNCHECKED_CAST")
                    (info.data?.getSerializableExtra(EXTRA_IMAGE_ITEMS) as? List<ImageItem>) ?: images
                }
        }

        private fun intent(act: FragmentActivity, images: List<ImageItem>, position: Int, onlyPreview: Boolean) =
            Intent(act, ImagePreviewDelActivity::class.java)
                .putExtra(EXTRA_IMAGE_ITEMS, ArrayList(images))
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_ONLY_PREVIEW, onlyPreview)
    }
}
