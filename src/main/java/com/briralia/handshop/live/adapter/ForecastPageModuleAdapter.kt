/*
 * Renders the editable modules of a live-stream forecast page in one RecyclerView and writes the
 * user's edits back into the ForecastPageModuleItem objects it holds. The init block maps each
 * module type to a layout, and convert sends each row to a bind method chosen by the item's type
 * string. Each bind method fills its row and wires buttons to dialogs, pickers and the product
 * chooser. Their Rx results change the item in place and then refresh one row, the whole list, or
 * just the affected views. Adding several images at once instead builds a new list and hands it to
 * onListDataChange, so whoever owns the list can replace it.
 */
package com.briralia.handshop.live.adapter

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rxjava.rxlife.lifeOnMain
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.activity.ChooseProductActivity
import com.briralia.handshop.activity.VideoActivity
import com.briralia.handshop.adapter.BaseMultiItemAdapter
import com.briralia.handshop.dialog.CommonInputDialog
import com.briralia.handshop.ext.activity
import com.briralia.handshop.ext.isGroupPurchase
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.requireActivity
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.helper.ImagePickHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.live.EditLiveActivityFragment
import com.briralia.handshop.live.dialog.ChangeTitleDialog
import com.briralia.handshop.live.dialog.EditDummyValueDialog
import com.briralia.handshop.live.entity.ActivityBackgroundDto
import com.briralia.handshop.live.entity.DiyFormDto
import com.briralia.handshop.live.entity.ForecastPageModuleItem
import com.briralia.handshop.live.entity.PictureInfoDto
import com.briralia.handshop.live.entity.VideoInfoDto
import com.briralia.handshop.live.view.TimeCutDownModuleView
import com.briralia.handshop.modle.VideoInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.home.DataOverview
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.VideoUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.judge
import com.briralia.handshop.view.CustomBgButton
import com.zhihu.matisse.Matisse
import io.reactivex.Observable

/**
 * Items are changed in place by the row handlers, so the caller's list holds the edited state.
 * onListDataChange only fires when a multi-image pick creates new picture modules.
 */
