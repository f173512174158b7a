/*
 * Shows an owner's asset counts in a four-cell grid, with a paged asset list underneath that is
 * filtered by the selected cell. onResume starts one autoRefresh, and every refresh goes through
 * reload. reload calls loadData, which fetches the boss list and then the counts, and it also
 * reloads ContentFra from page 1. The chosen boss org id lives in boosOrgId. It is copied into
 * ContentFra before each reload and saved through SpUtils when it is picked in the dialog. A grid
 * position also serves as ContentFra.type, because the order of dataItems matches the TYPE_
 * constants.
 */
package com.briralia.handshop.my_assets

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.florent37.viewtooltip.ViewTooltip
import com.qmuiteam.qmui.kotlin.onClick
import com.rxjava.rxlife.lifeOnMain
import com.briralia.fdtx.base.BaseDBFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.databinding.FraMyAssetsBinding
import com.briralia.handshop.dialog.SingleChooseDialog
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.AssetsDataResp
import com.briralia.handshop.modle.AssetsListReq
import com.briralia.handshop.modle.AssetsListResp
import com.briralia.handshop.modle.DataItem
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.SpUtils
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getDp
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.timeFormat
import com.briralia.handshop.utils.visible
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/*
我的资产
 */
class MyAssetsFra:BaseDBFragment<FraMyAssetsBinding>() {
    override fun layoutId(): Int {
        return R.layout.fra_my_assets
    }


    /**
     * SpUtils gives -1 when no id is stored, and then the login shop's bossOrgId is used instead.
     * This runs once, at construction, and afterwards only the dialog's onNext changes the field.
     */
    var boosOrgId:Long = SpUtils.getAssetsOrgId().let {
        if(it == -1L) AccountHelper.getUser().loginShopInfo.bossOrgId else it
    }


    /**
     * ContentFra is created on first access with the boss id current at that moment. reload copies
     * the id again because it can change after that.
     */
    val contentFra by lazy {
        ContentFra().apply {
            this.bossOrgId = this@MyAssetsFra.boosOrgId
        }
    }

    /**
     * The values equal positions in dataItems: 0 system assigned, 1 mine, 2 returned, 3 not
     * returned.
     */
    companion object{
        const val TYPE_SYSTEM = 0 //系统分配
        const val TYPE_MY = 1  //我的
        const val TYPE_RETURN = 2 //已回访
        const val TYPE_NO_RETURN = 3 //待回访
    }




    /**
     * Makes sure only the first onResume triggers autoRefresh, so later resumes do not fetch
     * again.
     */
    var isLoaded = false
    /**
     * Kept so that showTips can close the previous tooltip before it opens a new one.
     */
    var tipsView:ViewTooltip.TooltipView? = null

