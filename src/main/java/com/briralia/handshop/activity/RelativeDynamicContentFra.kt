package com.briralia.handshop.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import butterknife.BindView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.rxjava.rxlife.lifeOnMain
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.ext.castToAllMomentList
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.ext.getLongOrNull
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.NoPresenterFragment
import com.briralia.handshop.fragment.OrgNewMomentsFragment
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.briralia.handshop.helper.DiyTabHelperPlus
import com.briralia.handshop.helper.DynamicListHelper
import com.briralia.handshop.helper.TabHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.ExtendCategoryData
import com.briralia.handshop.modle.PageInfo
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.req.MomentListReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.MSlidingTabLayout
import java.util.ArrayList

/**
 * 商品动态 界面
 */
class RelativeDynamicContentFra: NoPresenterFragment() {
    val needShowTitle: Boolean by lazy {
        arguments?.getBoolean("needShowTitle", true)?:true
    }

    val buzType: Int by lazy {
        arguments?.getInt("buzType", 1) ?: 1
    }

    @JvmField @BindView(R.id.viewPager) var viewPager: QMUIViewPager? = null

    @JvmField @BindView(R.id.tabLayout) var tabLayout: MSlidingTabLayout? = null

    @JvmField @BindView(R.id.txt_title) var txtTitle: TextView? = null

    var productId: Long? = null
    var materialTypeId: Long? = null
    var liveId: Long? = null
    var shopOrgId: Long? = null
    var tabHelper: DiyTabHelperPlus<ExtendCategoryData>? = null

    var isFirst: Boolean = true


    val intent: Intent by lazy {
        val intent = Intent()
        arguments?.let {
            intent.putExtras(it)
        }
        intent
    }

    override fun layoutId(): Int = R.layout.activity_relative_dynamic

    override fun initView() {

        txtTitle?.text = intent.getStringExtra("title") ?: "商品动态"
        requireView().findViewById<RelativeLayout>(R.id.layoutTitle).visibility = needShowTitle.getVisible()

        tabHelper = DiyTabHelperPlus(viewPager!!, tabLayout!!, childFragmentManager)
        updateTab()
    }

    fun updateTab(){
        productId = intent.getLongExtra("id", -1).let {
            if(it == -1L) null else it
        }
        materialTypeId = intent.getLongExtra("materialTypeId", -1).let {
            if(it == -1L) null else it
        }
        liveId = intent.getLongExtra("LIVE_ID", -1).let {
            if(it == -1L) null else it
        }
        shopOrgId = intent.getLongExtra("shopOrgId", 0L).let {
            if(it == 0L) null else it
        }

        val carryMarketingActivityId =  if(buzType == 1 &&  requireArguments().containsKey("activityId")){
            true
        }else false

        // 无商品且无活动时只显示一个默认页签
        if(productId == null && !carryMarketingActivityId){
            updateTabData(
                arrayListOf(
                    ExtendCategoryData(
                        productId,
                        materialTypeId = materialTypeId
                    )
                )
            )
            return
        }
        val carryMarketingActivityIds = requireArguments().getLong("activityId").takeIf {
            carryMarketingActivityId
        }

        val req = mutableMapOf<String, Any>()
        if(productId != null) req["relateProductId"] = productId!!
        if(carryMarketingActivityIds != null) req["carryMarketingActivityIds"] = arrayOf(carryMarketingActivityIds)
        req["buzType"] = buzType

        HttpApiService.createRequest(
            HttpApiService.api.listByRelateMaterialType(req)
        ).lifeOnMain(this)
            .subscribe(object : RequestObserver<List<ExtendCategoryData>>(requireContext()) {
                override fun onSucceed(data: List<ExtendCategoryData>) {
                    (if (data.isNullOrEmpty()) arrayListOf(
                        ExtendCategoryData(
                            productId,
                            materialTypeId = materialTypeId
                        )
                    ) else data).apply {
                        forEach {
                            it.title = "${it.materialTypeName ?: ""}(${it.materialTotalNum ?: 0L})"
                        }
                    }.also {
                        updateTabData(it)
                    }
                }

                override fun onError(code: Int, msg: String?) {
                }
            })

    }


    fun updateTabData(data: List<ExtendCategoryData>) {
        tabHelper?.updateTabData(
            data, getFragment = {
                RelativeDynamicContentFra.MFragment().apply {
                    arguments = Bundle().apply {
                        putAll(this@RelativeDynamicContentFra.requireArguments())
                        this@RelativeDynamicContentFra.productId?.also {
                            putLong("ID", it)
                        }
                        this@RelativeDynamicContentFra.liveId?.also {
                            putLong("LIVE_ID", it)
                        }
                        it.materialTypeId?.also {
                            putLong("materialTypeId", it)
                        }
                        this@RelativeDynamicContentFra.shopOrgId?.also {
                            putLong("shopOrgId", it)
                        }
                        putInt("buzType", this@RelativeDynamicContentFra.buzType)
                    }
                }
            },
            isSelected = {
                it.materialTypeId == materialTypeId
            }
        )

        tabLayout?.setVisible(data.size > 1)

        if (data.size > 1) {
            //显示未读小点
            updateMsgView(data)
        }
    }

    fun updateTabDot(){
        if(isFirst){
            if(materialTypeId != null){
                val index = tabHelper?.tabItems?.indexOfFirst {
                    it.materialTypeId == materialTypeId
                } ?: 0
                if(index > 1) {
                    materialTypeId = null
                    return
                }
            }
            materialTypeId = null
            isFirst = false
            return
        }
        tabLayout?.let {
            TabHelper.updateTabMessageDot(it, it.currentTab, false, 0)
        }
    }

