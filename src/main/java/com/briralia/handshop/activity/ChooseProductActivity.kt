/*
 * Shows a picker for products or projects whose behaviour depends on an integer select type read
 * from the launch extras. initView reads that type, sets the title, builds the matching list
 * fragment with getGoodsListFragment, mounts it in layoutContent, and then sets up the product
 * filter and the category filter. A change in either filter reaches onSelChange, which runs the
 * fragment's search again with the current filter items. The search button opens a separate search
 * screen, and its result either goes straight back to the caller or passes through nextStep.
 * Companion helpers build the launch intent and return Observables of the activity result.
 */
package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.briralia.beautiful.R
import com.briralia.handshop.databinding.ActivityChooseProductBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.fragment.ChooseDistributionProductFragment
import com.briralia.handshop.fragment.ChooseProductFragment
import com.briralia.handshop.fragment.ChoosePromoteProductFragment
import com.briralia.handshop.fragment.ChooseTeamSpreadGoodsFragment
import com.briralia.handshop.fragment.SearchProductBaseFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Classification
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.reserve.impl.AssociatedProjectSubImpl
import com.briralia.handshop.reserve.setting.AssociatedProjectFra
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.lifecycle
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.view.PullView
import com.briralia.handshop.vm.ChooseProductViewModel
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_choose_product.*
import java.io.Serializable

class ChooseProductActivity : BasiVmActivity<ChooseProductViewModel>(), PullView.OnSelChangeListener {
    var binding: ActivityChooseProductBinding? = null
    /**
     * Starts at 1, but initView replaces it whenever the intent has extras, using 0 when the key
     * is missing. A launch without EXTRA_SELECT_TYPE therefore lands in the else branches of every
     * when in this class.
     */
    var selectType = 1
    /**
     * Private and only set here, so initFilterType always fills the category filter from the view
     * model's category list rather than showing only the "all" entry.
     */
    private var needLoadOtherType = true/*是否需要获取二级分类*/
    /**
     * Assigned in initView before the search button and filter listeners are attached.
     * onSelChange, the search callbacks and the delayed refresh all read it without a check.
     */
    lateinit var chooseGoodsFragment: SearchProductBaseFragment

