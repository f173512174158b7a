/*
 * Shows a tabbed picker of relation content (goods, live rooms, activities, materials, custom
 * pages, templates) and hands the user's choice back to the caller as an RxJava Observable. The
 * companion entry points reset SelectionSpec, pack an argument Bundle and open this fragment
 * through startWithSampleActResult. The result Intent's "selectMode", "TYPE" and "data" extras are
 * then turned into SelectContentInfo values. initView builds one child list fragment per requested
 * content type and gives each child only the already-selected items of its own class. In
 * SELECT_MODE_MULTI_TYPE_MULTIPLE the children put their adapters' selectList into a shared
 * MultiTypeMultipleVM map, send "multiTypeSelectChanged" to update this fragment's counter, and
 * this fragment's confirm button returns the whole map.
 */
package com.briralia.handshop.fragment

import android.app.Activity.RESULT_OK
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.fdtx.base.BaseVM
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.databinding.FragmentBaseSelectRelationContentListBinding
import com.briralia.handshop.databinding.FragmentSelectRelationContentBinding
import com.briralia.handshop.ext.actViewModels
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.getLongOrNull
import com.briralia.handshop.fragment.select_reaition_content.SelectionSpec
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.DiyPageInfo
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.SelectContentInfo
import com.briralia.handshop.modle.SelectRelationActivityInfo
import com.briralia.handshop.modle.SelectRelationTemplateInfo
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.modle.req.DivSearchByParamsReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.release_marketing.model.item.ActivityItemModel
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleActResult
import io.reactivex.Observable
import java.io.Serializable

/**
 * Host pager whose tabs are the child list fragments; the fragments and tabNames lists are filled
 * in initView before super.initView is called.
 */
