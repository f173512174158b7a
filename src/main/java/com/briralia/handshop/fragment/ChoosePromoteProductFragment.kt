/*
 * Shows a paged, refreshable list of products taken from the dynamic-data endpoint and lets the
 * user pick one product or several. initView applies the fragment arguments to the shared
 * ChooseProductViewModel, the preselected items and the selection limit before base setup runs.
 * newInstance and the search overloads write filters into reqData and call autoRefresh, and
 * loadData fetches pages with it. In multi-select mode, selectedItems is kept in step with adapter
 * selection by the click listener and addSelectedItem, and each change refreshes the count in the
 * host activity's bottom bar. In single-select mode a tap either returns the product as the
 * activity result or opens CreatePromotionTaskActivity.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fasterxml.jackson.databind.JsonNode
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.ChooseProductActivity
import com.briralia.handshop.activity.CreatePromotionTaskActivity
import com.briralia.handshop.activity.SearchProductActivity
import com.briralia.handshop.adapter.MultipleSelectAdapter
import com.briralia.handshop.ext.actViewModels
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Classification
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.vm.ChooseProductViewModel
import org.json.JSONObject

class ChoosePromoteProductFragment : SearchProductBaseFragment() {

    private val vm: ChooseProductViewModel by actViewModels()
    /**
     * Holds chosen products, including ones not on any loaded page; it is seeded from the
     * EXTRA_DATA argument.
     */
    var selectedItems: ArrayList<OnlineProductInfo> = ArrayList()//选中的商品
    /**
     * One request object reused for every page: newInstance and search set filter fields, and
     * loadData overwrites the paging and source fields on each call.
     */
    var reqData: AllMomentReqData = AllMomentReqData()

    var isMultiselect: Boolean = false

    /**
     * Replaced by the maxCount argument in initView and copied into
     * SelectLiveRoomFragment.MAX_COUNT when multi-select is on.
     */
    var maxCount: Int = 10

    override fun initView() {

        // Arguments are applied before super.initView(), so the view model mode, both selection
        // lists and isMultiselect already hold their final values when base setup runs.
        arguments?.apply {
            (getSerializable("EXTRA_DATA") as? ArrayList<OnlineProductInfo>)?.let {
                selectedItems.addAll(it)
            }

            (getSerializable("selectMode") as? ChooseProductActivity.SelectMode)?.let {
                vm.setMode(it)
            }

            (getSerializable("selectList") as? ArrayList<Long>)?.let {
                vm.selectList?.addAll(it)
            }

            // Defaults to 0 when absent; loadData sends the value only for staff accounts.
            vm.setBossOrgId(getLong("bossOrgId", 0))


            maxCount = getInt("maxCount", 10)

            // Needs both the flag and a ChooseProductActivity host, because every multi-select
            // path casts requireActivity() to that class to reach its binding.
            isMultiselect = getBoolean("IS_MULTISELECT") && requireActivity() is ChooseProductActivity

        }

        super.initView()

        // In search mode with no keyword yet, pull-to-refresh is off; search() likewise ignores an
        // empty keyword in this mode.
        if (vm.isSearch && reqData.keyword.isNullOrEmpty()) {
            refreshLayout.setEnableRefresh(false)
        }


        if (isMultiselect) {
            //初始化底部
            SelectLiveRoomFragment.MAX_COUNT = maxCount
            // MAX_COUNT is set on SelectLiveRoomFragment itself, not on this instance, so the new
            // limit is in place before the bottom bar is initialised.
            SelectLiveRoomFragment.initMultiselect(
                (requireActivity() as ChooseProductActivity).binding!!.layoutChoose,
                adapter as MultipleSelectAdapter<OnlineProductInfo>,
                selectedItems,
                isMultiselect,
                true
            )
        }
    }

    /**
     * Returns false in every case; when hosted by SearchProductActivity it also sets the base
     * class's isInit to true.
     */
    override fun loadDataOnResume(): Boolean {
        if (requireActivity() is SearchProductActivity) {
            isInit = true
        }
        return false
    }

    /**
     * The page index goes to both reqData and pageController so the request and the paging state
     * agree.
     */
    override fun loadData(pageIndex: Int) {
        reqData.setPageIndex(pageIndex)
        pageController.setPageIndex(pageIndex)
        pageController.setCurrentState(0)
        reqData.setInformationSource(3)
        reqData.setInformationType(2)
        // Staff accounts send the boss org id and staffSelectBossTaskList 2; other accounts send
        // both as null.
        if (AccountHelper.isFromStaff()) {
            //员工选择老板的商品任务 需要设置bossOrgId
            reqData.setBossOrgId(vm.bossOrgId).setStaffSelectBossTaskList(2)
        } else {
            reqData
                .setBossOrgId(null).setStaffSelectBossTaskList(null)
        }
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.getAllDynamicData(reqData),lifecycle
        )
            .subscribe(object :
                RequestObserver<JsonNode>(context, false, true) {
                override fun onSucceed(data: JsonNode) {
                    // The JsonNode is turned into a string and reparsed, then its "data" field is
                    // read as a list of AllMomentInfo.
                    val jsonObject = JSONObject(data.toString())
                    val list = JacksonUtil.readCollectionValue(
                        jsonObject.optString("data"),
                        ArrayList::class.java,
                        AllMomentInfo::class.java
                    ) as List<AllMomentInfo>
                    val productList = arrayListOf<OnlineProductInfo>()
                    // Moments without productInfo are dropped, so 10 moments with 3 lacking a
                    // product yield 7 list rows.
                    if (!DataUtil.listIsNull(list)) {
                        for (allMomentInfo in list) {
                            allMomentInfo.run {
                                if (productInfo != null) {
                                    productList.add(productInfo)
                                }
                            }
                        }
                    }

                    //处理选中状态
                    SelectLiveRoomFragment.takeSelectedItem(selectedItems, productList)

                    // Page 1 is always reported as Refreshing whatever the layout is doing; later
                    // pages pass the layout's current state.
                    refreshing(
                        productList,
                        if (pageIndex == 1) RefreshState.Refreshing else refreshLayout.state
                    )

                    //更新选择数量
                    if (isMultiselect) {
                        // The count merges selectedItems with what the adapter shows as selected,
                        // so preselected items off the current page still count.
                        SelectLiveRoomFragment.updateSelectCount(
                            (requireActivity() as ChooseProductActivity).binding!!.layoutChoose,
                            SelectLiveRoomFragment.getSelectedItems(
                                selectedItems,
                                adapter as MultipleSelectAdapter<OnlineProductInfo>
                            )
                                .size
                        )
                    }
                }

                override fun onError(code: Int, msg: String) {
                    // Any error code only ends the refresh; the error view's retry reloads page 1.
                    refreshingFail()
                }

            })
    }


    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // The adapter receives isMultiselect at creation, and the click listener reads the
        // adapter's copy of that flag.
        val adapter = ChooseGoodsAdapter(vm, isMultiselect)
        adapter.let {
            // In multi-select mode the tapped item's isSelected is compared with selectedItems: a
            // deselected item that is present is removed and a selected item that is absent is
            // added, so repeated taps never duplicate an entry.
            it.setItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as OnlineProductInfo?
                if (it.isMultiselect) {
                    //多选处理
                    if (item?.isSelected == false && selectedItems.contains(item)) {
                        selectedItems.remove(item)
                    } else if (item?.isSelected == true && !selectedItems.contains(item)) {
                        selectedItems.add(item)
                    }

                    SelectLiveRoomFragment.updateSelectCount(
                        (requireActivity() as ChooseProductActivity).binding!!.layoutChoose,
                        SelectLiveRoomFragment.getSelectedItems(
                            selectedItems,
                            adapter as MultipleSelectAdapter<OnlineProductInfo>
                        ).size
                    )
                    // Ends the tap here so the single-select handling below never runs in
                    // multi-select mode.
                    return@setItemClickListener
                }
                //单选处理


                if (!it.isMultiselect) {
                    val intent = Intent()
                    // Clears relativeMoments on the object the adapter holds, not on a copy,
                    // before it is put into the result intent.
                    item?.relativeMoments?.clear()
                    intent.putExtra("result", item)

                    // TO_RETURN mode hands the product back to the caller and closes the activity.
                    if (it.vm!!.mode == ChooseProductActivity.SelectMode.TO_RETURN) {
                        //返回结果模式
                        setResult(Activity.RESULT_OK, intent)
                        requireActivity().finish()
                    } else {
                        //创建发布任务模式或多选模式
                        val parseBoolean =
                            arguments?.getBoolean("IS_MULTISELECT") ?: false
                        // Reads the raw argument rather than isMultiselect: with IS_MULTISELECT
                        // true but a host other than ChooseProductActivity, isMultiselect is
                        // false, yet this branch still returns the item with the flag set.
                        if (parseBoolean) {
                            intent.putExtra("IS_MULTISELECT", true)
                            setResult(Activity.RESULT_OK, intent)
                            requireActivity().finish()
                        } else {
                            // A null item makes the !! throw here.
                            CreatePromotionTaskActivity.startProduct(requireActivity(), item!!)
                        }
                    }
                }
            }


        }

        return adapter
    }

    override fun getEmptyView(): View {

        return ViewUtils.getDefaultView(
            R.drawable.sousuo_quest,
            "未找到符合条件的商品",
            48,
            DesityUtil.getDpValue(80f).toInt()
        )
    }

    override fun getErrorView(): View {

        // Retry reloads from page 1.
        return ViewUtils.getErrorDefView(
            R.drawable.empty_no_network,
            "暂无网络",
            17,
            0
        ) { loadData(1) }
    }


    companion object {
        /**
         * Each Boolean flag is sent as 2 for true and 1 for false; a null flag leaves its request
         * field untouched.
         */
        fun newInstance(
            isAutoLoad: Boolean,
            hasHelp: Boolean? = null,
            hasSeckill: Boolean? = null,
            hasDepositGoods: Boolean? = null,
            isGroupGoods: Boolean? = null
        ): ChoosePromoteProductFragment {
            val homeRecommendFragment = ChoosePromoteProductFragment()
            homeRecommendFragment.isAutoLoad = isAutoLoad

            hasHelp?.let {
                homeRecommendFragment.reqData.setIsHelpProduct(
                    if (hasHelp) 2 else 1
                )
            }

            hasSeckill?.let {
                homeRecommendFragment.reqData.setIsSeckill(if (hasSeckill) 2 else 1)
                // hasSeckill true with hasDepositGoods false gives seckillType 1, and with null or
                // true gives null; hasDepositGoods true then forces 2 below. For example (true,
                // true) gives 2 and (false, null) gives null.
                homeRecommendFragment.reqData.seckillType =
                    if (hasSeckill) hasDepositGoods?.let { if (!it) 1 else null } else null
            }

            if (hasDepositGoods == true) {
                homeRecommendFragment.reqData.seckillType = 2
            }

            isGroupGoods?.let {
                homeRecommendFragment.reqData.setIsGroupPurchase(isGroupGoods.getIntValue())
            }

            return homeRecommendFragment

        }
    }

    //更新选中商品UI
    fun addSelectedItem(
        productInfo: OnlineProductInfo,

        ) {

        // Casts the base adapter to MultipleSelectAdapter, so this is meant for multi-select mode
        // only.
        val adapter = adapter as MultipleSelectAdapter<OnlineProductInfo>

        //如果列表中有,需要勾选上
        if (adapter.data.contains(productInfo)) {
            val indexOf = adapter.data.indexOf(productInfo)
            // A product already on a loaded page is only ticked in the adapter; contains and
            // indexOf both match by equals.
            adapter.data[indexOf].setSelect(true)
        } else {
            //不在此范围内，但是需要添加到已选中的集合中
            if (!this.selectedItems.contains(productInfo))
                // A product that is not loaded is remembered in selectedItems, without duplicates,
                // so it counts toward the selection.
                this.selectedItems.add(productInfo)
        }

        val select = SelectLiveRoomFragment.getSelectedItems(this.selectedItems, adapter) //选中的商品

        // Reconciles the merged selection with selectedItems and the adapter before the count is
        // refreshed.
        SelectLiveRoomFragment.updateSelectedItem(select, this.selectedItems, adapter)

        SelectLiveRoomFragment.updateSelectCount(
            (requireActivity() as ChooseProductActivity).binding!!.layoutChoose,
            select.size
        )
    }

    override fun search(
        strContent: String,
        hasSeckill: Boolean,
        isSeckill: String,
        classification: Classification?
    ) {

        // An empty keyword is ignored in search mode; in other modes it clears the keyword filter.
        if (strContent.isEmpty() && vm.isSearch) {
            return
        }

        reqData.setKeyword(strContent)
        // A seckill value that DataUtil.isZero accepts clears the filter; any other value is
        // parsed as an Int, and a non-numeric string makes toInt() throw.
        reqData.setIsSeckill(if (DataUtil.isZero(isSeckill)) null else isSeckill.toInt())

        if (classification != null && classification.id > 0) {
            //一级分组搜索
            reqData.firstCategoryId = classification.id
        } else {
            reqData.firstCategoryId = null
        }

        // Any isSeckill other than the exact string "0" restricts results with isHelpProduct 1.
        if (!TextUtils.equals(isSeckill, "0")) {
            reqData.setIsHelpProduct(1)
        } else {
            reqData.setIsHelpProduct(null)
        }

        autoRefresh()
    }

    /**
     * Changes only the keyword and the category, so seckill and help filters set earlier stay in
     * reqData.
     */
    override fun search(keyWord: String, classification: Classification?) {

        if (keyWord.isEmpty() && vm.isSearch) {
            return
        }
        //组装搜索参数
        reqData.keyword = keyWord
        if (classification != null && classification.id > 0) {
            //一级分组搜索
            reqData.firstCategoryId = classification.id
        } else {
            reqData.firstCategoryId = null
        }
        autoRefresh()
    }
}