    override fun initView() {
        binding = findViewById<View>(R.id.contentView).getBinder()

        intent?.extras?.let {
            // Defaults to 0 rather than the field's 1, so a missing key selects the generic
            // ChooseProductFragment.
            selectType = it.getInt(EXTRA_SELECT_TYPE, 0)
        }

        when (selectType) {
            SELECT_TYPE_JOIN_ALL_GOODS -> {//邀请参与活动商品
                titleBar.title = "选择关联商品"
            }
            SELECT_TYPE_NON_SECKILL_GOODS -> {//不能为秒杀商品
                titleBar.title = "选择活动商品"
            }
            SELECT_TYPE_DISTRIBUTION_GOODS -> {//分销
                titleBar.title = "从商品库找"
                // Only the distribution type gets this operation button. After the release screen
                // emits, the list refreshes 2000 ms later on the main handler, not right away.
                titleBar.setTvOperation("添加商品") {
                    NewGoodsReleaseAct.releaseGoods(this).`as`(HttpApiService.autoDisposable(lifecycle))
                        .subscribe {
                            mMainHandler.postDelayed({ chooseGoodsFragment.autoRefresh() }, 2000)
                        }
                }
            }
            SELECT_TYPE_PROMOTE_GOODS -> {//我要推广
                // The "activity_title" key is the one obtainIntent writes when a non-null title is
                // passed; without it the fixed promote title is used.
                titleBar.title = intent?.extras?.getString("activity_title") ?: "选择需要推广的商品"
            }
            SELECT_TYPE_TEAM_SPREAD_GOODS -> {
                titleBar.title = "选择需要推广的商品"
                // The team spread type hides spi_layout; the filters are still set up by the calls
                // below.
                spi_layout.visibility = View.GONE
            }
            SELECT_TYPE_ASSOCIATE_PROJECT -> titleBar.title = "选择关联项目"
            SELECT_TYPE_LOTTERY_GOODS -> titleBar.title = "选择商品添加"

            else -> {
                titleBar.title =
                    intent?.extras?.getString("activity_title") ?: "选择商品添加"
            }
        }

        titleBar.isAppBarElevationEnable = false

        // The title switch above and this factory use the same selectType, so the title and the
        // mounted list always match. The cast is needed because SearchProductBaseFragment is not
        // typed as a Fragment here.
        chooseGoodsFragment = getGoodsListFragment(selectType)

        addFragmentToActivity(
            supportFragmentManager,
            chooseGoodsFragment as Fragment, R.id.layoutContent
        )


        initFilterProduct()

        initFilterType()

        // The search button sends each type to a different search screen, and each route handles
        // its result differently.
        searchView.setOnClickListener {
            when (selectType) {
                SELECT_TYPE_TEAM_SPREAD_GOODS -> {
                    // For team spread, any non-null data from the search screen becomes this
                    // activity's result and the picker closes. A null data leaves the picker open.
                    startCommonResult(
                        ChooseTeamSpreadGoodsFragment.MSearchFragment::class.java,
                        this,
                        intent?.extras ?: bundleOf()
                    ).lifecycleNor(lifecycle).subscribe {
                        it.data?.run {
                            setResult(RESULT_OK, this)
                            finish()
                        }
                    }
                }
                SELECT_TYPE_ASSOCIATE_PROJECT -> {
                    // The associated-project search gets the current fragment's arguments, so it
                    // starts from the same state. Its result only updates the fragment's arguments
                    // and does not close the picker.
                    startCommonResult(
                        AssociatedProjectFra.MSearchFragment::class.java,
                        this,
                        intent?.extras ?: bundleOf()
                    ) {
                        (chooseGoodsFragment as? AssociatedProjectFra)?.arguments?.let { args -> putExtras(args) }
                    }.lifecycleNor(lifecycle).subscribe {
                        it.data?.let {
                            (chooseGoodsFragment as? AssociatedProjectFra)?.updateArgs(it)
                        }
                    }
                }
                else -> {
                    // When the search result carries IS_MULTISELECT, the "result" item is added to
                    // the current selection. That cast assumes the mounted fragment is a
                    // ChoosePromoteProductFragment. Any other result goes through nextStep.
                    SearchProductActivity.startFromExtras(this, selectType, intent?.extras)
                        .`as`(HttpApiService.autoDisposable(lifecycle)).subscribe {
                            it.data?.run {
                                if (this.hasExtra("IS_MULTISELECT")) {
                                    val item = this.getSerializableExtra("result") as OnlineProductInfo
                                    (chooseGoodsFragment as ChoosePromoteProductFragment).addSelectedItem(
                                        item
                                    )

                                } else {
                                    nextStep(this)
                                }
                            }
                        }
                }
            }
        }
    }


    /**
     * Six types share ChoosePromoteProductFragment and differ only in four nullable flags. For
     * SELECT_TYPE_KILL_GOODS (10) the flags are null, true, false, null. For SELECT_TYPE_GOODS (8)
     * they are false, false, null, false. The first argument is always true, and all six also
     * receive the launch extras.
     */
    private fun getGoodsListFragment(type: Int): SearchProductBaseFragment {
        return when (type) {
            SELECT_TYPE_PROMOTE_GOODS, SELECT_TYPE_HELP_GOODS, SELECT_TYPE_KILL_GOODS, SELECT_TYPE_DEPOSIT_GOODS, SELECT_TYPE_GOODS, SELECT_TYPE_GROUP_GOODS -> {
                ChoosePromoteProductFragment.newInstance(
                    true,
                    when (type) {
                        SELECT_TYPE_GOODS -> false
                        SELECT_TYPE_HELP_GOODS -> true
                        else -> null
                    },
                    when (type) {
                        SELECT_TYPE_GOODS -> false
                        SELECT_TYPE_KILL_GOODS -> true
                        else -> null
                    },
                    when (type) {
                        SELECT_TYPE_KILL_GOODS -> false
                        SELECT_TYPE_DEPOSIT_GOODS -> true
                        else -> null
                    },
                    when (type) {
                        SELECT_TYPE_GOODS -> false
                        SELECT_TYPE_GROUP_GOODS -> true
                        else -> null
                    }
                ).apply {
                    arguments = intent?.extras
                }
            }
            // The team spread fragment gets the launch extras, which hold EXTRA_GROUP_ID and
            // EXTRA_SELECTED_PRODUCT_COUNT when the picker is opened through startTeamSpreadGoods.
            SELECT_TYPE_TEAM_SPREAD_GOODS -> ChooseTeamSpreadGoodsFragment().apply {
                setAutoLoad(true)
                arguments = intent?.extras
            }
            // This is the only branch that gives the fragment no launch extras.
            SELECT_TYPE_DISTRIBUTION_GOODS -> ChooseDistributionProductFragment.newInstance()
                .apply {
                    setAutoLoad(true)
                }
            SELECT_TYPE_ASSOCIATE_PROJECT -> AssociatedProjectFra().apply {
                arguments = intent?.extras
            }
            else -> ChooseProductFragment.newInstance(true, type, intent?.extras)
        }
    }