class SelectRelationContentFragment : BaseViewPagerFragment<IPresenter<Any>>() {
    /**
     * These ints travel through Bundle arguments and Intent extras, so the launcher, this fragment
     * and the child lists must agree on them.
     */
    companion object {
        /**
         * SINGLE returns one item, MULTI returns a list from one tab, and MULTI_TYPE_MULTIPLE
         * returns a map from content type to list that spans every tab.
         */
        const val SELECT_MODE_SINGLE = 1
        const val SELECT_MODE_MULTI = 2
        const val SELECT_MODE_MULTI_TYPE_MULTIPLE = 3

        /**
         * A content type picks the child fragment in initView, becomes the "TYPE" extra and the
         * request's searchType, and is the key in the shared selection map.
         */
        const val CONTENT_TYPE_GOODS = 1
        const val CONTENT_TYPE_LIVE = 2
        const val CONTENT_TYPE_ACTIVITY = 3
        const val CONTENT_TYPE_MATERIAL = 4
        const val CONTENT_TYPE_CUSTOM_PAGE = 5
        const val CONTENT_TYPE_ACTIVITY_ITEM = 6
        const val CONTENT_TYPE_TEMPLATE = 7

        /**
         * Child lists read pageFrom through isFromTask and the related checks; PAGE_FROM_TASK also
         * sets useFor to 1 on the search request.
         */
        const val PAGE_FROM_MARKETING_ACTIVITY = 1    // 营销活动
        const val PAGE_FROM_TASK = 2    // 任务
        const val PAGE_FROM_MOMENT_RELATIVE_CONTENT = 3    // 动态-关联内容

        /**
         * Single pick over goods, live, activity and custom page; paramsBlock runs after the
         * standard keys are written, so "bossOrgId" is added on top of them.
         */
        fun selectDynamicRelationContent(
            activity: FragmentActivity,
            alreadySelect: Serializable? = null,
            appointOrgId: Long? = null,
            bossOrgId: Long? = null
        ): Observable<SelectContentInfo> {
            return selectRelationContentSingle(
                activity, intArrayOf(
                    CONTENT_TYPE_GOODS,
                    CONTENT_TYPE_LIVE, CONTENT_TYPE_ACTIVITY, CONTENT_TYPE_CUSTOM_PAGE
                ),
                alreadySelect = alreadySelect, appointOrgId = appointOrgId,
                pageFrom = PAGE_FROM_MOMENT_RELATIVE_CONTENT,
                paramsBlock = Param@{
                    // The labelled return leaves only the lambda, so the bundle gets no
                    // "bossOrgId" key and initView's getLongOrNull read yields null.
                    if (bossOrgId == null) return@Param
                    it.putLong("bossOrgId", bossOrgId)
                }
            )
        }

        /**
         * Unwraps each earlier SelectContentInfo to its raw selectContent, because the child tabs
         * match preselected items by class and not by wrapper.
         */
        fun selectTaskRelationContent(
            activity: FragmentActivity,
            selectContentInfoList: List<SelectContentInfo>? = null
        ): Observable<SelectContentInfo> {
            return selectRelationContentSingle(
                activity,
                intArrayOf(
                    CONTENT_TYPE_GOODS, CONTENT_TYPE_LIVE,
                    CONTENT_TYPE_MATERIAL
                ),
                alreadySelectList = selectContentInfoList?.mapTo(arrayListOf()) { it.selectContent as Serializable },
                pageFrom = PAGE_FROM_TASK
            )
        }

        /**
         * Same unwrapping as the task picker, but with a single template tab, so initView hides
         * the tab bar.
         */
        fun selectTemplate(
            activity: FragmentActivity,
            selectContentInfoList: List<SelectContentInfo>? = null
        ): Observable<SelectContentInfo> {
            return selectRelationContentSingle(
                activity,
                intArrayOf(CONTENT_TYPE_TEMPLATE),
                alreadySelectList = selectContentInfoList?.mapTo(arrayListOf()) { it.selectContent as Serializable },
                pageFrom = PAGE_FROM_TASK
            )
        }

        /**
         * flatMap narrows the result: a selection that is not a LiveShopInfo completes with no
         * emission instead of failing.
         */
        fun selectLive(activity: FragmentActivity, alreadySelect: Serializable? = null): Observable<LiveShopInfo> {
            return selectRelationContentSingle(
                activity, intArrayOf(CONTENT_TYPE_LIVE), "关联直播间", alreadySelect
            ).flatMap {
                if (it.selectContent is LiveShopInfo) Observable.just(it.selectContent as LiveShopInfo)
                else Observable.empty()
            }
        }

        fun selectCustomPage(activity: FragmentActivity, alreadySelect: Serializable? = null): Observable<DiyPageInfo> {
            return selectRelationContentSingle(
                activity, intArrayOf(CONTENT_TYPE_CUSTOM_PAGE), "关联自定义页面", alreadySelect
            ).flatMap {
                if (it.selectContent is DiyPageInfo) Observable.just(it.selectContent as DiyPageInfo)
                else Observable.empty()
            }
        }

        /**
         * Marks activity items as preselected by building bare OnlineProductInfo objects that
         * carry only itemId; whether these match loaded rows depends on how OnlineProductInfo
         * defines equals, because the adapter compares with contains and ==.
         */
        fun selectActivityGoods(
            activity: FragmentActivity,
            ids: SnapshotStateList<ActivityItemModel>? = null,
            pageFrom: Int
        ): Observable<OnlineProductInfo> {
            return selectRelationContentSingle(
                activity, intArrayOf(CONTENT_TYPE_GOODS),
                alreadySelectList = ids?.mapTo(arrayListOf()) {
                    // Only id is set on these objects; every other field keeps whatever
                    // OnlineProductInfo's constructor gives it.
                    OnlineProductInfo().apply {
                        this.id = it.itemId
                    }
                }, pageFrom = pageFrom
            ).flatMap {
                if (it.selectContent is OnlineProductInfo) {
                    Observable.just(it.selectContent as OnlineProductInfo)
                } else {
                    Observable.empty()
                }
            }
        }

        /**
         * contentType may be CONTENT_TYPE_ACTIVITY_ITEM; initView opens
         * SelectRelationActivityFragment for both activity types.
         */
        fun selectActivity(
            activity: FragmentActivity,
            alreadySelectList: ArrayList<Serializable>? = null,
            contentType: Int = CONTENT_TYPE_ACTIVITY
        ): Observable<SelectRelationActivityInfo> {
            return selectRelationContentSingle(
                activity, intArrayOf(contentType),
                alreadySelectList = alreadySelectList
            ).flatMap {
                if (it.selectContent is SelectRelationActivityInfo) Observable.just(it.selectContent as SelectRelationActivityInfo)
                else Observable.empty()
            }
        }

        /**
         * Wraps a single alreadySelect into a one-element list (or passes null) and delegates to
         * the list overload.
         */
        fun selectRelationContentSingle(
            activity: FragmentActivity,
            contentTypes: IntArray,
            title: String = "选择内容",
            alreadySelect: Serializable? = null,
            appointOrgId: Long? = null,
            pageFrom: Int? = null, // 哪个页面跳转选择关联内容
            paramsBlock: ((Bundle) -> Unit)? = null
        ): Observable<SelectContentInfo> {
            return selectRelationContentSingle(
                activity, contentTypes, title,
                if (alreadySelect == null) null else arrayListOf(alreadySelect),
                appointOrgId, pageFrom, paramsBlock
            )
        }

        /**
         * Forces SELECT_MODE_SINGLE and keeps the first element; the single-mode branch below
         * emits only one-element lists, so first() has something to take.
         */
        fun selectRelationContentSingle(
            activity: FragmentActivity,
            contentTypes: IntArray,
            title: String = "选择内容",
            alreadySelectList: ArrayList<out Serializable>? = null,
            appointOrgId: Long? = null,
            pageFrom: Int? = null, // 哪个页面跳转选择关联内容
            paramsBlock: ((Bundle) -> Unit)? = null
        ): Observable<SelectContentInfo> {
            return selectRelationContent(
                activity,
                contentTypes,
                title,
                SELECT_MODE_SINGLE,
                alreadySelectList,
                appointOrgId = appointOrgId,
                pageFrom = pageFrom,
                paramsBlock = paramsBlock
            )
                .map {
                    it.first()
                }
        }

        /**
         * Resetting SelectionSpec first means a spec left over from an earlier picker does not
         * override these arguments, because initView prefers the spec whenever isValid() is true.
         */
        @Deprecated("")
        fun selectRelationContent(
            activity: FragmentActivity,
            contentTypes: IntArray,
            title: String = "选择内容",
            selectMode: Int = SELECT_MODE_SINGLE,
            alreadySelectList: ArrayList<out Serializable>? = null,
            appointOrgId: Long? = null,
            pageFrom: Int? = null,  // 哪个页面跳转选择关联内容
            paramsBlock: ((Bundle) -> Unit)? = null
        ): Observable<List<SelectContentInfo>> {
            // 每次跳转页面前先重置选择配置
            SelectionSpec.getINSTANCE().reset()

            // Keys here match the reads in initView: contentTypes, selectMode, orgId,
            // alreadySelectList and pageFrom, plus whatever paramsBlock adds.
            val bundle = bundleOf(
                "contentTypes" to contentTypes,
                "selectMode" to selectMode,
            )
            if (alreadySelectList != null) {
                bundle.putSerializable("alreadySelectList", alreadySelectList)
            }
            if (appointOrgId != null) {
                bundle.putLong("orgId", appointOrgId)
            }
            if (pageFrom != null) {
                bundle.putInt("pageFrom", pageFrom)
            }
            // Called last, so the block can add keys or overwrite any of the ones above.
            paramsBlock?.invoke(bundle)

            // Emits nothing when the screen is cancelled, returns no Intent, or returns no "data"
            // extra; a single-mode child with an empty selection writes no "data", so it ends up
            // here too.
            return startWithSampleActResult(
                SelectRelationContentFragment::class.java, activity, title, bundle
            ).flatMap {
                val data = it.data
                if (it.resultCode == RESULT_OK && data != null && data.hasExtra("data")) {
                    // The branch follows the mode the child wrote into the result, not the mode
                    // that was requested; an unknown value completes empty.
                    val selectMode = data.getIntExtra("selectMode", 0)
                    when (selectMode) {
                        SELECT_MODE_SINGLE -> {
                            val type = data.getIntExtra("TYPE", 0)
                            val select = data.getSerializableExtra("data")
                            // 没有选中内容时不发射结果
                            if (select != null) {
                                val selectContentInfo = SelectContentInfo.create(type, select)
                                Observable.just(arrayListOf(selectContentInfo))
                            } else Observable.empty()
                        }

                        SELECT_MODE_MULTI -> {
                            val type = data.getIntExtra("TYPE", 0)
                            // A "data" extra that is not an ArrayList fails the safe cast and
                            // completes empty; every element is tagged with the one TYPE sent
                            // back.
                            val select = (data.getSerializableExtra("data") as? ArrayList<Serializable>)
                            if (select != null) {
                                val selectContentInfoList = select.mapTo(arrayListOf()) {
                                    SelectContentInfo.create(type, it)
                                }
                                Observable.just(selectContentInfoList)
                            } else Observable.empty()
                        }

                        SELECT_MODE_MULTI_TYPE_MULTIPLE -> {
                            // Unlike the other branches, this one emits even when the map is
                            // missing or empty. For example {1:[g1,g2], 2:[l1]} becomes three
                            // SelectContentInfo values, in the map's iteration order.
                            val map =
                                (data.getSerializableExtra("data") as? HashMap<Int, ArrayList<Serializable>>)
                            val selectContentInfoList = arrayListOf<SelectContentInfo>()
                            map?.forEach { entry ->
                                entry.value.forEach {
                                    selectContentInfoList.add(SelectContentInfo.create(entry.key, it))
                                }
                            }
                            Observable.just(selectContentInfoList)
                        }

                        else -> Observable.empty()
                    }
                } else {
                    Observable.empty()
                }
            }
        }
    }

