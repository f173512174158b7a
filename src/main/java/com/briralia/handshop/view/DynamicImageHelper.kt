/*
 * Shows a grid of picked or downloaded images and videos, with a trailing "add" tile, and handles
 * taps on it: picking more media, playing a video, previewing images, choosing a video cover and
 * deleting items. All state sits in mediaList, which holds the real items plus the single addItem
 * instance. Every data entry point (setNewData, addData, addMedia) ends in configOfData, which
 * re-applies the add-tile rule, toggles the optional video button, hands the list to the adapter
 * and resizes the grid. The companion functions turn path strings, preview results and server
 * records into MediaItem lists for those entry points.
 */
package com.briralia.handshop.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.activity.ImagePreviewDelActivity
import com.briralia.handshop.activity.NewReleaseDynamicActivity
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.helper.ImagePickHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.ImageItem
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.FileHeaderParser
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.UriUtil
import com.briralia.handshop.utils.VideoUtil
import com.briralia.handshop.utils.ViewUtils
import com.zhihu.matisse.Matisse

/**
 * The constructor arguments are only passed to init; btnInputVideo is the optional view whose
 * visibility configOfData sets, and contentType is stored as momentType.
 */
class DynamicImageHelper(activity: FragmentActivity, recyclerView: RecyclerView,
                         var btnInputVideo: View?, @NewReleaseDynamicActivity.MomentType contentType: Int) {

    /**
     * Starts at 4 only for the first GridLayoutManager; measureColCount recomputes it from the
     * available width.
     */
    private var colNum = 4
    /**
     * A single sentinel instance for the "add" tile, recognised everywhere by reference identity
     * (===), so a real item with the same path never counts as the tile.
     */
    private var addItem: MediaItem? = null
    var adapter: DynamicImageAdapter? = null
        private set
    private val mediaList = ArrayList<MediaItem>()
    private var gridLayoutManager: GridLayoutManager? = null
    private var callBack: CallBack? = null
    /**
     * The cap counts the add tile too: the tile is appended only while mediaList.size < maxCount,
     * so with 9 the tile is dropped once 9 real items are present.
     */
    var maxCount = 9
    private var mRecyclerView: RecyclerView? = null
    @NewReleaseDynamicActivity.MomentType
    private var momentType = 0

    interface CallBack {
        fun addPhoto()
    }

    fun setCallBack(callBack: CallBack?): DynamicImageHelper {
        this.callBack = callBack

        return this
    }

    /**
     * The callback fires whenever paths is non-empty, even when addData produced nothing visible.
     */
    fun addMedia(paths: List<String>) {
        addData(convert(paths, false))
        if (paths.isNotEmpty()) {
            callBack?.addPhoto()
        }
    }

    private fun init(activity: FragmentActivity, recyclerView: RecyclerView,
                     @NewReleaseDynamicActivity.MomentType momentType: Int) {
        mRecyclerView = recyclerView
        adapter = DynamicImageAdapter(R.layout.item_dynamic_image_video)
        gridLayoutManager = GridLayoutManager(activity, colNum)
        addItem = MediaItem.fromLocal(MediaItem.Type.IMAGE, UriUtil.getDraUriPath(activity, R.drawable.img_release_dynamic_add))
        mRecyclerView!!.layoutManager = gridLayoutManager
        mRecyclerView!!.adapter = adapter
        this.momentType = momentType
        // Handles three child views registered in convert: the image itself, the cover selector
        // and the delete button.
        adapter!!.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adp, view, position ->
            when (view.id) {
                R.id.ivImage -> {
                    val mediaItem = adp.getItem(position) as MediaItem?
                    if (mediaItem === addItem) {
                        val itemCount = adp.data.size
                        val maxNum: Int
                        val isMove:Int
                        // For type 5, the +1 discounts the add tile: with maxCount 9 and 3 photos
                        // plus the tile, itemCount is 4, so 9 - 4 + 1 = 6 more may be picked, and
                        // with only the tile it is 9; other types pass 0 and set isMove to 1 only
                        // when the grid is empty.
                        if (momentType == 5){
                            maxNum = if (itemCount > 1)  (maxCount - itemCount + 1) else  maxCount
                            isMove = 0
                        }else{
                            maxNum = 0
                            isMove = if (itemCount > 1) 0 else  1
                        }
                        ImagePickHelper.pickImage(activity, true, maxNum,isMove)
                                .`as`(HttpApiService.autoDisposable(activity.lifecycle))
                                .subscribe(object : BaseObserver<ActivityResultInfo>() {
                                    override fun fire(value: ActivityResultInfo) {
                                        // A null result intent, as when the picker is cancelled,
                                        // adds nothing.
                                        value.data?.let {
                                            addMedia(Matisse.obtainPathResult(it))
                                        }
                                    }
                                })
                    } else {
                        if (mediaItem!!.isVideo) {
                            try {
                                activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(ViewUtils.getUri(mediaItem.path), "video/*"))
                            } catch (e: ActivityNotFoundException) { // 当手机没有安装播放器时
                                Toast.makeText(activity, R.string.error_no_video_activity, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // The preview gets only real items; an item counts as a network image
                            // when it carries a non-empty imgNetPath.
                            val images: MutableList<ImageItem> = ArrayList()
                            mediaList.forEach { item: MediaItem ->
                                if (item !== addItem) {
                                    val model = ImageItem(item.path)
                                    model.isNetImage = !TextUtils.isEmpty(item.imgNetPath);
                                    images.add(model)
                                }
                            }
                            // The list returned from the preview replaces the whole grid, so
                            // anything deleted there disappears here too.
                            ImagePreviewDelActivity.start(activity, images, position, false)
                                    .`as`(HttpApiService.autoDisposable(activity.lifecycle))
                                    .subscribe(object : BaseObserver<List<ImageItem>>() {
                                        override fun fire(value: List<ImageItem>) {
                                            setNewData(convertFromImageItem(value))
                                        }
                                    })
                        }
                    }
                }
                R.id.tvSelectCover -> {
                    val mediaItem = adp.getItem(position) as MediaItem?
                    ImagePickHelper.pickImage(activity, true, 1, 0)
                            .`as`(HttpApiService.autoDisposable(activity.lifecycle))
                            .subscribe(object : BaseObserver<ActivityResultInfo>() {
                                override fun fire(value: ActivityResultInfo) {
                                    val data = value.data
                                    data?.let {
                                        val path = Matisse.obtainPathResult(it)
                                        if (!DataUtil.listIsNull(path)) {
                                            // Only the first picked path is used, stored as the
                                            // clicked item's local cover, and convert draws it on
                                            // the next refresh.
                                            mediaItem!!.imgLocalPath = path[0]
                                            adp.notifyDataSetChanged()
                                        }
                                    }
                                }

                            });
                }
                // The item is removed from the adapter's data, then configOfData re-applies the
                // add-tile and video-button rules.
                com.briralia.beautiful.R.id.btnDel -> {
                    adp.remove(position)
                    configOfData()
                }
            }
        }
    }

    val imageUrls: List<MediaItem>
        get() = mediaList

    /**
     * A null or empty argument leaves the list cleared, so configOfData may add back just the add
     * tile.
     */
    fun setNewData(data: List<MediaItem>?) {
        mediaList.clear()
        if (!DataUtil.listIsNull(data)) {
            mediaList.addAll(data!!)
        }
        configOfData()
    }

    fun addData(data: List<MediaItem>?) {
        if (!DataUtil.listIsNull(data)) {
            // The tile is taken out before appending so that configOfData can put it back at the
            // end; null or empty input changes nothing.
            mediaList.remove(addItem)
            mediaList.addAll(data!!)
            configOfData()
        }
    }

    fun configOfData() {
        // When the last item is a video, the add tile is removed and the video button hidden, so
        // nothing more can be added after a video.
        if (!DataUtil.listIsNull(mediaList) && VideoUtil.isVideoFile(mediaList[mediaList.size - 1].path)) {
            updateInputVideoVisible(View.GONE)
            mediaList.remove(addItem)
        } else {
            if (!mediaList.contains(addItem) && mediaList.size < maxCount)
                addItem?.let { mediaList.add(it) }
        }
        // The video button is shown, and only for type 6, when the grid holds just the add tile or
        // is entirely empty; any real item hides it.
        if (mediaList.size == 1 && mediaList.contains(addItem)) {
            updateInputVideoVisible(videoInputVisible())
        } else {
            updateInputVideoVisible(if (DataUtil.listIsNull(mediaList)) videoInputVisible() else View.GONE)
        }
        adapter!!.setNewData(mediaList)
        // Resizing runs last because it depends on whether the first real item is a video.
        updateLayoutParam()
    }

    fun updateInputVideoVisible(visible: Int) {
        if (btnInputVideo != null) {
            btnInputVideo!!.visibility = visible
        }
    }

    /**
     * Only moment type 6 offers the separate video button.
     */
    private fun videoInputVisible(): Int {
        return if (momentType == 6) View.VISIBLE else View.GONE
    }

    fun measureColCount(maxWidth: Int) {
        // Fits as many 80dp cells as the width allows: on a 3x density screen 80dp is 240px, so a
        // width of 1080px gives 4 columns.
        colNum = maxWidth / DesityUtil.dip2px(80f)
        if (!isReleaseVideo){
            gridLayoutManager!!.spanCount = colNum
        }else{
            gridLayoutManager!!.spanCount = 1
        }
    }

    fun updateLayoutParam() {
        val layoutParams = mRecyclerView!!.layoutParams
        if (!isReleaseVideo) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            // 150x93dp matches the "150:93" ratio that convert gives the video thumbnail.
            layoutParams.width = DesityUtil.dip2px(150f)
            layoutParams.height = DesityUtil.dip2px(93f)
        }
        mRecyclerView!!.layoutParams = layoutParams
        // The width is taken from the current top activity's screen width minus 12dp, not from the
        // RecyclerView itself.
        measureColCount(DesityUtil.getScreenPix(MApplication.getInstance().getTopAct() as Activity).widthPixels - DesityUtil.dip2px(12f))
    }

    /**
     * Returns a new list without the add tile, so callers can change it without touching the grid.
     */
    val mediaData: MutableList<MediaItem>
        get() {
            val list = ArrayList(mediaList)
            list.remove(addItem)
            return list
        }

    val isReleaseVideo: Boolean
        get() = !DataUtil.listIsNull(mediaData) && mediaData[0].isVideo

    inner class DynamicImageAdapter(layoutId: Int) : BaseQuickAdapter<MediaItem, BaseViewHolder>(layoutId, null) {
        override fun convert(helper: BaseViewHolder, item: MediaItem) {
            val ivImage = helper.getView<ImageView>(R.id.ivImage)
            ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
            // The play icon shows only on real videos, the delete button only on real items, and
            // the cover selector only on real items in type 6.
            helper.setGone(com.briralia.beautiful.R.id.imgPlay, item !== addItem && item.isVideo)
                    .setVisible(com.briralia.beautiful.R.id.btnDel, item !== addItem)
                    .setGone(R.id.tvSelectCover, item !== addItem && momentType == 6)
                    .addOnClickListener(R.id.ivImage, com.briralia.beautiful.R.id.btnDel,R.id.tvSelectCover)
            val params = ivImage.layoutParams as ConstraintLayout.LayoutParams
            // The add tile and images are square, and the tile is drawn centred rather than
            // cropped.
            if (item === addItem) {
                ivImage.setImageResource(R.drawable.img_release_dynamic_add)
                ivImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                params.dimensionRatio = "1"
            } else if (!item.isVideo) {
                ImageProxy.load(item.path, ivImage, R.drawable.ic_default_color)
                params.dimensionRatio = "1"
            } else {
                ivImage.setImageResource(R.drawable.ic_default_color)
                // The video thumbnail prefers a locally picked cover, then the server cover turned
                // into an HTTP URL, and only then a frame taken from the video itself.
                if(!TextUtils.isEmpty(item.imgLocalPath)){
                    ImageProxy.load(item.imgLocalPath, ivImage, R.drawable.ic_default_color)
                }else if(!TextUtils.isEmpty(item.imgNetPath)){
                    ImageProxy.load(ImageProxy.makeHttpUrl(item.imgNetPath),ivImage,R.drawable.ic_default_color);
                }else {
                    VideoUtil.crawlerVideo(helper.itemView.context, item.path, ivImage)
                }
                params.dimensionRatio = "150:93"
            }
        }
    }

    companion object {
        /**
         * Network paths are typed as video by VideoUtil.isVideoFile; local files are typed by
         * FileHeaderParser, so any local file not read as an image becomes a VIDEO item, and a
         * null or empty list returns empty.
         */
        fun convert(list: List<String>, isNetWork: Boolean): MutableList<MediaItem> {
            val result: MutableList<MediaItem> = ArrayList()
            if (!DataUtil.listIsNull(list)) {
                list.forEach {
                    var type: MediaItem.Type = MediaItem.Type.IMAGE
                    if (isNetWork) {
                        if (VideoUtil.isVideoFile(it)) {
                            type = MediaItem.Type.VIDEO
                        }
                    } else {
                        if (!FileHeaderParser.isImage(it)) {
                            type = MediaItem.Type.VIDEO
                        }
                    }
                    var item: MediaItem
                    if (isNetWork) {
                        item = MediaItem.fromNetworkPath(type, it)
                    } else {
                        item = MediaItem.fromLocal(type, it)
                    }
                    result.add(item)
                }
            }
            return result
        }

        /**
         * Converts each item on its own so each keeps its own network or local flag.
         */
        fun convertFromImageItem(list: List<ImageItem>?): List<MediaItem> {
            val result: MutableList<MediaItem> = ArrayList()
            if (!DataUtil.listIsNull(list)) {
                list!!.forEach {
                    result.addAll(convert(listOf(it.path), it.isNetImage))
                }
            }
            return result
        }

        /**
         * Maps a server record to grid items by moment type: 5 gives every imgUrl as a network
         * item, 6 gives one video item, 9 gives the cover image alone, and any other type gives an
         * empty list.
         */
        fun setVideoAndImgData(dynamic: DynamicInfo?): List<MediaItem> {
            val imgList: MutableList<MediaItem> = ArrayList()
            when(DataUtil.integerToInt(dynamic?.momentType)){
                5 -> {
                    dynamic?.run {
                        imgUrls?.let {
                            imgList.addAll(DynamicImageHelper.convert(it,true))
                        }
                    }
                }
                6 -> {
                    // Needs at least two URLs, since index 0 is the cover and index 1 is the
                    // video, so a single URL yields nothing.
                    if (!DataUtil.listIsNull(dynamic?.imgUrls) && (dynamic?.imgUrls?.size ?: 0) >= 2) {
                        //第一个字段为封面，第二个为视频，显示的时候视频在第一个
                        val item = MediaItem.fromNetworkPath(MediaItem.Type.VIDEO, dynamic?.imgUrls?.get(1))
                                .setImgNetPath(dynamic?.imgUrls?.get(0))

                        imgList.add(item)
                        // With no videoCoverImage on the record, the first frame of the video item
                        // is fetched instead.
                        if (TextUtils.isEmpty(dynamic?.videoCoverImage)) {
                            //处理封面为空的视频
                            FileUploadHelper.obtainVideoFirstFrame(imgList[0])
                        }
                    }
                }
                9 -> {
                    dynamic?.run {
                        coverImage?.let {
                            imgList.addAll(DynamicImageHelper.convert(listOf(it),true))
                        }
                    }
                }
            }
            return imgList
        }

    }

    /**
     * Kotlin runs the field initializers above first, so colNum and the list already exist when
     * init builds the adapter and layout manager.
     */
    init {
        init(activity, recyclerView, contentType)
    }
}