    override fun enableSelected(): Boolean = true

    /**
     * obtainIntent and startTeamSpreadGoods write this into the extras as a Serializable under
     * EXTRA_SELECT_MODE.
     */
    enum class SelectMode {
        NOR, TO_RETURN
    }

    companion object {

        const val EXTRA_RESULT_PRODUCT = "onlineProductInfo"

        const val EXTRA_SELECTED_PRODUCT_COUNT = "selectedProductCount"

        const val EXTRA_SELECT_TYPE = "selectType"

        const val EXTRA_SELECT_MODE = "selectMode"

        const val EXTRA_SELECT_LIST = "selectList"

        const val EXTRA_GROUP_ID = "groupId"

        const val EXTRA_BOSS_ORG_ID = "bossOrgId"

        /**
         * 邀请作者参与活动，选择关联商品
         */
        const val SELECT_TYPE_JOIN_ALL_GOODS = 1

        /**
         * 选择商品，不能为秒杀商品
         */
        const val SELECT_TYPE_NON_SECKILL_GOODS = 2

        /**
         * 供货商品(分销）
         */
        const val SELECT_TYPE_DISTRIBUTION_GOODS = 3

        /**
         * 我要推广(商品列表)
         */
        const val SELECT_TYPE_PROMOTE_GOODS = 4

        /**
         * 团队拓圈(商品列表)
         */
        const val SELECT_TYPE_TEAM_SPREAD_GOODS = 5

        /**
         * 关联项目
         */
        const val SELECT_TYPE_ASSOCIATE_PROJECT = 6

        /**
         * 抽奖礼品
         */
        const val SELECT_TYPE_LOTTERY_GOODS = 7

        /**
         * 提成商品
         */
        const val SELECT_TYPE_GOODS = 8

        /**
         * 拼团商品
         */
        const val SELECT_TYPE_HELP_GOODS = 9

        /**
         * 砍价商品
         */
        const val SELECT_TYPE_KILL_GOODS = 10

        /**
         * 预存赠品
         */
        const val SELECT_TYPE_DEPOSIT_GOODS = 11

        /**
         * 多人接单
         */
        const val SELECT_TYPE_GROUP_GOODS = 12

        /**
         * A null selectList is stored as an empty list, and a title is stored only when it is
         * non-null. Because ars is copied in last, any key in it overrides the parameters. For
         * example, an ars holding selectType 4 turns a call for type 8 into type 4.
         */
        fun obtainIntent(
            activity: FragmentActivity,
            selectType: Int,
            selectMode: SelectMode = SelectMode.NOR,
            selectList: ArrayList<Long>? = arrayListOf(),
            bossOrgId: Long = 0,
            title: String? = null,
            ars: Bundle = Bundle()
        ) = Intent().apply {
            setClass(activity, ChooseProductActivity::class.java)
            putExtras(Bundle().apply {
                putInt(EXTRA_SELECT_TYPE, selectType)
                putSerializable(EXTRA_SELECT_MODE, selectMode)
                putSerializable(EXTRA_SELECT_LIST, selectList ?: arrayListOf<Long>())
                putLong(EXTRA_BOSS_ORG_ID, bossOrgId)
                title?.let {
                    putString("activity_title", it)
                }
                putAll(ars)
            })
        }

        /**
         * Sends apImpl under EXTRA_DATA. On RESULT_OK it emits the returned object, or a new
         * AssociatedProjectSubImpl when none came back. Any other result code completes without
         * emitting.
         */
        fun startAP(activity: FragmentActivity, apImpl: AssociatedProjectSubImpl): Observable<AssociatedProjectSubImpl> =
            ActivityResultUtil(activity).startForResult(
                obtainIntent(activity, SELECT_TYPE_ASSOCIATE_PROJECT, SelectMode.TO_RETURN)
                    .putExtra("EXTRA_DATA", apImpl as Parcelable)
            ).flatMap {
                if (it.resultCode == Activity.RESULT_OK) {
                    val resultAp =
                        it.data?.getParcelableExtra("EXTRA_DATA") as AssociatedProjectSubImpl?
                    (resultAp ?: AssociatedProjectSubImpl()).getOb()
                } else {
                    Observable.empty()
                }
            }

        @JvmStatic
        @JvmOverloads
        fun start(
            activity: FragmentActivity, selectType: Int, selectMode: SelectMode = SelectMode.NOR,
            selectList: ArrayList<Long>? = arrayListOf(), bossOrgId: Long = 0,
            bundle: Bundle = Bundle()
        ): Observable<ActivityResultInfo> = ActivityResultUtil(activity).startForResult(
            obtainIntent(
                activity, selectType, selectMode, selectList, bossOrgId, null, bundle
            )
        )

        /**
         * This overload sends its products under EXTRA_DATA and leaves EXTRA_SELECT_LIST as an
         * empty id list. Before serializing, it clears relativeMoments on each of the caller's own
         * objects.
         */
        @JvmStatic
        fun start(
            activity: FragmentActivity,
            selectType: Int,
            selectMode: SelectMode = SelectMode.NOR,
            selectList: List<OnlineProductInfo>? = arrayListOf(),
            bossOrgId: Long = 0,
            title: String? = null,
            isMultiselect:Boolean?=null,
            maxCount: Int? = null
        ): Observable<ActivityResultInfo> = ActivityResultUtil(activity).startForResult(
            obtainIntent(
                activity, selectType, selectMode, null, bossOrgId, title
            ).apply {
                selectList?.let {
                    it.forEach {
                        it.relativeMoments.clear()
                    }
                    putExtra("EXTRA_DATA", it as Serializable)
                }
                // Each optional extra is written only when its argument is non-null, so callers
                // can test with hasExtra.
                isMultiselect?.let {
                    putExtra("IS_MULTISELECT", it)
                }
                maxCount?.let {
                    putExtra("maxCount", it)
                }
            }

        )

        /**
         * Builds the intent by hand instead of through obtainIntent, so it has no select list, no
         * boss org id and no title. Only the group id and count are added, for the team spread
         * fragment.
         */
        fun startTeamSpreadGoods(
            activity: FragmentActivity, groupId: Long,
            selectedProductCount: Int
        ): Observable<ActivityResultInfo> = ActivityResultUtil(activity).startForResult(Intent().apply {
            setClass(activity, ChooseProductActivity::class.java)
            putExtras(Bundle().apply {
                putInt(EXTRA_SELECT_TYPE, SELECT_TYPE_TEAM_SPREAD_GOODS)
                putSerializable(EXTRA_SELECT_MODE, SelectMode.NOR)
                putLong(EXTRA_GROUP_ID, groupId)
                putInt(EXTRA_SELECTED_PRODUCT_COUNT, selectedProductCount)
            })
        })
    }