    /**
     * Parallel lists: tabNames[i] is the title of fragments[i], and both are appended together in
     * initView in contentTypes order.
     */
    private val fragments = ArrayList<Fragment>()
    private val tabNames = ArrayList<String>()
    /**
     * The same instance the child lists write into; its selectContentMap is the payload of this
     * fragment's confirm button.
     */
    private val vm: MultiTypeMultipleVM<Serializable> by actViewModels() // 跨Fragment共享ViewModel
    /**
     * Stays null until initView binds the content view, so the fragment-result listener reaches it
     * with a safe call.
     */
    private var binding: FragmentSelectRelationContentBinding? = null

    /**
     * Reads the picker configuration, creates the child tabs, then sets up the tab bar, the
     * multi-type confirm bar and the count listener before handing over to the base class.
     */
    override fun initView() {
        val contentTypes: IntArray?
        var selectMode = SELECT_MODE_SINGLE
        val orgId: Long
        val alreadySelectList: ArrayList<*>?
        val pageFrom: Int
        val bossOrgId: Long?

        val selectionSpec = SelectionSpec.getINSTANCE()
        // A valid SelectionSpec wins over the arguments; a missing orgId or pageFrom becomes 0.
        if (selectionSpec.isValid()) {
            contentTypes = selectionSpec.contentTypes
            selectMode = selectionSpec.selectMode
            orgId = selectionSpec.appointOrgId ?: 0
            alreadySelectList = selectionSpec.alreadySelectList
            pageFrom = selectionSpec.pageFrom ?: 0
            bossOrgId = selectionSpec.bossOrgId ?: 0
        } else {
            // With no arguments contentTypes stays null, so no tabs are created.
            val args = this.arguments
            if (args != null) {
                contentTypes = args.getIntArray("contentTypes")
                selectMode = args.getInt("selectMode")
                orgId = args.getLong("orgId")
                alreadySelectList = args.getSerializable("alreadySelectList") as? ArrayList<*>
                pageFrom = args.getInt("pageFrom")
                bossOrgId = args.getLongOrNull("bossOrgId")
            } else {
                contentTypes = null
                orgId = 0L
                alreadySelectList = null
                pageFrom = 0
                bossOrgId = null
            }
        }

        // One child fragment and one tab per entry, in array order; an unknown value adds nothing,
        // and a repeated value adds a second tab of the same kind.
        contentTypes?.forEach { contentType ->
            val bundle = bundleOf(
                "selectMode" to selectMode,
                "orgId" to orgId,
                "TYPE" to contentType,
                "pageFrom" to pageFrom
            ).apply {
                if (bossOrgId != null) {
                    putLong("bossOrgId", bossOrgId)
                }
            }
            when (contentType) {
                CONTENT_TYPE_GOODS -> {
                    // Only OnlineProductInfo items are forwarded to the goods tab, and the key is
                    // written only when DataUtil.listIsNull reports a non-empty list, so other
                    // types' preselections never reach this child.
                    val selectGoods = alreadySelectList?.filterIsInstance<OnlineProductInfo>()
                    if (!DataUtil.listIsNull(selectGoods)) {
                        bundle.putSerializable("alreadySelectList", selectGoods as ArrayList<OnlineProductInfo>)
                    }
                    SelectRelationGoodsFragment().apply {
                        arguments = bundle
                    }.also {
                        fragments.add(it)
                        tabNames.add("商品")
                    }
                }

                CONTENT_TYPE_LIVE -> {
                    val selectLive = alreadySelectList?.filterIsInstance<LiveShopInfo>()
                    if (!DataUtil.listIsNull(selectLive)) {
                        bundle.putSerializable("alreadySelectList", selectLive as ArrayList<LiveShopInfo>)
                    }
                    SelectRelationLiveFragment().apply {
                        arguments = bundle
                    }.also {
                        fragments.add(it)
                        tabNames.add("直播")
                    }
                }

                // Both activity content types share one child class and the "活动" tab title; the
                // "TYPE" argument tells the child which one it serves.
                CONTENT_TYPE_ACTIVITY, CONTENT_TYPE_ACTIVITY_ITEM -> {
                    val selectActivity = alreadySelectList?.filterIsInstance<SelectRelationActivityInfo>()
                    if (!DataUtil.listIsNull(selectActivity)) {
                        bundle.putSerializable("alreadySelectList", selectActivity as ArrayList<SelectRelationActivityInfo>)
                    }
                    SelectRelationActivityFragment().apply {
                        arguments = bundle
                    }.also {
                        fragments.add(it)
                        tabNames.add("活动")
                    }
                }

                CONTENT_TYPE_MATERIAL -> {
                    val selectActivity = alreadySelectList?.filterIsInstance<DynamicInfo>()
                    if (!DataUtil.listIsNull(selectActivity)) {
                        bundle.putSerializable("alreadySelectList", selectActivity as ArrayList<DynamicInfo>)
                    }
                    SelectRelationMaterialFragment().apply {
                        arguments = bundle
                    }.also {
                        fragments.add(it)
                        tabNames.add("素材")
                    }
                }

                CONTENT_TYPE_CUSTOM_PAGE -> {
                    val selectActivity = alreadySelectList?.filterIsInstance<DiyPageInfo>()
                    if (!DataUtil.listIsNull(selectActivity)) {
                        bundle.putSerializable("alreadySelectList", selectActivity as ArrayList<DiyPageInfo>)
                    }
                    SelectRelationCustomPageFragment().apply {
                        arguments = bundle
                    }.also {
                        fragments.add(it)
                        tabNames.add("自定义页面")
                    }
                }

                CONTENT_TYPE_TEMPLATE -> {
                    val selectTemplate = alreadySelectList?.filterIsInstance<SelectRelationTemplateInfo>()
                    if (!DataUtil.listIsNull(selectTemplate)) {
                        bundle.putSerializable("alreadySelectList", selectTemplate as ArrayList<SelectRelationTemplateInfo>)
                    }
                    SelectRelationTemplateFra().apply {
                        arguments = bundle
                    }.also {
                        fragments.add(it)
                        tabNames.add("模板")
                    }
                }
            }
        }

        // offscreenPageLimit is set to the number of tabs so the ViewPager keeps every child page
        // alive instead of only the neighbours of the visible one.
        binding = content.getBinder<FragmentSelectRelationContentBinding>()?.also {
            // 加载pageVIew 的时候还是加载全部
            it.viewPager.offscreenPageLimit = fragments.size
            // 只存在一种 那么把tab隐藏
            if (contentTypes != null) {
                // With exactly one content type the tab bar is hidden; a null array leaves it
                // visible.
                if (contentTypes.size == 1) {
                    it.layoutTab.visibility = View.GONE
                }
            }
            it.tabLayout.setTabPadding(15f)
            it.tabLayout.setTextSelectColor(ColorUtil.getColor(R.color.black_222222))
            it.tabLayout.setTextUnselectColor(ColorUtil.getColor(R.color.black_222222))
            // 使得 TabLayout 左对齐
            val lp = it.tabLayout.layoutParams as? FrameLayout.LayoutParams
            // lp is null when the tab layout's parent is not a FrameLayout, and then the gravity
            // change is skipped.
            lp?.gravity = Gravity.START

            // The bottom confirm bar and its counter are used only in multi-type mode; the first
            // count is the size of the whole unfiltered alreadySelectList, e.g. 2 goods plus 1
            // live room shows 3.
            if (selectMode == SELECT_MODE_MULTI_TYPE_MULTIPLE) {
                it.layoutConfirmMultiTypeSelect.visibility = (selectMode == SELECT_MODE_MULTI_TYPE_MULTIPLE).getVisible()
                it.tvSelectCount.text = "已选（${alreadySelectList?.size ?: 0}）"
            }
            // Returns the shared map under "data", which is the shape the MULTI_TYPE_MULTIPLE
            // branch of selectRelationContent expects; the listener is attached in every mode, but
            // its bar is shown only in multi-type mode.
            it.btnConfirmSelect.setOnClickListener {
                Intent().apply {
                    putExtra("selectMode", selectMode)
                    putExtra("data", vm.selectContentMap)
                    setResult(RESULT_OK, this)
                }
                close()
            }
        }

        // 监听子Fragment的选中结果
        childFragmentManager.setFragmentResultListener("multiTypeSelectChanged", this) { _, result ->
            binding?.tvSelectCount?.let {
                // The count comes from vm.selectCount rather than from the result bundle, so the
                // displayed number matches the live shared map.
                Log.i("wasd", "multiTypeSelectChanged receive：${vm.selectCount}")
                it.text = "已选（${vm.selectCount}）"
            }
        }
        // Runs last so the base class sees the filled fragment and tab lists.
        super.initView()
    }