class ForecastPageModuleAdapter(
    data: MutableList<ForecastPageModuleItem>,
    val onListDataChange: (data: MutableList<ForecastPageModuleItem>) -> Unit
) :
    BaseMultiItemAdapter<ForecastPageModuleItem, BaseViewHolder>(data) {

    /**
     * Each module type key is turned into a view type with ForecastPageModuleItem.getDataType. The
     * type strings here must match the branches in convert, or a row gets a layout that nothing
     * binds. All six product types share view_fmodule_goods and differ only in how bindGoods
     * labels and filters them.
     */
    init {
        addItemType(ForecastPageModuleItem.getDataType("product"), R.layout.view_fmodule_goods)
        addItemType(
            ForecastPageModuleItem.getDataType("pictureInfoDto"),
            R.layout.view_module_image
        )
        addItemType(
            ForecastPageModuleItem.getDataType("helpProduct"),
            R.layout.view_fmodule_goods
        )
        addItemType(
            ForecastPageModuleItem.getDataType("secondKillProduct"),
            R.layout.view_fmodule_goods
        )
        addItemType(
            ForecastPageModuleItem.getDataType("liveProduct"),
            R.layout.view_fmodule_goods
        )
        addItemType(
            ForecastPageModuleItem.getDataType("groupProduct"),
            R.layout.view_fmodule_goods
        )
        addItemType(
            ForecastPageModuleItem.getDataType("bicycleProduct"),
            R.layout.view_fmodule_goods
        )
        addItemType(
            ForecastPageModuleItem.getDataType("video"),
            R.layout.view_fmodule_video
        )
        addItemType(
            ForecastPageModuleItem.getDataType("backgroundPicture"),
            R.layout.view_fmodule_backgroup
        )
        addItemType(
            ForecastPageModuleItem.getDataType("LiveSubscription"),
            R.layout.view_fmodule_subscription
        )
        addItemType(
            ForecastPageModuleItem.getDataType("liveActivityData"),
            R.layout.view_fmodule_data
        )
        addItemType(
            ForecastPageModuleItem.getDataType("diyForm"),
            R.layout.view_fmodule_form
        )
    }

    /**
     * Read by bindSubscription to decide between the countdown and the live state. While it is
     * null, the countdown is never shown.
     */
    var liveInfo: LiveShopInfo? = null
    var update: ((Long) -> Unit)? = null
    /**
     * Rows are dispatched on item.type. A null item, or a type with no branch here, leaves the
     * recycled view exactly as it was last bound.
     */
    override fun convert(helper: BaseViewHolder, item: ForecastPageModuleItem?) {
        if (item == null) return
        when (item.type) {
            "diyForm" -> {
                bindForm(helper, item)
            }
            "product" -> {
                bindGoods(helper, item)
            }
            "bicycleProduct" -> {
                bindGoods(helper, item)
            }
            "secondKillProduct" -> {
                bindGoods(helper, item)
            }
            "groupProduct" -> {
                bindGoods(helper, item)
            }
            "liveProduct" -> {
                bindGoods(helper, item)
            }
            "helpProduct" -> {
                bindGoods(helper, item)
            }
            "pictureInfoDto" -> {
                bindImage(helper, item)
            }
            "video" -> {
                bindVideo(helper, item)
            }
            "LiveSubscription" -> {
                bindSubscription(helper, item)
            }
            "backgroundPicture" -> {
                bindBackgrounp(helper, item)
            }
            "liveActivityData" -> {
                bindData(helper, item)
            }
        }

    }

    /**
     * Binds the background-picture module: it shows the title and lets the user edit it in a
     * dialog limited to 20 characters. The click listener is attached before the layout-params
     * check, so the edit button works even if that check returns early.
     */
    private fun bindBackgrounp(helper: BaseViewHolder, item: ForecastPageModuleItem) {
        val title = item.backgroundPicture?.title ?: ""
        helper.setText(R.id.tvName, title)
        helper.getView<CustomBgButton>(R.id.btnEditTitle).setOnClickListener {
            CommonInputDialog
                .builder(mContext)
                .setTitle("标题设置")
                .setEditHint("请输入20个字内的标题")
                .setText(item.backgroundPicture?.title ?: "")
                .setMaxLength(20)
                .setPositiveText("确定")
                .setCheckValueListener {
                    // The check listener rejects an empty title with a toast. Returning false is
                    // taken here to keep the dialog from accepting the value.
                    if (it.isNullOrEmpty()) {
                        ViewUtils.showToast("标题不能为空")
                        false
                    } else {
                        true
                    }
                }
                .rxShow().lifeOnMain(it)
                .subscribe {
                    // A missing ActivityBackgroundDto is created from the new title, so the first
                    // edit on a fresh module also persists.
                    if (item.backgroundPicture == null) {
                        item.backgroundPicture = ActivityBackgroundDto(it)
                    } else {
                        item.backgroundPicture?.title = it
                    }
                    notifyItemChanged(helper.adapterPosition)
                }
        }
        // 获取布局参数
        val layoutParams =
            helper.itemView.layoutParams as? RecyclerView.LayoutParams ?: return
        // 更新边距
        val margin = when (helper.adapterPosition) {
            // The top margin depends on position. The first row gets none. The second row gets
            // none when any abbrSettingDto module exists, since that module is assumed to sit
            // first. Every other row gets 10dp.
            0 -> {
                0
            }
            1 -> {
                if (data.any { it.type == "abbrSettingDto" }) {
                    0
                } else {
                    DesityUtil.dip2px(10f)
                }

            }
            else -> {
                DesityUtil.dip2px(10f)
            }
        }
        layoutParams.setMargins(0, margin, 0, 0)
        helper.itemView.requestLayout()
    }

    /**
     * Binds one of the six product modules. It shares one goods list between the item and an inner
     * MGoodsAdapter, and keeps the add button, tips and bottom line in step with the count, capped
     * at 20.
     */
    private fun bindGoods(helper: BaseViewHolder, item: ForecastPageModuleItem) {
        val isLive = item.type == "liveProduct"
        // The empty placeholder is shown only for a live-product module with no goods. Other
        // product types with an empty list still show the content area and the add button.
        val isEmpty = isLive && (item.goodsData.isNullOrEmpty())
        val subTitle = if (isLive) {
            "该模块为自动同步直播间的商品列表"
        } else {
            mContext.getString(R.string.add_product_tips, when (item.type) {
                "secondKillProduct" -> {
                    "秒杀类型"
                }
                "groupProduct" -> {
                    "拼团类型"
                }
                "helpProduct" -> {
                    "助力类型"
                }
                "bicycleProduct" -> {
                    "定金类型"
                }
                else -> {
                    "普通类型"
                }
            })
        }
        // lineBottom is set twice in this chain, and the second setGone is the one that sticks.
        // With 5 normal goods it is shown. With 20 goods, or for liveProduct, it is hidden. tvAdd
        // is hidden for liveProduct or once there are 20 goods.
        helper.setGone(R.id.lineBottom, !item.goodsData.isNullOrEmpty() && item.type != "liveProduct")
            .setGone(R.id.tvTips, item.goodsData.isNullOrEmpty()).setText(R.id.tvTitle, item.title)
            .setVisible(R.id.layoutTitle, item.isUserTitle).setGone(R.id.layoutEmpty, isEmpty)
            .setGone(R.id.layoutContent, !isEmpty).setText(R.id.tvTips, subTitle)
            .setGone(
                R.id.tvAdd,
                item.type != "liveProduct" && (item.goodsData?.size ?: 0) < 20
            )
            .setGone(
                R.id.lineBottom,
                !(item.type == "liveProduct") && !item.goodsData.isNullOrEmpty() && (item.goodsData?.size
                    ?: 0) < 20
            )
        val rvGoods = helper.getView<RecyclerView>(R.id.rvGoods)
        val tvAdd = helper.getView<TextView>(R.id.tvAdd)
        helper.getView<CustomBgButton>(R.id.btnEditTitle).setOnClickListener {
            editTitle(it, item)
        }
        // The list is created up front so that MGoodsAdapter and later picks have a non-null list
        // to work on.
        if (item.goodsData == null) {
            item.goodsData = arrayListOf()
        }
        val goodsAdapter = MGoodsAdapter(item.goodsData!!)
        rvGoods.layoutManager =
            LinearLayoutManager(mContext)
        // Live-product goods cannot be deleted by hand, so the delete icon is enabled only for
        // other types.
        goodsAdapter.showDel = item.type != "liveProduct"
        goodsAdapter.type = item.type
        goodsAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ivDel) {
                // A deletion removes the row and refreshes only the inner list. It then recomputes
                // the add button and bottom line from the new size, for example 20 down to 19
                // shows tvAdd again. goodsIds is rebuilt so the item's ID list matches the
                // remaining goods.
                adapter.data.removeAt(position)
                adapter.notifyDataSetChanged()
                val isLimit = adapter.data.size < 20
                tvAdd.setVisible(isLimit)
                item.goodsIds = goodsAdapter.data.map { it.id }
                helper.setGone(
                    R.id.lineBottom,
                    adapter.data.isNotEmpty() && adapter.data.size < 20
                )
                    .setGone(R.id.tvTips, adapter.data.isEmpty())
            }

        }
        rvGoods.adapter = goodsAdapter
        helper.getView<View>(R.id.layoutAdd).setOnClickListener {
            // The add area stays clickable, but it is ignored while tvAdd is hidden, so the
            // 20-goods cap and the liveProduct rule also hold here.
            if (tvAdd.visibility != View.VISIBLE) return@setOnClickListener
            // Each module type is sent to ChooseProductActivity with its own style code. The
            // current goods are filtered to those matching the module's kind and passed as the
            // preselected list, so the chooser opens with them already ticked.
            mContext.activity?.let { activity ->
                val style = when (item.type) {
                    "secondKillProduct" -> 10
                    "groupProduct" -> 12
                    "bicycleProduct" -> 11
                    "helpProduct" -> 9
                    else -> 8
                }
                val type = item.type
                val data =
                    item.goodsData?.filter {
                        when (type) {
                            "secondKillProduct" -> {
                                it.isSeckillNow() && !it.isDeposit(false)
                            }
                            "groupProduct" -> {
                                it.isGroupPurchase()
                            }
                            "bicycleProduct" -> {
                                it.isDeposit(false)
                            }
                            "helpProduct" -> {
                                it.isHelp()
                            }
                            else -> {
                                !it.isHelp() && !it.isSeckillNow()
                            }
                        }
                    }
                ChooseProductActivity.start(
                    activity, style, ChooseProductActivity.SelectMode.NOR,
                    selectList = data,
                    isMultiselect = true,
                    maxCount = 20
                )
                    .lifeOnMain(tvAdd).subscribe { r ->
                        val list = r.data?.getSerializableExtra("EXTRA_DATA") as? ArrayList<OnlineProductInfo>
                        // A non-null result replaces the whole goods list rather than adding to
                        // it, because the chooser returns the full selection. A null result, for
                        // example when the chooser is cancelled without data, changes nothing.
                        list?.let {
                            goodsAdapter.data.clear()
                            goodsAdapter.data.addAll(list)
                            if (goodsAdapter.data.size >= 20) {
                                tvAdd.setVisible(false)
                            }
                            item.goodsIds = goodsAdapter.data.map { it.id }
                            helper.setGone(
                                R.id.lineBottom,
                                goodsAdapter.data.isNotEmpty() && goodsAdapter.data.size < 20
                            )
                                .setGone(R.id.tvTips, goodsAdapter.data.isEmpty())
                            // This refreshes the outer adapter, which rebinds this row and every
                            // other row.
                            notifyDataSetChanged()
                        }
                    }
            }
        }
    }

    /**
     * Binds a picture module. It sets a top margin, shows either the empty picker or the image,
     * and handles an optional linked product that the image points to.
     */
    private fun bindImage(helper: BaseViewHolder, item: ForecastPageModuleItem) {
        val prev10 = DesityUtil.dip2px(10f)
        val itemPosition = helper.adapterPosition
        val prevPosition = itemPosition - 1
        // 紧跟在图片模块后的图片不留上边距
        val margin = when {
            itemPosition == 0 -> {
                0
            }
            itemPosition == 1 && data.any { it.type == "abbrSettingDto" } -> {
                0
            }
            itemPosition > 0 && getItem(prevPosition)?.type == "pictureInfoDto" -> {
                0
            }
            else -> {
                prev10
            }
        }
        // The margin is applied to the inner layoutContent frame, not to the row itself, so it
        // only shows while the content is visible.
        val layout = helper.getView<FrameLayout>(R.id.layoutContent)
        layout?.let {
            val layoutParams = it.layoutParams as? FrameLayout.LayoutParams
            if (layoutParams != null) {
                layoutParams.setMargins(0, margin, 0, 0)
                helper.itemView.requestLayout()
            }
        }
        val img = item.pictureInfoDto?.imgUrl
        val isEmpty = img.isNullOrEmpty()
        helper.setGone(R.id.layoutEmpty, isEmpty)
            .setGone(R.id.layoutContent, !isEmpty)
            .setGone(R.id.tvLinkGoodsName, item.pictureInfoDto?.linkGoods != null)
            .setText(R.id.tvLinkGoodsName, item.pictureInfoDto?.linkGoods?.name ?: "")
            .setText(
                R.id.tvAddLinkGoods,
                if (item.pictureInfoDto?.linkGoods == null) "添加指向商品" else "更换指向商品"
            )
        val imgData = helper.getView<ImageView>(R.id.ivData)
        imgData.loadImage(img ?: "")
        helper.getView<View>(R.id.layoutEmpty).setOnClickListener {
            selectImg(imgData, item)
        }
        helper.getView<View>(R.id.btnChangeImg).setOnClickListener {
            selectImg(imgData, item, true)
        }
        // The link-goods result is written to the pictureInfoDto captured at bind time, and only
        // the label views are updated. No notify call is made for this change.
        val pictureInfoDto = item.pictureInfoDto
        helper.getView<View>(R.id.layoutAddLinkGoods).setOnClickListener {
            // Opens the chooser in TO_RETURN mode with the current linked product, if any,
            // preselected. The result comes back under the key "result" as a single
            // OnlineProductInfo.
            ChooseProductActivity.start(
                mContext.requireActivity(),
                4,
                ChooseProductActivity.SelectMode.TO_RETURN,
                selectList = item.pictureInfoDto?.linkGoods?.let { data ->
                    arrayListOf(
                        data
                    )
                } ?: arrayListOf(),
                title = "选择商品添加"
            )
                .lifeOnMain(it).subscribe { r ->
                    val data = r.data?.getSerializableExtra("result") as? OnlineProductInfo
                    data?.let {
                        pictureInfoDto?.linkGoods = it
                        pictureInfoDto?.goodsId = it.id
                        helper.setText(R.id.tvLinkGoodsName, it.name)
                            .setText(R.id.tvAddLinkGoods, "更换指向商品")
                            .setGone(R.id.tvLinkGoodsName, true)
                    }
                }
        }

    }

    /**
     * Binds the video module. The video counts as present only when both the cover image and the
     * video URL are non-empty, and the play button opens VideoActivity with both turned into HTTP
     * URLs.
     */
    private fun bindVideo(helper: BaseViewHolder, item: ForecastPageModuleItem) {
        val isEmpty =
            item.video?.coverImg.isNullOrEmpty() || item.video?.videoUrl.isNullOrEmpty()
        helper.setGone(R.id.layoutEmpty, isEmpty)
            .setGone(R.id.ivCoverImage, !isEmpty)
            .setGone(R.id.btnChangeVideo, !isEmpty)
            .setGone(R.id.ivPlayer, !isEmpty)
        val imageView = helper.getView<ImageView>(R.id.ivCoverImage)
        imageView.loadImage(item.video?.coverImg ?: "")
        helper.getView<View>(R.id.layoutEmpty).setOnClickListener {
            selectVideo(imageView, item)
        }
        helper.getView<View>(R.id.btnChangeVideo).setOnClickListener {
            selectVideo(imageView, item)
        }
        helper.getView<View>(R.id.ivPlayer).setOnClickListener {
            val videoInfo = VideoInfo()
            videoInfo.videoUrl = ImageProxy.makeHttpUrl(item.video?.videoUrl ?: "")
            videoInfo.imgUrl = ImageProxy.makeHttpUrl(item.video?.coverImg ?: "")
            VideoActivity.start(mContext.requireActivity(), videoInfo)
        }

    }

    /**
     * Binds the live-subscription module. When the start is still ahead and liveInfo allows it,
     * the row shows a countdown. Otherwise it shows the living animation and a label.
     */
    private fun bindSubscription(helper: BaseViewHolder, item: ForecastPageModuleItem) {
        // 当前时间
        val currentTime = Config.serverTime()
        // 开播时间
        val liveStartTime = item.liveSubscription?.liveStartTime ?: 0L
        // 时间差
        var timeDelta = liveStartTime - currentTime
        // The gap is divided by 1000 before the start > 0 test, so a gap under 1000 counts as
        // already started. For example, a gap of 90000 gives 90 and shows the timer, while 500
        // gives 0 and does not.
        val start = timeDelta / 1000
        val liveShopInfo = liveInfo
        //  倒计时
        val showTimerUi =
            liveShopInfo != null && liveShopInfo.isAllTimingType() && !liveShopInfo.isLessonType() && start > 0 && !liveShopInfo.isLiveNow()
        val tvLabel = helper.getView<TextView>(R.id.tvLabel)
        val isHot =
            liveShopInfo?.isLiveNow() == true || currentTime >= liveStartTime
        helper.setGone(R.id.cutDownView, showTimerUi)
            .setGone(R.id.ivLiving, !showTimerUi)
            .setText(R.id.tvSubscribe, if (showTimerUi) "订阅开播通知" else "进入直播间")
            .setGone(R.id.tvLabel, !showTimerUi)
        // The live-now or already-started case is checked before isClose. So once the start time
        // has passed, the row reads as live even if the live has closed. When no case matches, the
        // label is cleared and then hidden on the next line.
        val labelText: String = if (liveShopInfo?.isLiveNow() == true || currentTime >= liveStartTime) {
            "火热开播中"
        } else if (liveShopInfo?.isClose() == true) {
            "直播已结束"
        } else {
            ""
        }
        tvLabel.text = labelText
        tvLabel.setVisible(!tvLabel.text.isNullOrEmpty())
        ViewUtils.setTextDrawableLeft(
            mContext,
            tvLabel,
            if (isHot) R.drawable.ic_hot else -1
        )
        val view = helper.getView<TimeCutDownModuleView>(R.id.cutDownView)
        if (!showTimerUi) {
            Glide.with(mContext).load(R.drawable.living)
                .into(helper.getView<ImageView>(R.id.ivLiving))
            // The countdown view is left untouched in the non-timer branch, and its end callback
            // is not reset.
            return
        }
        timeDelta = if (timeDelta > 0) timeDelta else 0
        // The end time passed here works out to liveStartTime itself, because currentTime is added
        // back to the gap. When the countdown ends, the callback switches the row to the live
        // state in place, without rebinding.
        view.setEndTime(timeDelta + currentTime)
        view.setEndCallBack {
            helper.setGone(R.id.cutDownView, false)
                .setGone(R.id.ivLiving, true)
                .setText(R.id.tvSubscribe, "进入直播间")
                .setGone(R.id.tvLabel, true)
            tvLabel.text = "火热开播中"
            ViewUtils.setTextDrawableLeft(
                mContext,
                tvLabel,
                R.drawable.ic_hot
            )
            Glide.with(mContext).load(R.drawable.living)
                .into(helper.getView<ImageView>(R.id.ivLiving))
        }

    }

    /**
     * Binds the activity-data module as a 3-column grid of figures. Visits, shares and
     * subscriptions are always listed when liveActivityDataDto exists. Order and enrollment counts
     * are added only when their show flags are set, so the grid has three, four or five cells.
     * With no dto the grid is empty.
     */
    private fun bindData(helper: BaseViewHolder, item: ForecastPageModuleItem) {
        val rvData = helper.getView<RecyclerView>(R.id.rvData)
        val dataList = arrayListOf<DataOverview>()
        item.liveActivityDataDto?.let {
            dataList.add(
                DataOverview(
                    "", "活动浏览人数",
                    it.showVisitNum
                )
            )
            dataList.add(
                DataOverview(
                    "", "活动分享人数",
                    it.showShareNum
                )
            )
            dataList.add(
                DataOverview(
                    "", "直播订阅人数",
                    it.showSubscribeNum
                )
            )
            if (item.showOrderNumData) {
                dataList.add(
                    DataOverview(
                        "", "商品购买人数",
                        it.showOrderNum
                    )
                )
            }
            if (item.showEnrollNumData) {
                dataList.add(
                    DataOverview(
                        "", "活动报名人数",
                        it.showEnrollNum
                    )
                )
            }
        }
        val dataAdapter = LiveActivityDataAdapter(dataList)
        rvData.layoutManager = GridLayoutManager(mContext, 3)
        rvData.adapter = dataAdapter

        // EditDummyValueDialog receives the item itself. Each value it emits refreshes this row so
        // the grid is rebuilt from the item.
        helper.getView<View>(R.id.btnEditData).setOnClickListener {
            EditDummyValueDialog(item)
                .rxShow(mContext.requireActivity())
                .subscribe {
                    notifyItemChanged(helper.adapterPosition)
                }
        }

    }

    /**
     * Binds the custom-form module. The tips text is limited to 50 characters and the button text
     * to 8. Each is edited in a dialog that rejects empty input.
     */
    private fun bindForm(helper: BaseViewHolder, item: ForecastPageModuleItem) {
        helper.setText(R.id.tvTips, item.diyForm?.content ?: "")
            .setText(R.id.btnSubmit, item.diyForm?.text ?: "")
            .setText(R.id.tvTitle, item.title)
            .setVisible(R.id.layoutTitle, item.isUserTitle)
        helper.getView<View>(R.id.btnEditTitle).setOnClickListener {
            editTitle(it, item)
        }
        helper.getView<View>(R.id.btnEditTips).setOnClickListener {
            CommonInputDialog
                .builder(mContext)
                .setMaxLength(50)
                .setInputGravity(Gravity.START)
                .setTitle("文案编辑")
                .setText(item.diyForm?.content ?: "")
                .setEditHint("请输入文案")
                .setInputHeight(DesityUtil.dip2px(120f))
                .setCheckValueListener {
                    if (it.isNullOrEmpty()) {
                        ViewUtils.showToast("值不能为空")
                        false
                    } else {
                        true
                    }
                }
                .rxShow()
                .subscribe {
                    // The edited text is shown by setting the view directly, and DiyFormDto is
                    // created lazily so the first edit also persists. No notify call is made, so
                    // the item and the visible text are updated separately.
                    helper.setText(R.id.tvTips, it)
                    if (item.diyForm == null) {
                        item.diyForm = DiyFormDto()
                    }
                    item.diyForm!!.content = it
                }
        }
        helper.getView<View>(R.id.btnEditBtn).setOnClickListener {
            CommonInputDialog
                .builder(mContext)
                .setMaxLength(8)
                .setTitle("文案编辑")
                .setText(item.diyForm?.text ?: "")
                .setEditHint("请输入文案")
                .setCheckValueListener {
                    if (it.isNullOrEmpty()) {
                        ViewUtils.showToast("值不能为空")
                        false
                    } else {
                        true
                    }
                }
                .rxShow()
                .subscribe {
                    helper.setText(R.id.btnSubmit, it)
                    if (item.diyForm == null) {
                        item.diyForm = DiyFormDto()
                    }
                    item.diyForm!!.text = it
                }
        }
    }

    /**
     * Picks one video, checks it, and uploads a cover frame together with the video file. The
     * uploaded URLs are then stored in item.video.
     */
    private fun selectVideo(imageView: ImageView, item: ForecastPageModuleItem) {
        ImagePickHelper.pickImage(
            mContext.requireActivity(), 0, 1
        )
            .flatMap { result ->
                val resultList: MutableList<String> = arrayListOf()
                result.data?.let ret@{
                    val path = Matisse.obtainPathResult(it)
                    // An empty path list exits only the let block. resultList stays empty, and the
                    // check below turns that into an error, as it also does when result.data is
                    // null.
                    if (path.isNullOrEmpty()) return@ret
                    val videoPath = path.firstOrNull()
                    if (videoPath.isNullOrEmpty()) return@flatMap Observable.error(
                        AppException("视频选择失败")
                    )
                    val videoDuration = VideoUtil.getVideoDuration(videoPath)
                    // Videos longer than 300000 as reported by getVideoDuration are refused, and
                    // the error message names a five-minute limit.
                    if (videoDuration > 300000L) {
                        return@flatMap Observable.error(
                            AppException("不支持上传超过5分钟的视频")
                        )
                    }
                    // The cover goes first and the video path second. fire relies on this order,
                    // reading index 0 as the cover URL and index 1 as the video URL.
                    resultList.add(VideoUtil.getVideoImage(videoPath))
                    resultList.add(videoPath)
                }
                if (resultList.isEmpty()) return@flatMap Observable.error(
                    AppException("")
                )
                FileUploadHelper.startUploadFileList(mContext, resultList)
            }.lifeOnMain(imageView).subscribe(object : BaseObserver<List<String?>>
                (mContext, true, true) {
                // value is nullable here, so every read uses a safe call. Missing entries leave
                // coverImg or videoUrl null, which bindVideo then shows as empty.
                override fun fire(value: List<String?>?) {
                    if (item.video == null) {
                        item.video = VideoInfoDto(value?.firstOrNull(), value?.getOrNull(1))
                    } else {
                        item.video?.coverImg = value?.firstOrNull()
                        item.video?.videoUrl = value?.getOrNull(1)
                    }
                    this@ForecastPageModuleAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Opens the title dialog, limited to 1 to 8 characters, together with the isUserTitle checkbox
     * state. The title and the flag are both written back from the returned bundle, and the flag
     * controls whether layoutTitle is visible in the goods and form rows.
     */
    private fun editTitle(view: View, item: ForecastPageModuleItem) {
        ChangeTitleDialog(
            "标题设置",
            item.title,
            item.isUserTitle,
            "请输入8个字内的标题", maxLength = 8, minLength = 1
        )
            .rxShow(mContext.requireActivity())
            .lifeOnMain(view)
            .subscribe {
                val content = it.getString("content") ?: ""
                val isChecked = it.getBoolean("isChecked")
                item.title = content
                item.isUserTitle = isChecked
                notifyDataSetChanged()
            }
    }

    /**
     * Picks images and uploads them. The first URL goes into this module, and when adding, each
     * extra image becomes a new picture module.
     */
    private fun selectImg(
        imageView: ImageView,
        item: ForecastPageModuleItem,
        isChange: Boolean = false
    ) {
        // isChange and two candidate limits are passed to judge: 1 when replacing an image,
        // otherwise the room left under MAX_IMAGE_COUNT. The +1 is there because this module is
        // already counted. For example, with 3 picture modules the limit is MAX_IMAGE_COUNT - 2.
        val limit = judge(
            isChange,
            1,
            EditLiveActivityFragment.MAX_IMAGE_COUNT - data.count { it.type == "pictureInfoDto" } + 1
        )
        ImagePickHelper.pickImage(
            mContext.requireActivity(),
            limit,
            false
        )
            .flatMap { result ->
                result.data?.let ret@{ data ->
                    val path = Matisse.obtainPathResult(data)
                    // Both a pick with no paths and a missing result.data end in an error instead
                    // of an upload.
                    if (path.isNullOrEmpty()) return@ret Observable.error(
                        AppException("图片选择失败")
                    )
                    FileUploadHelper.startUploadFileList(mContext, path)
                } ?: Observable.error(AppException(""))
            }.lifeOnMain(imageView).subscribe(object : BaseObserver<List<String?>>
                (mContext, true, true) {
                override fun fire(value: List<String?>) {
                    val imgUrl = value.firstOrNull()
                    if (item.pictureInfoDto == null) {
                        item.pictureInfoDto = PictureInfoDto(imgUrl)
                    } else {
                        item.pictureInfoDto?.imgUrl = imgUrl

                    }
                   // A replacement only swaps this module's image and refreshes the list, even
                   // though the limit of 1 already keeps it to a single image.
                   if (isChange) {
                       this@ForecastPageModuleAdapter.notifyDataSetChanged()
                       return
                   }
                    // 新建时，如果选择了多图，依次创建
                    val size = value.size
                    // For a new pick of several images, the extra images become copies of this
                    // item. Each is named from this item's name with its digits removed, followed
                    // by a new number. The numbers continue from the highest digit run among
                    // modules of the same type, and names with no digits count as 0. For example,
                    // with pic1 and pic3 existing and 3 images picked from pic3, this module keeps
                    // image 0 and pic4 and pic5 get images 1 and 2.
                    if (size > 1) {
                        // 获取基础名称
                        val baseName = item.name?.replace(Regex("[0-9]"), "")
                        // 过滤同类型的模块
                        val data = data.filter { it.type == item.type }
                        val maxNum =
                            data.map { it.name?.replace(Regex("[^0-9]"), "")?.toIntOrNull() ?: 0 }
                                .maxOrNull() ?: 0
                        // 创建新的图片模块
                        val newItems =
                            (1 until size).map {
                                val newItem =
                                    item.copy(
                                        name =  "${baseName}${maxNum + it}"
                                    )
                                newItem.pictureInfoDto = PictureInfoDto(value[it])
                                newItem
                            }
                        // The new modules go after every existing item, not after this one. The
                        // combined list is handed to onListDataChange without any notify call
                        // here, so the owner must apply it.
                        val newData = arrayListOf<ForecastPageModuleItem>()
                        newData.addAll(this@ForecastPageModuleAdapter.data)
                        newData.addAll(newItems)
                        onListDataChange(newData)
                    }else {
                        this@ForecastPageModuleAdapter.notifyDataSetChanged()
                    }

                }
            })
    }


    /**
     * Shows one DataOverview per cell, with the number as the title text and the label as the
     * description. The space view is hidden from position 3 on, which in the 3-column grid means
     * every cell after the first row.
     */
    class LiveActivityDataAdapter(data: MutableList<DataOverview>) :
        BaseQuickAdapter<DataOverview, BaseViewHolder>(R.layout.item_view_diy_shop_data, data) {
        override fun convert(helper: BaseViewHolder, item: DataOverview?) {
            helper.setText(R.id.tvTitle, item?.num?.toString())
                .setText(R.id.tvDesc, item?.title ?: "")
                .setGone(R.id.space, helper.adapterPosition >= 3)
        }

    }
}