    /**
     * With "targetFragmentClass" in the launch extras, the chosen result's EXTRA_DATA is first
     * handed to that fragment inside SampleFragmentContainerActivity. This picker then finishes
     * with the original result only if that screen returns non-null data; otherwise it stays open.
     * Without the key, it finishes at once.
     */
    fun nextStep(result: Intent?) {
        if (intent?.extras?.containsKey("targetFragmentClass") == true) {
            ActivityResultUtil(this)
                .startForResult(SampleFragmentContainerActivity::class.java.intent(this).apply {
                    // The target fragment class and its title are read with !!, so a launch that
                    // sets "targetFragmentClass" also needs the extras to hold a Fragment class
                    // under that key.
                    CommonAct.obtainIntent(
                        this,
                        intent!!.extras!!["targetFragmentClass"] as Class<out Fragment>,
                        Bundle().apply {
                            putSerializable(
                                "EXTRA_DATA",
                                result?.getSerializableExtra("EXTRA_DATA")
                            )
                        },
                        intent!!.extras!!.getString("TARGET_FRAGMENT_TITLE")
                    )
                    putCommTitle(null)
                }).lifecycle(lifecycle).subscribe {
                    // Both checks must pass before the result is returned; if the target screen is
                    // cancelled with no data, the user stays in the picker.
                    if (it != null) {
                        if (it.data != null) {
                            setResult(RESULT_OK, result)
                            finish()
                        }
                    }
                }
        } else {
            setResult(RESULT_OK, result)
            finish()
        }
    }