    override fun getFragments(): MutableList<Fragment> {
        return fragments
    }

    override fun getTabNames(): List<String> {
        return tabNames
    }

    override fun layoutId(): Int {
        return R.layout.fragment_select_relation_content
    }

    /**
     * Shared selection state for multi-type mode; the default application argument lets it be
     * built without one being passed in.
     */
    class MultiTypeMultipleVM<T>(application: Application = MApplication.getInstance()) : BaseVM(application) {
        // key: contentType; value: ArrayList<T>
        val selectContentMap = hashMapOf<Int, ArrayList<T>>()
        /**
         * Sums the sizes of every list. With {1:[a,b], 2:[c]} the loop adds 2 and then 1, giving
         * 3.
         */
        val selectCount: Int
            get() {
                var count = 0
                selectContentMap.forEach {
                    count += it.value.size
                }
                return count
            }
    }

    /**
     * Base for each tab's list: subclasses supply the adapter, their content type and the mapping
     * from AllMomentInfo rows to their own item type, while this class handles arguments, search,
     * paging and the result Intent.
     */
    abstract class BaseSelectRelationContentListFragment<T : Serializable> :
        ListViewFragment<T, IPresenter<*>>(), BaseQuickAdapter.OnItemChildClickListener {
        /**
         * Filled from the "pageFrom" argument in initView and read by the isFrom checks.
         */
        var pageFrom = 0
        /**
         * The last keyword actually searched; the key listener compares against it to skip repeat
         * searches.
         */
        var searchKey: String? = null
        protected fun isFromTask() = pageFrom == PAGE_FROM_TASK
        protected fun isFromReleaseCouponActivity() =
            pageFrom == PAGE_FROM_MARKETING_ACTIVITY
        protected fun isFromChooseRelativeContent() =
            pageFrom == PAGE_FROM_MOMENT_RELATIVE_CONTENT
        open fun showSearch() = true

        var binding: FragmentBaseSelectRelationContentListBinding? = null
        /**
         * Resolves to the same activity-scoped instance as the host's, so a list stored here is
         * visible to the host's confirm button.
         */
        private val vm: MultiTypeMultipleVM<T> by actViewModels()   // 跨Fragment共享ViewModel
        /**
         * Stays SINGLE until initView reads "selectMode" from the arguments.
         */
        private var selectMode = SELECT_MODE_SINGLE
        public abstract override fun getAdapter(): BaseSelectItemAdapter<T>

        abstract fun getContentType(): Int

        override fun layoutId(): Int {
            return R.layout.fragment_base_select_relation_content_list
        }

        /**
         * Reads the arguments before super.initView, then replaces req and wires the binding,
         * search box and adapter callbacks.
         */
        override fun initView() {
            val pageData = (arguments?.let {
                selectMode = it.getInt("selectMode", SELECT_MODE_SINGLE)
                Triple(
                    it.getSerializable("alreadySelectList") as? ArrayList<T>,
                    it.getLong("orgId"),
                    it.getInt("pageFrom")
                )
            })
            val alreadySelectList: ArrayList<T>? = pageData?.first
            // Bundle.getLong gives 0 when "orgId" was never written.
            val alreadyOrgId: Long? = pageData?.second
            pageFrom = pageData?.third ?: 0

            super.initView()

            req = DivSearchByParamsReq().apply {
                // A zero orgId falls back to the signed-in user's org; pickers that pass no
                // appointOrgId therefore search the user's own org.
                orgId = if (DataUtil.isZero(alreadyOrgId)) {
                    AccountHelper.getUser().orgId
                } else {
                    alreadyOrgId!!
                }
                searchType = getContentType()
                pageSize = 20
                // useFor is 1 only when opened from a task; otherwise it stays null.
                useFor = if (isFromTask()) 1 else null
            }

            binding = content.getBinder<FragmentBaseSelectRelationContentListBinding>()?.also { bd ->
                bd.layoutConfirmSelect.visibility = isMultipleSelect().getVisible()
                bd.layoutSearchContainer.visibility = (showSearch()).getVisible()
                bd.btnConfirmSelect.setOnClickListener {
                    confirmSelect()
                }
                // Searches on SEARCH or ENTER only when the text differs from searchKey. Because
                // startSearch updates searchKey, the key's second event (down and up both arrive
                // here) sees equal text and is not consumed.
                bd.etSearch.setOnKeyListener { _, keyCode, _ ->
                    if (listOf(KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_ENTER).contains(keyCode)
                        && bd.etSearch.text.toString() != searchKey
                    ) {
                        startSearch(bd.etSearch.text.toString(), null)
                        true
                    } else {
                        false
                    }
                }

                (adapter as? BaseSelectItemAdapter<T>)?.apply {
                    // In multi-type mode the host is told to refresh its total; otherwise this
                    // tab's own counter shows the adapter's size.
                    onMultiSelectChangedFun = { selectedItemsSize ->
                        if (isMultiTypeMultiple()) {
                            Log.i("wasd", "multiTypeSelectChanged send: ${vm.selectCount}")
                            setFragmentResult("multiTypeSelectChanged", bundleOf("selectCount" to vm.selectCount))
                        } else {
                            bd.tvSelectCount.text = "已选（${selectedItemsSize}）"
                        }
                    }
                    // 判断当前item是否可以被选择
                    SelectionSpec.getINSTANCE().onIsSelectableListener?.let { listener ->
                        onIsSelectableFun = { item, position ->
                            listener.onSelect(requireActivity(), getContentType(), pageFrom, item)
                                .lifecycleNor(lifecycle)
                                .subscribe(object : BaseObserver<Boolean>(
                                    requireActivity(),
                                    SelectionSpec.getINSTANCE().isShowLoadingDialog,
                                    true
                                ) {
                                    // Runs only when SelectionSpec carries an
                                    // onIsSelectableListener: the adapter defers each tick to this
                                    // check, and the item is added and its row redrawn only when
                                    // the result is true.
                                    override fun fire(isSelected: Boolean) {
                                        super.fire(isSelected)
                                        if (isSelected) {
                                            this@apply.addSelectItem(item)
                                            this@apply.notifyItemChanged(position)
                                        }
                                    }
                                })
                        }
                    }
                    // Preselected items from the arguments, already filtered to this tab's class
                    // by the host, seed the adapter's selection and the counter.
                    alreadySelectList?.apply {
                        selectList.addAll(this)
                        bd.tvSelectCount.text = "已选（${selectList.size}）"
                    }
                    // The map holds the adapter's own selectList, not a copy, so later adds and
                    // removes show up in the host's confirm result without further syncing.
                    if (isMultiTypeMultiple()) {
                        vm.selectContentMap[getContentType()] = selectList
                    }
                }
                // Routes the per-row single-select button to onItemChildClick.
                adapter.onItemChildClickListener = this
            }
        }

        /**
         * Clears the shared SelectionSpec whenever any tab's view is destroyed, so its listener
         * and flags do not carry over into a later picker.
         */
        override fun onDestroyView() {
            super.onDestroyView()
            // 重置选择配置
            SelectionSpec.getINSTANCE().reset()
        }

        fun isSingleSelect() = selectMode == SELECT_MODE_SINGLE
        fun isMultipleSelect() = selectMode == SELECT_MODE_MULTI
        private fun isMultiTypeMultiple() = selectMode == SELECT_MODE_MULTI_TYPE_MULTIPLE

        /**
         * Builds the result Intent for the current mode and closes. In single mode an empty
         * selection writes no "data", which makes the caller complete without a value.
         */
        fun confirmSelect() {
            (adapter as? BaseSelectItemAdapter<T>)?.apply {
                Intent().also {
                    it.putExtra("selectMode", selectMode)
                    when {
                        isSingleSelect() -> {
                            if (selectList.isNotEmpty()) {
                                it.putExtra("TYPE", getContentType())
                                it.putExtra("data", selectList.first())
                            }
                        }

                        // Multi-type mode returns the map shared by every tab, not just this tab's
                        // list.
                        isMultiTypeMultiple() -> {
                            it.putExtra("data", vm.selectContentMap)
                        }

                        else -> {
                            it.putExtra("TYPE", getContentType())
                            it.putExtra("data", selectList)
                        }
                    }
                    setResult(RESULT_OK, it)
                }
                close()
            }
        }

        /**
         * A tap on the single-select button replaces the selection with that row and confirms at
         * once, so single mode returns on the first choice.
         */
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
            if (view?.id == R.id.btnSingleSelect) {
                (adapter as? BaseSelectItemAdapter<T>)?.singleSelectItem(position)
                confirmSelect()
            }
        }

