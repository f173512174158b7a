/*
 * Shows a paged list of material moments (image, video and article items) for one organisation,
 * hosted either by FollowShopDetailActivity with date and sync-status filters or by
 * SimpleSearchActivity with a search key. Filter and search choices are written into the
 * presenter's fields and reqData, and then refresh or autoRefresh reloads the list from page 1.
 * The adapter reads and changes that same presenter request state. Fragment arguments pick the
 * mode: for type 3 or 5 each row's sync button relates the item by posting a new moment and
 * closing the host with RESULT_OK, while other types pass the click to DynamicListHelper and
 * reload once the page resumes.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.lifecycle.Lifecycle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.othershe.combinebitmap.CombineBitmap
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.handshop.R
import com.briralia.handshop.activity.FollowShopDetailActivity
import com.briralia.handshop.activity.SimpleSearchActivity
import com.briralia.handshop.adapter.BaseMultiItemAdapter
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.ifEqualAny
import com.briralia.handshop.ext.ob
import com.briralia.handshop.ext.setSafeGone
import com.briralia.handshop.helper.DynamicListHelper
import com.briralia.handshop.helper.MomentButtonHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.toInt
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.dynamic.Dynamic
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.others.accshare.NoStickyLifecycleObserver
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.MDingLayoutManager
import com.briralia.handshop.view.SpaceItemDecoration
import com.briralia.handshop.view.simplefilter.DateFilterItem
import com.briralia.handshop.view.simplefilter.SimpleFilterGroup
import com.briralia.handshop.view.simplefilter.SimpleFilterItem
import com.briralia.handshop.view.simplefilter.SimpleFilterView
import com.briralia.handshop.mvp.contract.FollowShopDetailMaterialContract
import com.briralia.handshop.mvp.presenter.FollowShopDetailMaterialPresenter
import com.fasterxml.jackson.databind.JsonNode
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class FollowShopDetailMaterialListFragment : BaseSimpleSearchFragment<AllMomentInfo, FollowShopDetailMaterialPresenter>(), FollowShopDetailMaterialContract.View, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Read from the liveId argument and set as relateLiveId on the posted moment when type is 5.
     */
    private var liveId = 0L
    /**
     * Mode chosen by the type argument. getInt gives 0 when that key is absent, so the default of
     * 2 only survives when there are no arguments at all.
     */
    private var type: Int = 2
    /**
     * Read from the productId argument and sent as the single relateProductIds entry when type is
     * 3.
     */
    private var productId = 0L
    /**
     * Created at the end of initView from the adapter, activity and refreshLayout, so clicks
     * before initView would hit an uninitialised property.
     */
    private lateinit var dynamicListHelper: DynamicListHelper

    override fun getPresenter(): FollowShopDetailMaterialPresenter {
        return FollowShopDetailMaterialPresenter()
    }

    override fun initView() {
        super.initView()
        if (activity is FollowShopDetailActivity) {
            // Pull-to-refresh is off in this host, but refreshing and refreshingFail still call
            // the activity's refreshComplete.
            refreshLayout.setEnableRefresh(false)
            // The item values feed presenter.sync through filter(): null for all items, 2 for
            // forwarded and 1 for not forwarded.
            val statusList = arrayListOf(
                SimpleFilterItem("全部", null),
                SimpleFilterItem("已转发", 2L),
                SimpleFilterItem("未转发", 1L)
            )
            // filterType 1 is the key that filter() matches to find this status group.
            val statusFilterGroup = SimpleFilterGroup(1, "同步状态", statusList, statusList[0])
            val extraFilterList = arrayListOf(statusFilterGroup)
            val dateItems = SimpleFilterView.createDefaultItems()
            (activity as FollowShopDetailActivity).initFilterView(
                SimpleFilterGroup(
                    "时间",
                    dateItems,
                    dateItems[0]
                ), extraFilterList
            )
        } else if (activity is SimpleSearchActivity) {
            isInit = true
        }
        arguments?.let {
            val orgId = it.getLong("orgId", 0L)
            type = it.getInt("type")
            productId = it.getLong("productId", 0L)
            liveId = it.getLong("liveId", 0L)
            mPresenter.setOrgId(orgId)
            // Material type selection: type 5 asks only for id 3, an explicit materialTypeId
            // argument sets a single id, and otherwise ids 4, 3 and 5 are requested together.
            if (type == 5) {
                mPresenter.reqData.materialTypeIds = arrayListOf(3L)
            } else if (it.containsKey("materialTypeId")) {
                mPresenter.reqData.materialTypeId = it.getLong("materialTypeId")
            } else {
                mPresenter.reqData.materialTypeIds = arrayListOf(4L, 3L, 5L)
            }
        }
        // Adds a dp_01 bottom offset under each row as a divider gap.
        recycleView.addItemDecoration(SpaceItemDecoration(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.dp_01)))
        dynamicListHelper = DynamicListHelper(adapter, activity, refreshLayout)
    }

    override fun filter(dateFilterGroup: SimpleFilterGroup?, filterGroupList: MutableList<SimpleFilterGroup>?) {
        super.filter(dateFilterGroup, filterGroupList)
        // Only a DateFilterItem updates the time range. Any other selection leaves the presenter's
        // previous startTime and endTime in place.
        val selectedItem = dateFilterGroup?.getSelectSortItem()
        if (selectedItem is DateFilterItem) {
            mPresenter.startTime = (selectedItem as DateFilterItem).startTime
            mPresenter.endTime = (selectedItem as DateFilterItem).endTime
        }
        filterGroupList?.forEach { it ->
            if (it.filterType == 1) {
                // For example, choosing "全部" (null value) clears sync to null, and choosing "已转发"
                // sets it to 2.
                mPresenter.sync = it.selectSortItem.itemValue?.toInt()
            }
        }
        // Every filter change reloads from the first page with the updated presenter fields.
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun refresh() {
        super.refresh()
        // Always requests page 1, so a refresh replaces the list instead of appending to it.
        loadData(1)
    }

    override fun refreshing(list: MutableList<AllMomentInfo>?, state: RefreshState) {
        super.refreshing(list, state)
        // Tells the host activity that loading finished on both the success path and the failure
        // path below.
        refreshComplete()
    }

    override fun refreshingFail() {
        super.refreshingFail()
        refreshComplete()
    }

    private fun refreshComplete() {
        if (activity is FollowShopDetailActivity) {
            (activity as FollowShopDetailActivity).refreshComplete()
        }
    }


    inner class MAdapter(data: MutableList<AllMomentInfo>?) : BaseMultiItemAdapter<AllMomentInfo, BaseViewHolder>(data) {
        override fun getDefItemViewType(position: Int): Int {
            // Only informationType 6 gets the video layout. Types 1 and 8, any other value, and a
            // null item all fall back to the image layout 1.
            return when (getItem(position)?.informationType) {
                6 -> {
                    return 6
                }
                else -> 1
            }
        }

        init {
            addItemType(1, R.layout.item_follow_good_detail_material_image)
            addItemType(6, R.layout.item_follow_good_detail_material_video)
        }

        /**
         * Returns a new list holding only the video items currently loaded in the adapter.
         */
        fun getVideoMoment() : ArrayList<AllMomentInfo>{
            return ArrayList<AllMomentInfo>(data.filter {
                it.informationType == 6
            })
        }
        /**
         * apply returns the presenter's own reqData object, so setting materialTypeId to 3 here
         * also changes every later request the presenter sends.
         */
        fun getReqData(): AllMomentReqData {
            return mPresenter.reqData.apply {
                materialTypeId = 3
            }
        }

        override fun convert(helper: BaseViewHolder, item: AllMomentInfo?) {
            // Rows whose item or dynamicInfo is null stay unbound.
            if (null == item || null == item.dynamicInfo) return
            val info = item!!.dynamicInfo!!
            helper.let {
                it.setText(
                    R.id.tvGoodName,
                    info.contentOfType
                )
                    .setText(
                        R.id.tvRelationGoodNum,
                        "关联${info.relateProducts?.size ?: 0}" + "个商品"
                    )
                    .setSafeGone(R.id.tvRelationGoodNum, (info.relateProducts?.size ?: 0) > 0)
                    .setText(R.id.tvUpdateTime, info.updateTime.formatDateTime("MM/dd"))
                    .setSafeGone(com.briralia.beautiful.R.id.btnSync, true)
                    .addOnClickListener(com.briralia.beautiful.R.id.btnSync)
                    .setSafeGone(R.id.btn_label_prefix, item.informationType.ifEqualAny(arrayOf(1, 6, 8)))
                val button = it.itemView.findViewById<CustomBgButton>(R.id.btnSync)
                // In relate modes (type 3 or 5) the button only reads "关联". Otherwise
                // MomentButtonHelper sets its look from the item.
                if (type == 3 || type == 5) {
                    button.text = "关联"
                } else {
                    MomentButtonHelper.updateSyncBtn(button, item)
                }

                // The label view is a CustomBgButton, so each branch below sets its border colour
                // and then calls redraw for the change to show.
                val tag = it.getView<CustomBgButton>(R.id.btn_label_prefix)
                when (item.informationType) {
                    1 -> {
                        it.setImageResource(com.briralia.beautiful.R.id.ivCoverImage, R.drawable.ic_default_color)
                            .setText(R.id.btn_label_prefix, TextSpanHelper.createSpanText("图片", 9F, ColorUtil.getColor(R.color.colorPrimary)))
                        tag.borderColor = color("#F94448")
                        tag.redraw()

                        // Builds the cover from the moment's images, each requested at 70x70, as a
                        // 90-size grid with a 2-px white gap, on top of the default placeholder.
                        CombineBitmap.init(it.itemView.context)
                            .setLayoutManager(MDingLayoutManager())
                            .setSize(90)
                            .setGap(2)
                            .setGapColor(Color.WHITE)
                            .setUrls(*info.getMomentImages(intArrayOf(70, 70)))
                            .setPlaceholder(R.drawable.ic_default_color)
                            .setImageView(it.itemView.findViewById(R.id.ivCoverImage))
                            .build()

                    }
                    6 -> {
                        // A zero duration switches the badge background to the plain video tag and
                        // hides the duration text. A non-zero duration shows text from
                        // TimeUtil.getVideoTime on a translucent background.
                        it.setBackgroundRes(com.briralia.beautiful.R.id.layoutVideoStatus, if (DataUtil.isZero(info.duration)) R.drawable.ic_video_tag else R.drawable.shape_rectangle_9_33000000)
                            .setSafeGone(com.briralia.beautiful.R.id.tvDuration, !DataUtil.isZero(info.duration))
                            .setText(com.briralia.beautiful.R.id.tvDuration, TimeUtil.getVideoTime(info.duration))
                            .setText(R.id.btn_label_prefix, TextSpanHelper.createSpanText("视频", 9F, color("#FF4B02")))
                        tag.borderColor = color("#FF4B02")
                        tag.redraw()
                        // Both video and article covers load a 90-size thumbnail of mainImageUrl,
                        // using the value 5f.
                        ImageProxy.loadOssTumbnail(info.mainImageUrl, it.getView(com.briralia.beautiful.R.id.ivCoverImage), 90, 5f)
                    }
                    8 -> {
                        it.setSafeGone(com.briralia.beautiful.R.id.btnSync, true)
                            .setText(R.id.btn_label_prefix, TextSpanHelper.createSpanText("文章", 9F, color("#3D60B5")))
                        tag.borderColor = color("#3D60B5")
                        tag.redraw()
                        ImageProxy.loadOssTumbnail(info.mainImageUrl, it.getView(com.briralia.beautiful.R.id.ivCoverImage), 90, 5f)
                    }
                }
            }
        }
    }


    override fun search(searchKey: String) {
        super.search(searchKey)
        mPresenter.searchKey = searchKey
        autoRefresh()
    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as AllMomentInfo
        when (view.id) {
            // Type 3 relates the item to productId, type 5 relates it to liveId, and every other
            // type uses DynamicListHelper's sync handling.
            com.briralia.beautiful.R.id.btnSync -> if (type == 3) {
                relationDynamic(item.dynamicInfo!!.generateParam().apply { relateProductIds = arrayListOf(productId) })
            } else if (type == 5) {
                relationDynamic(item.dynamicInfo!!.generateParam().apply {
                    relateLiveId = liveId
                })
            } else {
                dynamicListHelper.onItemChildClick(adapter, view, position, item.dynamicInfo)
                // Reload the list a second after the page resumes, then stop observing
                lifecycle.addObserver(NoStickyLifecycleObserver(lifecycle.currentState) { observer, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        // Emits once after a 1000 ms delay, tied to the fragment lifecycle through
                        // lifecycleNor, and then reloads page 1.
                        true.ob
                                .delay(1000, TimeUnit.MILLISECONDS)
                                .lifecycleNor(lifecycle)
                                .subscribe { refresh() }
                        // Removing the observer inside its own callback makes this a single reload
                        // per click, even if the page resumes again later.
                        lifecycle.removeObserver(observer)
                    }
                })
            }

            else -> dynamicListHelper.onItemChildClick(adapter, view, position, item.dynamicInfo)
        }
    }

    /**
     * Copies the source moment's content, media, visibility and file fields into a new Dynamic so
     * it can be posted as a new moment.
     */
    private fun DynamicInfo.generateParam(): Dynamic {
        val it = this@generateParam
        return Dynamic()
                .apply {
                    imgUrls = it.imgUrls
                    duration = it.duration
                    // enableDistr() is converted with toInt before being stored as
                    // enableDistrShow.
                    enableDistrShow = it.enableDistr().toInt()
                    content = it.contentOfType
                    momentType = it.momentType
                    fansVisibleType = it.fansVisibleType
                    fansVisibleGroups = it.fansVisibleGroups
                    // originalId and originalOrgId link the new moment back to the source momentId
                    // and organisation.
                    originalId = it.momentId
                    originalOrgId = it.orgId
                    this.fileAddress = it.fileAddress
                    this.fileFormatType = it.fileFormatType
                }
    }

    private fun relationDynamic(param: Dynamic) {
        // The request is bound to the fragment lifecycle. The observer gets the activity and two
        // true flags.
        HttpApiService.createLifecycleRequest(HttpApiService.api.addMoment(param), lifecycle).subscribe(object : RequestObserver<JsonNode?>(activity, true, true) {
            override fun onSucceed(json: JsonNode?) {
                json?.let {
                    JSONObject(it.toString()).optLong("momentId")
                    // The host is closed with RESULT_OK only when the response body is non-null.
                    // With a null body the page stays open.
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }
        })

    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return MAdapter(null)
                .apply {
                    // Routes every child-view click in the rows, including btnSync, to this
                    // fragment's onItemChildClick.
                    onItemChildClickListener = this@FollowShopDetailMaterialListFragment
                }
    }

    /**
     * Returns false. The only resume-triggered reload in this class is the one-shot observer set
     * up in onItemChildClick.
     */
    override fun loadDataOnResume(): Boolean {
        return false
    }

}
