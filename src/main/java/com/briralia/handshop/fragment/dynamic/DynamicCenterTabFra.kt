/*
 * Runs the material centre as three levels of choice that feed one request, momentListReq: a
 * query-type tab row, then for staff a store, then a material-type tab row. After these, showList
 * puts the matching list page into layoutDynamicList. Arguments built by createArgs set the
 * allowed query types and the starting choices. Changing the query type reloads the material
 * types, while changing the store or the material type only replaces the list. For staff the
 * stores load first, so the material types are fetched for the chosen store; other accounts go
 * straight to the material types.
 */
package com.briralia.handshop.fragment.dynamic

import android.os.Bundle
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.google.android.material.tabs.TabLayout
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.MomentTypeInfo
import com.briralia.handshop.modle.req.MomentListReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.release_moment.model.BossStoreData
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon

/**
 * 素材中心: the account's materials by where they come from (its own, the headquarters', the
 * store's, shared ones) and by material type, each pair its categories' paged lists of moments. A
 * staff member's materials are of one of its stores (the one it was opened for, else the first),
 * which it can switch.
 */
class DynamicCenterTabFra : BaseFragment<IPresenter<Any>>() {

    /**
     * type is the number sent as queryType in requests and stored in the arguments; title is the
     * tab text.
     */
    enum class QueryType(val type: Int, val title: String) {
        QUERY_TYPE_MY(1, "我的素材"),
        QUERY_TYPE_HEADQUARTER(2, "总部素材"),
        QUERY_TYPE_STORE(3, "门店素材"),
        QUERY_TYPE_SHARE(4, "共享素材");

        companion object {
            fun isMyDynamic(type: Int?): Boolean = type == QUERY_TYPE_MY.type

            fun isHeadquarterDynamic(type: Int?): Boolean = type == QUERY_TYPE_HEADQUARTER.type

            /**
             * Returns null for null or for an unknown number.
             */
            fun of(type: Int?): QueryType? = values().firstOrNull { it.type == type }
        }
    }

    companion object {
        private const val QUERY_TYPE = "QUERY_TYPE"
        private const val QUERY_TYPES = "QUERY_TYPES"
        private const val BOSS_ORG_ID = "BOSS_ORG_ID"
        private const val MATERIAL_TYPE_ID = "MATERIAL_TYPE_ID"

        /** The tabs the signed-in account has: staff see their store's, bosses the shared ones. */
        fun autoConfigQueryTypes(): List<QueryType> = if (AccountHelper.isFromStaff()) {
            listOf(QueryType.QUERY_TYPE_MY, QueryType.QUERY_TYPE_STORE)
        } else {
            listOf(QueryType.QUERY_TYPE_MY, QueryType.QUERY_TYPE_SHARE)
        }

        /**
         * Opens the centre with the account's own tabs, on [queryType] and [materialTypeIds] when
         * given; [bossOrgId] is the store a staff member's list is of.
         */
        fun startWithAutoConfigDiyInfo(
            activity: FragmentActivity,
            queryType: Int? = null,
            bossOrgId: Long? = null,
            materialTypeIds: Long? = null
        ) {
            start(activity, autoConfigQueryTypes(), queryType, bossOrgId, materialTypeIds)
        }

        /** Opens the centre on the one [queryType] only. */
        fun startWithDiyInfo(activity: FragmentActivity, queryType: Int) {
            // An unknown number falls back to the own-materials tab; with a single tab, initView
            // hides the query-type row.
            val type = QueryType.of(queryType) ?: QueryType.QUERY_TYPE_MY
            start(activity, listOf(type), type.type, null, null)
        }

        private fun start(
            activity: FragmentActivity,
            types: List<QueryType>,
            queryType: Int?,
            bossOrgId: Long?,
            materialTypeId: Long?
        ) {
            DynamicCenterTabFra::class.java.startCommon(activity, createArgs(types, queryType, bossOrgId, materialTypeId), "素材中心")
        }

        /**
         * Only non-null values are put, because initView uses containsKey to tell a missing value
         * apart from a stored one; the types are stored as an int array of their numbers.
         */
        fun createArgs(
            types: List<QueryType> = autoConfigQueryTypes(),
            queryType: Int? = null,
            bossOrgId: Long? = null,
            materialTypeId: Long? = null
        ): Bundle = bundleOf(QUERY_TYPES to types.map { it.type }.toIntArray()).apply {
            queryType?.let { putInt(QUERY_TYPE, it) }
            bossOrgId?.let { putLong(BOSS_ORG_ID, it) }
            materialTypeId?.let { putLong(MATERIAL_TYPE_ID, it) }
        }
    }

    private var queryTypes: List<QueryType> = emptyList()
    private var materialTypes: List<MomentTypeInfo> = emptyList()
    private var bossStores: List<BossStoreData> = emptyList()
    private val dynamicCenterVM by activityViewModels<DynamicCenterVM>()

    /** The request of the list shown. */
    val momentListReq = MomentListReq()

    override fun layoutId(): Int = R.layout.fra_dynamic_center_tab

    override fun setActivityTitle(): String = "素材中心"