        /**
         * Replaced in initView; loadData refreshes name and pageIndex on it before every request.
         */
        var req: DivSearchByParamsReq = DivSearchByParamsReq()
        /**
         * Sends the paged search, parses the response's "data" array as AllMomentInfo, and passes
         * it through parseContentList; a response without "data" refreshes with an empty list, and
         * an error calls refreshingFail.
         */
        override fun loadData(pageIndex: Int) {
            super.loadData(pageIndex)

            // The keyword is taken from the edit text at load time, so paging uses whatever is
            // typed now rather than searchKey.
            req.name = binding?.etSearch?.text?.toString()
            req.pageIndex = pageIndex
            // Subclass hook runs after name and pageIndex are set, so an override can still change
            // them.
            setReqParams(req)
            HttpApiService.createLifecycleRequest(HttpApiService.api.divSearchByParam(req), lifecycle)
                .subscribe(object : RequestObserver<JsonNode>() {
                    override fun onSucceed(data: JsonNode) {
                        if (data.has("data")) {
                            val dataList: List<AllMomentInfo> = JacksonUtil.readCollectionValue(
                                data.get("data").toString(),
                                ArrayList::class.java,
                                AllMomentInfo::class.java
                            )
                            refreshing(parseContentList(dataList))
                        } else
                            refreshing(mutableListOf())
                    }

                    override fun onError(code: Int, msg: String?) {
                        super.onError(code, msg)
                        refreshingFail()
                    }
                })
        }