    //选择分类
    private fun initFilterType() {
        // Id -1 marks the "all categories" entry and is also the filter's default value.
        val defAll = Classification(-1, "所有分类")
        filterType.setContent(spinnerContent)
        filterType.onSelChangeListener = this
        filterType.defValue = defAll
        if (needLoadOtherType) {
            mViewModel.categoryList.appObserve(this) { classifications ->
                defAll.getClassifications()?.run {
                    // Clearing first means each new emission of the category list replaces the
                    // children instead of adding to them.
                    clear()
                }
                classifications.forEach {
                    // Each child is a fresh Classification that copies only id and title.
                    defAll.addClassification(Classification().apply {
                        id = it.id;title = it.title
                    })
                }
                filterType.setData(defAll.getClassifications(), true)
            }
        } else {
            filterType.setData(arrayListOf(defAll), true)
        }
    }

    //选择商品
    private fun initFilterProduct() {
        // The key strings become the product filter value in onSelChange. For example,
        // SELECT_TYPE_NON_SECKILL_GOODS (2) gets keys "1" and "2" and starts on "2", while
        // SELECT_TYPE_JOIN_ALL_GOODS (1) gets only "1".
        val productList: ArrayList<KeyValue> = arrayListOf()
        filterProduct.setContent(spinnerContent)
        filterProduct.onSelChangeListener = this
        when (selectType) {
            SELECT_TYPE_PROMOTE_GOODS -> {
                //我要推广
                productList.add(KeyValue("0", "全部", false))
                productList.add(KeyValue("1", "普通商品", false))
                productList.add(KeyValue("2", "秒杀活动商品", false))
                filterProduct.defValue = productList[0]
            }
            // Both of these types offer a single "2" entry, so the product filter cannot be
            // changed to another value.
            SELECT_TYPE_ASSOCIATE_PROJECT,
            SELECT_TYPE_LOTTERY_GOODS -> {
                //关联项目、抽奖礼品
                val item = KeyValue("2", "仅可选商品", false)
                productList.add(item)
                filterProduct.defValue = item
            }
            // These five types also ignore the product filter in onSelChange, so they offer only
            // the "0" entry.
            SELECT_TYPE_GOODS,
            SELECT_TYPE_HELP_GOODS,
            SELECT_TYPE_KILL_GOODS,
            SELECT_TYPE_DEPOSIT_GOODS,
            SELECT_TYPE_GROUP_GOODS -> {//我要推广-提成商品、拼团商品、 砍价商品、 预存赠品、 多人接单
                productList.add(KeyValue("0", "全部", false))
                filterProduct.defValue = productList[0]
            }
            else -> {
                productList.add(KeyValue("1", "所有商品", false))
                if (selectType == SELECT_TYPE_JOIN_ALL_GOODS) {//邀请作者参与活动，选择关联商品
                    filterProduct.defValue = productList[0]
                } else {
                    productList.add(KeyValue("2", "仅可选商品", false))
                    filterProduct.defValue = productList[1]
                }
            }
        }

        filterProduct.setData(productList)
    }


    override fun getViewModelClass(): Class<out ChooseProductViewModel> {
        return ChooseProductViewModel::class.java
    }


    /**
     * The five promote subtypes search by category only. Every other type, including
     * SELECT_TYPE_PROMOTE_GOODS, also passes a flag tied to the product key being "1", plus the
     * key itself. In both paths the keyword is always empty.
     */
    override fun onSelChange() {
        when(selectType){
            SELECT_TYPE_GOODS,
            SELECT_TYPE_HELP_GOODS,
            SELECT_TYPE_KILL_GOODS,
            SELECT_TYPE_DEPOSIT_GOODS,
            SELECT_TYPE_GROUP_GOODS -> {
                chooseGoodsFragment.search("", filterType.curItem as Classification)
            }
            else -> {
                chooseGoodsFragment.search("",
                    (filterProduct.curItem as KeyValue).key === "1", (filterProduct.curItem as KeyValue).key,
                    filterType.curItem as Classification
                )
            }
        }

    }

    /**
     * Loads the layout through com.briralia.handshop.R, while the view ids in initView come from
     * the imported com.briralia.beautiful.R.
     */
    override fun layoutId(): Int {
        return com.briralia.handshop.R.layout.activity_choose_product
    }


}