    override fun initView() {
        super.initView()
        binding.titleLayout.txtTitle.text = "我的资产"

        binding.titleLayout.btnBack.setOnClickListener { requireActivity().onBackPressed() }
        // Inside YCMainActivity the status-bar spacer takes the system status bar height and the
        // back button is hidden.
        if(requireActivity() is YCMainActivity){
            binding.statusBar.setVisible(true)
            binding.statusBar.layoutParams.height = StatusBarUtil.getStatusBarHeight(requireContext().applicationContext)
            binding.titleLayout.btnBack.setVisible(false)
        }

        // The span count equals dataItems.size, which is 4, so all cells sit in one row. This also
        // forces dataItems to be created.
        binding.rvData.layoutManager = GridLayoutManager(requireContext(), dataItems.size)
        binding.rvData.adapter = dataAdapter

        replaceFragment(contentFra, R.id.listContent)

        // The search screen receives the current boss id under the key "boosOrgId".
        binding.flSearch.setOnClickListener {
            SearchMyAssetsFra::class.java.startCommon(
                requireContext(),
                bundleOf(
                    "boosOrgId" to boosOrgId
                )
            )
        }

        // The label starts with the login shop's orgName; loadData replaces it with the name of
        // the matching boss org and shows it only when there are several bosses.
        binding.titleLayout.btnRightTxt.apply {
            maxEms = 5
            ellipsize = TextUtils.TruncateAt.END
            compoundDrawablePadding = getDp(2.5f).toInt()
            setSingleLine()
            ViewUtils.setTextDrawableRight(requireContext(), this, R.drawable.ic_right_arrow_15x27)
            onClick {
                showBossDialog()
            }
            text = AccountHelper.getUser().loginShopInfo.orgName
        }


        // The outer layout only supports pull-to-refresh and has no load more.
        binding.refreshLayout.setEnableLoadMore(false)
        // Pull-to-refresh and the first autoRefresh both end up here.
        binding.refreshLayout.setOnRefreshListener {
            reload()
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if(!isLoaded){
            isLoaded = true
            binding.refreshLayout.autoRefresh()
        }
    }

    /**
     * The boss id is copied before loadData(1) so that the list request uses the org picked most
     * recently.
     */
    fun reload(){
        loadData()
        contentFra.apply {
            this.bossOrgId = this@MyAssetsFra.boosOrgId
            this.loadData(1)
        }
    }

    //系统分配 我的 已回访 未回访
    val dataItems by lazy {
        // Every count starts at zero until loadData writes the real values by index.
        val valueArr = arrayListOf(0L,0L,0L,0L)
        val textArr = arrayListOf("系统分配", "我的", "已回访", "未回访")
        arrayListOf<DataItem>().apply {
            valueArr.forEachIndexed { index, value ->
                add(DataItem(value, textArr[index]))
            }
        }
    }
    val dataAdapter by lazy {
        DataAdapter(dataItems).apply {
            // The tooltip appears on every tap, including a tap on the cell already selected, and
            // only then does that case return early.
            setOnItemClickListener { adapter, view, position ->
                val item = dataItems.getOrNull(position)
                val txt = item?.tag ?: ""
                showTips(view, txt)
                if(selected == position) return@setOnItemClickListener

                selected = position
                adapter.notifyDataSetChanged()
                // For example, tapping position 1 whose value is 7 shows "共7条".
                binding.tvListCount.text = "共${item?.value ?: 0L}条"
                // The list is cleared and reloaded from page 1 only when the tapped position
                // differs from the current type.
                if(position != contentFra.type){
                    contentFra.adapter.setNewData(arrayListOf())
                    contentFra.type = position
                    contentFra.loadData(1)
                }
            }
        }
    }

    /**
     * The old tooltip is closed right away, and the new one hides itself after 1500 ms.
     */
    private fun showTips(view: View,txt:String){
        tipsView?.run {
            closeNow()
        }
        tipsView = ViewTooltip
            .on(view)
            .padding(20, 15, 20, 20)
            .autoHide(true, 1500)
            .corner(10)
            .textSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            .textColor(ColorUtil.getColor(R.color.white))
            .color(ColorUtil.getColor(R.color.grey_555555))
            .position(ViewTooltip.Position.BOTTOM)
            .text(txt)
            .withShadow(false)
            .show()
    }

    //切换boss
    private fun showBossDialog(){
        // Uses the same parameters as the boss request in loadData: source 1 and the user's orgId.
        val obj = mapOf(
            "source" to 1,
            "orgId" to AccountHelper.getUser().orgId
        )
        HttpApiService
            .createRequest(HttpApiService.api.getBoosList(obj))
            .lifeOnMain(this)
            .subscribe(object : RequestObserver<List<SpreadShopInfo>>(requireContext()) {
                // A null list opens an empty dialog. The entry whose id equals boosOrgId is
                // pre-selected.
                override fun onSucceed(data: List<SpreadShopInfo>?) {
                        SingleChooseDialog<SortItem>()
                            .setTitle("请选择店铺")
                            .setData(data?.map {
                                SortItem(it.orgInfo.orgName).apply {
                                    _id = it.orgInfo.id
                                    isSelect = this@MyAssetsFra.boosOrgId == it.orgInfo.id
                                }
                            } ?: arrayListOf())
                            .rxShow(requireActivity())
                            .lifecycleNor(lifecycle)
                            .subscribe(object : Observer<SortItem> {
                                override fun onSubscribe(d: Disposable) {
                                }

                                // 选中店铺后记录并刷新
                                override fun onNext(item: SortItem) {
                                    // An entry with no _id is ignored. Otherwise the id goes both
                                    // to the field and to SpUtils, so a new instance starts with
                                    // it, and then everything reloads.
                                    val orgId = item._id ?: return
                                    this@MyAssetsFra.boosOrgId = orgId
                                    SpUtils.setAssetsOrgId(orgId)
                                    reload()
                                }

                                override fun onError(e: Throwable) {
                                }

                                override fun onComplete() {
                                }
                            })
                }
            })
    }


    //刷新资产数据  加载boss
    fun loadData(){
        val obj = mapOf(
            "source" to 1,
            "orgId" to AccountHelper.getUser().orgId
        )
        // Chains two requests: the boss list comes first, and its result is then swapped for the
        // asset count request.
        HttpApiService
            .createRequest(HttpApiService.api.getBoosList(obj))
            .flatMap {  bossResp ->
                if(bossResp.data != null){
                    // The view updates are posted because this lambda runs upstream of lifeOnMain.
                    binding.titleLayout.btnRightTxt.post {
                        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 1:
                        // two bosses show the label, while one boss or a null list hides it.
                        binding.titleLayout.btnRightTxt.visible(bossResp.data?.size ?: 0 > 1)
                        // When the current id is missing from the list, only the stored value is
                        // reset to -1; boosOrgId keeps its value for the count request below.
                        val cur = bossResp.data?.find { it.orgInfo?.id == boosOrgId }
                        if (cur != null) {
                            binding.titleLayout.btnRightTxt.text = cur.orgInfo.orgName
                        } else {
                            SpUtils.setAssetsOrgId(-1)
                        }
                    }
                }
                // Reads boosOrgId as it is when the boss response arrives.
                HttpApiService
                    .createRequest(HttpApiService.api.getAssetsData(AccountHelper.getUser().orgId,boosOrgId))
            }
            .lifeOnMain(this)
            .subscribe(object : RequestObserver<AssetsDataResp>(requireContext(),false,true) {
                override fun onSucceed(data: AssetsDataResp?) {
                    // A null response falls back to a default AssetsDataResp, and each count is
                    // written to its grid position.
                    val info = data ?: AssetsDataResp()
                    dataItems.getOrNull(0)?.value = info.distributePropertyCount
                    dataItems.getOrNull(1)?.value = info.myPropertyCount
                    dataItems.getOrNull(2)?.value = info.returnVisitNumber
                    dataItems.getOrNull(3)?.value = info.notReturnVisitNumber
                    dataAdapter.notifyDataSetChanged()
                    // Refreshes the count label for whichever cell is selected now.
                    binding.tvListCount.text = "共${dataItems.getOrNull(dataAdapter.selected )?.value ?: 0L}条"

                    (info.distributePropertyCount + info.myPropertyCount).also {
                        binding.titleLayout.txtTitle.text = "我的资产${if(it != 0L)"($it)" else ""}"
                    }

                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                }

                // The pull-to-refresh spinner stops whenever the observer dismisses its dialog.
                override fun dismissDialog() {
                    super.dismissDialog()
                    binding.refreshLayout.finishRefresh()
                }
            })
    }


    /**
     * selected starts at 0, so the first cell is highlighted, matching ContentFra's default
     * TYPE_SYSTEM.
     */
    class DataAdapter(data:List<DataItem>):BaseQuickAdapter<DataItem, BaseViewHolder>(R.layout.item_grid_data, data){
        var selected = 0 //选中了哪个
        override fun convert(helper: BaseViewHolder, item: DataItem?) {
            if(item == null) return
            helper.getView<TextView>(R.id.tvValue).apply {
                text = "${item.value}"
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f) //19sp
                // Colours depend on comparing selected with the holder position, so the click
                // handler calls notifyDataSetChanged to re-colour every cell.
                setTextColor(if(selected == helper.adapterPosition){
                    ColorUtil.getColor(R.color.red_f0142d)
                }else{
                    ColorUtil.getColor(R.color.black)
                })
            }
            // The focus tag's visibility follows whether this cell is the selected one.
            helper.setGone(R.id.ivFocusTag, selected == helper.adapterPosition)

            helper.getView<TextView>(R.id.tvLabel).apply {
                text = item.text
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)  //12sp
                setTextColor(if(selected == helper.adapterPosition){
                    ColorUtil.getColor(R.color.red_f0142d)
                }else{
                    ColorUtil.getColor(R.color.gray_888888)
                })
            }
        }
    }


    /**
     * Paged list of assets for one grid type. The outer fragment sets type and bossOrgId and
     * starts each load.
     */
    class ContentFra: ListViewFragment<AssetsListResp,IPresenter<*>>(){

        /**
         * Always equals the grid position selected in the outer fragment.
         */
        var type = TYPE_SYSTEM

        /**
         * Used both in the list request and in the customer detail URL.
         */
        var bossOrgId = 0L

        class MAdapter:BaseQuickAdapter<AssetsListResp, BaseViewHolder>(R.layout.item_my_assets){
            override fun convert(helper: BaseViewHolder, item: AssetsListResp?) {
                if(item == null) return
                helper.run {
                    getView<ImageView>(R.id.ivHead).loadImage(
                        item.userHeadImg,
                        defaultResource = R.mipmap.ic_default_user
                    )
                    setText(R.id.tvName, item.userName)
                        .setText(R.id.tvPhone, item.userPhone)
                        .setText(R.id.tvTime, "绑定时间: ${item.createTime.timeFormat()}")
                    // The phone view's visibility follows whether the phone is non-empty.
                    setGone(R.id.tvPhone, !item.userPhone.isNullOrEmpty())
                }
            }
        }

        /**
         * Own pull-to-refresh is turned off because the outer refreshLayout drives reloads.
         */
        override fun initView() {
            super.initView()
            isInit = true
            refreshLayout.setEnableRefresh(false)
        }

        override fun getAdapter(): BaseQuickAdapter<*, *> {
            // Reuses the existing adapter, or builds one whose item click opens the customer
            // detail page from bossOrgId and the item's customerId.
            return adapter ?: MAdapter().apply {
                setOnItemClickListener { _, _, position ->
                    val item = getItem(position)
                    if(item == null) return@setOnItemClickListener
                    WebActivity.start(
                        requireActivity(),
                        WebUrlHelper.getCustomerDetailUrl("", bossOrgId, "${item.customerId}"),
                        true)
                }
            }
        }

        /**
         * Returning false stops a resume from loading, so loads come only from reload and from tab
         * changes.
         */
        override fun loadDataOnResume(): Boolean {
            return false
        }

        override fun loadData(pageIndex: Int) {
            super.loadData(pageIndex)
            // Each type fills exactly one filter: system sends state [4], mine sends [1,2,3], and
            // the return types leave stateArr null.
            val stateArr = when(type){
                TYPE_SYSTEM -> arrayListOf(4)
                TYPE_MY -> arrayListOf(1,2,3)
                else -> null
            }

            // Not returned sends back-visit state [0] and returned sends [1,2,3], while system and
            // mine leave it null. For example, TYPE_RETURN sends null and [1,2,3].
            val backStateArr = when(type){
                TYPE_NO_RETURN -> arrayListOf(0)
                TYPE_RETURN -> arrayListOf(1,2,3)
                else -> null
            }
            // Asks for 10 rows per page of the given pageIndex.
            val obj = AssetsListReq(
                AccountHelper.getUser().orgId,
                this.bossOrgId,
                stateArr,
                backStateArr,
                null,
                pageIndex = pageIndex,
                pageSize = 10
            )

            HttpApiService.createRequest(HttpApiService.api.getAssetsList(obj))
                .lifeOnMain(this)
                .subscribe(object : RequestObserver<List<AssetsListResp>>() {
                    // A null list is handed to refreshing as an empty list.
                    override fun onSucceed(data: List<AssetsListResp>?) {
                        this@ContentFra.refreshing(data ?: arrayListOf<AssetsListResp>())
                    }

                    // After the base error handling, refreshingFail is told that the page failed.
                    override fun onError(code: Int, msg: String?) {
                        super.onError(code, msg)
                        this@ContentFra.refreshingFail()
                    }
                })
        }
    }

}