        /**
         * Records the keyword and reloads from page 1.
         */
        override fun startSearch(keyWord: String?, imgFingerprints: String?) {
            super.startSearch(keyWord, imgFingerprints)
            searchKey = keyWord
            req.name = keyWord
            loadData(1)
        }

        open fun setReqParams(req: DivSearchByParamsReq) {}

        abstract fun parseContentList(dataList: List<AllMomentInfo>): List<T>
    }

    /**
     * Shared adapter for the pick lists: isSingleSelect chooses between a select button with a
     * covering overlay and a checkbox, and selection membership is decided by equals through
     * contains and find.
     */
    abstract class BaseSelectItemAdapter<T>(
        val isSingleSelect: Boolean,
        layoutResId: Int
    ) : BaseAdapter<T>(layoutResId) {
        /**
         * When set, a checkbox tick is handed to this function instead of being added directly;
         * the function must call addSelectItem itself.
         */
        var onIsSelectableFun: ((item: T, position: Int) -> Unit)? = null

        /**
         * Called only when isSingleSelect is false, after an add or a remove, with the new size.
         */
        var onMultiSelectChangedFun: ((selectedItemsSize: Int) -> Unit)? = null

        // 已选中的列表
        val selectList = ArrayList<T>()
        /**
         * Labels the button "已选择" when the row is in selectList and "选择" otherwise; subclasses can
         * override it to change the row's look.
         */
        open fun setSingleSelectState(helper: MViewHoder, item: T, findResult: T?) {
            helper.setText(
                R.id.btnSingleSelect, findResult?.let {
                    "已选择"
                } ?: "选择"
            )
        }

        /**
         * Replaces the whole selection with data[position] and fires no change callback.
         */
        fun singleSelectItem(position: Int) {
            selectList.clear()
            selectList.add(data[position])
        }

        /**
         * A duplicate returns early with no callback; otherwise the item is appended and, in multi
         * mode, the new size is reported.
         */
        fun addSelectItem(item: T) {
            if (!selectList.contains(item)) selectList.add(item)
            else return
            Log.i("wasd", "addSelectItem: ${selectList.size}")
            if (!isSingleSelect) {
                onMultiSelectChangedFun?.invoke(selectList.size)
            }
        }

        /**
         * The callback fires even when the item was not in the list and nothing changed.
         */
        fun removeSelectItem(item: T) {
            selectList.remove(item)
            Log.i("wasd", "removeSelectItem: ${selectList.size}")
            if (!isSingleSelect) {
                onMultiSelectChangedFun?.invoke(selectList.size)
            }
        }

        /**
         * Binds selection state on every bind, so recycled rows always reflect the current
         * selectList.
         */
        override fun convert(helper: MViewHoder, item: T) {
            if (isSingleSelect) {
                // 已选中的item显示遮罩并拦截点击
                val viewDisable = helper.itemView.findViewById<View>(R.id.viewDisable)
                // The empty click listener makes the overlay swallow taps, so an already-selected
                // row cannot be picked again.
                viewDisable.setOnClickListener {}
                val find = selectList.find { it == item }
                ViewUtils.setVisible(viewDisable, find != null)
                setSingleSelectState(helper, item, find)
            } else {
                helper.setChecked(R.id.cbMultiSelect, selectList.contains(item))
            }
            // Shows the checkbox only in multi mode and the button only in single mode, and
            // registers the button for onItemChildClick.
            helper.setGone(R.id.cbMultiSelect, !isSingleSelect)
                .setGone(R.id.btnSingleSelect, isSingleSelect)
                .addOnClickListener(R.id.btnSingleSelect)   // 触发点击单选按钮
                // 单独处理item的勾选事件
                .setOnCheckedChangeListener(R.id.cbMultiSelect) { v, isChecked ->
                    if (v.isPressed) {
                        // isPressed filters out checked changes caused by setChecked during
                        // binding, so only real user taps change the selection.
                        if (isChecked) {
                            // The box is unticked at once while the async check runs; on success
                            // addSelectItem and notifyItemChanged redraw the row as checked.
                            onIsSelectableFun?.let {
                                v.isChecked = false
                                it.invoke(item, helper.layoutPosition)
                            } ?: apply {
                                addSelectItem(item)
                            }
                        } else {
                            removeSelectItem(item)
                        }
                    }
                }
        }
    }
}