    override fun initView() {
        super.initView()
        val args = arguments ?: Bundle()
        // Unknown numbers are dropped, and an empty or missing list falls back to the account's
        // own tabs, so queryTypes is never empty and queryTypes[0] cannot fail.
        queryTypes = args.getIntArray(QUERY_TYPES)?.toList()?.mapNotNull { QueryType.of(it) }
            ?.takeIf { it.isNotEmpty() } ?: autoConfigQueryTypes()
        val wanted = QueryType.of(if (args.containsKey(QUERY_TYPE)) args.getInt(QUERY_TYPE) else null)
        // A wanted type that is not among the tabs gives way to the first tab; for example, staff
        // tabs MY and STORE with SHARE (4) wanted start on MY (1).
        momentListReq.queryType = (wanted?.takeIf { it in queryTypes } ?: queryTypes[0]).type
        momentListReq.bossOrgId = if (args.containsKey(BOSS_ORG_ID)) args.getLong(BOSS_ORG_ID) else null
        momentListReq.materialTypeId = if (args.containsKey(MATERIAL_TYPE_ID)) args.getLong(MATERIAL_TYPE_ID) else null

        val tabQueryType = requireView().findViewById<TabLayout>(R.id.tabQueryType)
        // The second addTab argument selects the tab of the current type; this happens before the
        // listener is added, so the starting selection does not trigger a load.
        queryTypes.forEach { tabQueryType.addTab(tabQueryType.newTab().setText(it.title).setTag(it), it.type == momentListReq.queryType) }
        tabQueryType.visibility = if (queryTypes.size > 1) android.view.View.VISIBLE else android.view.View.GONE
        tabQueryType.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tag is the QueryType set when the tab was added. The store and the old
                // materialTypeId are kept, and updateMaterialTypes keeps that id if the new list
                // has it.
                momentListReq.queryType = (tab.tag as QueryType).type
                loadMaterialTypes()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        requireView().findViewById<TextView>(R.id.tvStore).setOnClickListener {
            // The dialog picks among the stores already loaded; after a pick only the list is
            // replaced, and the material-type tabs are not fetched again.
            dynamicCenterVM.showSelectStoreDialog(requireActivity(), bossStores).lifecycleNor(lifecycle).subscribe {
                selectStore(it)
                dynamicCenterVM.recordLastSelectBossStore()
                showList()
            }
        }
        // Staff need a store before the material types are requested, because that request carries
        // bossOrgId.
        if (AccountHelper.isFromStaff()) loadBossStores() else loadMaterialTypes()
    }

    /** A staff member's stores; the material types load once its store is chosen. */
    private fun loadBossStores() {
        dynamicCenterVM.currentTabQueryType = momentListReq.queryType
        dynamicCenterVM.loadBossOrgList()
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Data<List<BossStoreData>>>() {
                override fun fire(value: Data<List<BossStoreData>>) {
                    super.fire(value)
                    bossStores = value.data.orEmpty()
                    // The store given in the arguments is chosen when the list has it, otherwise
                    // the first one; with an empty list, selectStore(null) hides the store label
                    // and clears bossOrgId.
                    selectStore(bossStores.firstOrNull { it.orgId == momentListReq.bossOrgId } ?: bossStores.firstOrNull())
                    loadMaterialTypes()
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    // A failed store load still loads the material types, using whatever bossOrgId
                    // the arguments set.
                    loadMaterialTypes()
                }
            })
    }

    /** The store whose materials the staff member works on, named above the tabs. */
    private fun selectStore(store: BossStoreData?) {
        dynamicCenterVM.staffSelectStoreInfo = store
        momentListReq.bossOrgId = store?.orgId
        requireView().findViewById<TextView>(R.id.tvStore).apply {
            text = store?.orgName
            visibility = if (store == null) android.view.View.GONE else android.view.View.VISIBLE
        }
    }

    /** The material types of the chosen tab (of a staff member's chosen store); with none, one list of all of them. */
    private fun loadMaterialTypes() {
        HttpApiService.api.getMomentTabList(
            MomentListReq().setQueryType(momentListReq.queryType).setBossOrgId(momentListReq.bossOrgId))
            .composeData()
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Data<List<MomentTypeInfo>>>() {
                override fun fire(value: Data<List<MomentTypeInfo>>) {
                    super.fire(value)
                    updateMaterialTypes(value.data.orEmpty())
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    updateMaterialTypes(emptyList())
                }
            })
    }

    private fun updateMaterialTypes(list: List<MomentTypeInfo>) {
        // A reply that arrives after the fragment is no longer added is ignored, since requireView
        // would throw once the view is gone.
        if (!isAdded) return
        materialTypes = list
        val tabs = requireView().findViewById<TabLayout>(R.id.tabMaterialType)
        // Listeners are cleared before the tabs are removed and added again, so the rebuild does
        // not fire onTabSelected once per tab; showList runs once at the end instead.
        tabs.clearOnTabSelectedListeners()
        tabs.removeAllTabs()
        // The previous material type is kept when the new list has it; for example, ids [5,7] with
        // 7 chosen stays on 7, while [5,9] moves to 5, and an empty list sets it to null.
        val chosen = list.firstOrNull { it.id == momentListReq.materialTypeId } ?: list.firstOrNull()
        momentListReq.materialTypeId = chosen?.id
        list.forEach {
            // The tab text is typeName (or name when that is missing) followed by countStr, with
            // any missing part shown as empty.
            tabs.addTab(tabs.newTab().setText((it.typeName ?: it.name).orEmpty() + it.countStr.orEmpty()).setTag(it), it === chosen)
        }
        tabs.visibility = if (list.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                momentListReq.materialTypeId = (tab.tag as MomentTypeInfo).id
                showList()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        showList()
    }

    private fun showList() {
        // A fresh request is built from the current choices, so the child page does not share
        // momentListReq.
        val req = MomentListReq()
            .setQueryType(momentListReq.queryType)
            .setMaterialTypeId(momentListReq.materialTypeId)
            .setBossOrgId(momentListReq.bossOrgId)
        // A material type's page holds its categories' lists; without a type, one list of them all.
        val page = if (req.materialTypeId == null) DynamicListFragment.newInstance(req)
        else DynamicCenterCategoryTabFra().apply { arguments = bundleOf("reqData" to req) }
        // Replaces the previous page at once, even after the state has been saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.layoutDynamicList, page)
            .commitNowAllowingStateLoss()
    }
}