    //界面勾选小红点
    fun updateMsgView(momentTypes: List<ExtendCategoryData>){
        val size = momentTypes.size
        for (i in 0 until size) {
            TabHelper.updateTabMessageDot(tabLayout!!, i, false, if(DataUtil.isYes(momentTypes[i].isRed)) 1 else 0)
        }
    }


    class MFragment: ListViewFragment<AllMomentInfo, IPresenter<*>>(){
        var productId: Long? = null
        var materialTypeId: Long? = null
        var liveId: Long? = null
        var shopOrgId: Long? = null
        var buzType: Int = 1
        var dynamicListHelper : DynamicListHelper? = null

        override fun initView() {
            productId = requireArguments().getLongOrNull("ID")
            materialTypeId = requireArguments().getLongOrNull("materialTypeId")
            liveId = requireArguments().getLongOrNull("LIVE_ID")
            shopOrgId = requireArguments().getLongOrNull("shopOrgId")
            buzType = requireArguments().getInt("buzType", 1)
            super.initView()
            dynamicListHelper = DynamicListHelper(adapter, activity, refreshLayout)
                .also {
                    it.setShopOrgId(shopOrgId)
                }
            dynamicListHelper?.setIsStaff(AccountHelper.isFromStaff())
            adapter.setOnItemChildClickListener { adapter, view, position ->
                (adapter.getItem(position) as AllMomentInfo?)?.let {
                    dynamicListHelper!!.onItemChildClick(
                        adapter,
                        view,
                        position,
                        it.dynamicInfo
                    )
                }
            }
            (adapter as? OrgNewMomentsFragment.ItemsAdapter)?.setDynamicListHelper(dynamicListHelper)
        }

        override fun loadData(pageIdx: Int) {
            super.loadData(pageIdx)
            (parentFragment as? RelativeDynamicContentFra)?.updateTabDot()
            //走主的接口
            if (requireArguments().containsKey("activityId")){
                if(requireArguments().getInt("buzType") == 1){
                    HttpApiService.api.listCarryMarketingActivity(
                        MomentListReq().apply {
                            this.materialTypeId = this@MFragment.materialTypeId
                            this.bossOrgId = this@MFragment.requireArguments().getLong("orgId")
                            this.carryMarketingActivityIds = mutableListOf(requireArguments().getLong("activityId"))
                            this.queryType = DynamicCenterTabFra.QueryType.QUERY_TYPE_STORE.type
                            this.pageIndex = pageIdx
                        }
                    ).lifecycleRequest(lifecycle).subscribe(object :
                        BaseObserver<Data<PageInfo<List<DynamicInfo>>>>() {
                        override fun fire(value: Data<PageInfo<List<DynamicInfo>>>) {
                            super.fire(value)
                            refreshing(castToAllMomentList(value.data.data))
                        }

                        override fun onError(code: Int, msg: String?) {
                            super.onError(code, msg)
                            refreshingFail()
                        }
                    })
                    return
                }
                refreshing(null)
                return
            }
            HttpApiService.api.getRelativeDynamic(
                productId, materialTypeId, liveId, shopOrgId, pageIdx, 10, buzType
            )
                .lifecycleRequest(lifecycle).subscribe(object : RequestObserver<JsonNode>() {

                    override fun onSucceed(data: JsonNode?) {
                        val list: List<DynamicInfo>? = if (data == null) arrayListOf() else runCatching {
                            JacksonUtil.readCollectionValue(
                                data.get("data").toString(),
                                ArrayList::class.java,
                                DynamicInfo::class.java
                            ) as List<DynamicInfo>?
                        }.getOrElse {
                            arrayListOf()
                        }
                        refreshing(castToAllMomentList(list))
                    }

                    override fun onError(code: Int, msg: String) {
                        refreshingFail()
                    }
                })
        }


        inner class DynamicMessageAdapter(layoutResId: Int, data: List<AllMomentInfo>?) : BaseQuickAdapter<AllMomentInfo, BaseViewHolder>(layoutResId, data) {

            override fun convert(helper: BaseViewHolder, item: AllMomentInfo?) {
                item ?: return
                //动态和新动态的显示
                dynamicListHelper?.updateItemView(helper, item.dynamicInfo)
            }
        }

        override fun getAdapter(): BaseQuickAdapter<*, *> {
            return if(AccountHelper.isFromStaff()) {
                DynamicMessageAdapter(R.layout.item_home_image_moment, null)
            }else{
                OrgNewMomentsFragment.ItemsAdapter(null).apply {
                    this.isRelative = true
                }
            }
        }
        override fun getEmptyView(): View {
            return ViewUtils.getDefaultView(
                R.drawable.empty_data,
                if(buzType == 2)TextSpanHelper.newInstance().append("暂无关联的素材\n").append("去").append(
                    "我的素材",colorSpan("#5b698a"), object : QMUITouchableSpan(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT) {
                    init {
                        setIsNeedUnderline(true)
                    }

                    override fun onSpanClick(widget: View) {
                        DynamicCenterTabFra.startWithAutoConfigDiyInfo(context as FragmentActivity, DynamicCenterTabFra.QueryType.QUERY_TYPE_MY.type)
                    }
                }
                ).append("关联").build() else "暂无动态", 17, 0)
        }
    }
}
