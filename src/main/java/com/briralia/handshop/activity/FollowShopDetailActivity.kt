/*
 * Shows one followed shop's logo, name and counts with an auto-sync switch, and hosts a goods or
 * material list fragment below them. initView reads the intent extras first, because the mode
 * (type), the header, the fragment choice and its arguments all depend on them; it then wires
 * pull-to-refresh, fills the header and adds the fragment. Types 1 and 4 are goods mode and every
 * other type is material mode. The mode decides which counts are shown, which server flag enables
 * the switch and which endpoint changes the sync setting. Turning the switch runs a VIP check,
 * then a confirm dialog, then the request, and the switch only shows the new state once the
 * request succeeds.
 */
package com.briralia.handshop.activity

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton

import androidx.fragment.app.FragmentActivity

import butterknife.OnCheckedChanged
import butterknife.OnClick

import com.fasterxml.jackson.databind.JsonNode
import com.kyleduo.switchbutton.SwitchButton
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ActivityFollowShopDetailBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.TextSpanHelperExt.getValue
import com.briralia.handshop.ext.TextSpanHelperExt.setValue
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.rootView
import com.briralia.handshop.fragment.BaseSimpleSearchFragment
import com.briralia.handshop.fragment.FollowShopDetailGoodListFragment
import com.briralia.handshop.fragment.FollowShopDetailMaterialListFragment
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.VipHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.toInt
import com.briralia.handshop.modle.Res.ClientInfo
import com.briralia.handshop.moment_center.model.FollowSyncRequest
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.simplefilter.SimpleFilterGroup
import com.briralia.handshop.view.simplefilter.SimpleFilterView

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_follow_shop_detail.*

import org.json.JSONObject

class FollowShopDetailActivity:BaseNoMvpActivity() {
    /**
     * Stays null when the extra is absent; showShopInfo then draws nothing and orgId falls back to
     * 0 everywhere it is sent.
     */
    private var clientInfo: ClientInfo? = null
    /**
     * Defaults to 1 (goods mode); type 3 also reads productId and type 5 also reads liveId and
     * shows the live hint.
     */
    var type = 1
    /**
     * Set only when the intent carries the key, so the fragment receives it only when a caller
     * supplied one.
     */
    var materialTypeId:Long?=null
    /**
     * Remains 0 unless type is 3, yet it is always put into the fragment and search arguments.
     */
    private var productId:Long=0
    private var liveId:Long=0

    /**
     * Assigned in initFragment; refresh, filter and search all go through this fragment.
     */
    private var listFragment: BaseSimpleSearchFragment<*,*>?=null

    override fun layoutId() = R.layout.activity_follow_shop_detail

    override fun initView() {
        super.initView()

        intent?.let {
            clientInfo = it.getParcelableExtra("clientInfo")
            type = it.getIntExtra("type", 1)
            if (type == 3){
                productId=it.getLongExtra("productId",0)
            }else if(type==5){
                liveId=it.getLongExtra("liveId",0)
                // Type 5 makes the live hint visible through the data-binding view found from the
                // root view.
                rootView?.getBinder<ActivityFollowShopDetailBinding>(this)?.tvHintLive?.visibility = true.visible
            }

            // The hasExtra check keeps materialTypeId null when the key is absent, rather than
            // storing the -1 default.
            if (it.hasExtra("materialTypeId")){
                materialTypeId=it.getLongExtra("materialTypeId",-1)
            }
        }

        setListener()

        showShopInfo()

        initFragment()
    }

    /**
     * For example type 3 or 5 returns false, so those screens run in material mode.
     */
    private fun isGoods():Boolean{
        return type == 1||type==4
    }

    /**
     * Installs the date-sort and sort groups in the side filter; a selection closes the right
     * drawer and hands the choices to the list fragment.
     */
    fun initFilterView(dateSortGroup: SimpleFilterGroup, sortGroupList: List<SimpleFilterGroup>) {
        simpleFilterView.setDateSortItem(dateSortGroup)
        simpleFilterView.setSortGroupList(sortGroupList)
        simpleFilterView.onSelectedListener = (object : SimpleFilterView.OnSelectedListener {
            override fun onSelected(
                dateSortGroup: SimpleFilterGroup?,
                sortGroupList: List<SimpleFilterGroup>?,
            ) {
                drawerLayout.closeDrawer(Gravity.RIGHT)
                // A null group list stays null; otherwise the fragment gets a mutable copy of it.
                listFragment?.filter(dateSortGroup, sortGroupList?.toMutableList())
            }

        })
    }

    private fun setListener(){
        // Load-more is turned off, and content is disabled while a refresh runs.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setDisableContentWhenRefresh(true)
        // A pull re-queries whether the switch may be operated and also refreshes the list; the
        // spinner stops only when refreshComplete is called.
        refreshLayout.setOnRefreshListener {
            clientInfo?.let {
                refreshEnableState(it.orgId)
            }

            listFragment?.refresh()
        }
    }

    /**
     * Only this call ends the pull-to-refresh animation started by the listener above.
     */
    fun refreshComplete(){
        refreshLayout.finishRefresh()
    }

    private fun showShopInfo(){
        clientInfo?.let {
            ImageProxy.loadOssTumbnailAsCircleCrop(it.orgLogo, imgShop, 50)
            tvShopName.text = it.orgName

            if (isGoods()) {
                // setCheckedNoEvent shows the stored setting without firing onCheckedChanged, so
                // drawing the header never starts the VIP and dialog flow.
                switchAutoSync.setCheckedNoEvent(it.enableProductAutoSync.isTrue())
                // With new items the total and the new count go into an HTML format string, for
                // example 12 and 3; with none only the plain total is shown.
                if (it.productNewCount > 0) {
                    tvShopGoodsInfo.text = StringUtil.fromHtml(
                        String.format(
                            getString(R.string.format_follow_shop_detail_good_info),
                            it.productCount.toString(),
                            it.productNewCount.toString()
                        )
                    )
                } else {
                    tvShopGoodsInfo.text = "共" + it.productCount + "个商品"
                }
                tvSyncGoodCount.text = "累计同步" + it.syncProductCount + "个商品"
            }else {
                switchAutoSync.setCheckedNoEvent(it.autoSyncSwitch.isTrue())
                if (it.momentNewCount > 0) {
                    tvShopGoodsInfo.text = StringUtil.fromHtml(
                        String.format(
                            getString(R.string.format_follow_shop_detail_moment_info),
                            it.momentCount.toString(),
                            it.momentNewCount.toString()
                        )
                    )
                } else {
                    tvShopGoodsInfo.text = "共" + it.momentCount + "个素材"
                }
                tvSyncGoodCount.text = "累计同步" + it.syncMomentCount + "个素材"
            }
            // The switch's enabled state is fetched after the header is drawn, so it changes only
            // when the response arrives.
            refreshEnableState(it.orgId)
        }
    }

    private fun refreshEnableState(orgId:Long){
        // The request is tied to the activity lifecycle, and only the success path is handled
        // here.
        HttpApiService.createLifecycleRequest(HttpApiService.api.getOperationAutoSyncInfo(orgId), lifecycle)
            .subscribe(object :RequestObserver<JsonNode>(){
                override fun onSucceed(result: JsonNode) {
                    // The Jackson node is re-parsed as org.json so optInt can be used; it returns
                    // 0 when the key is missing or not a number.
                    val json= JSONObject(result.toString())
                    if (isGoods()) {
                        val canOperationAutoSyncProductSwitch =
                            json.optInt("canOperationAutoSyncProductSwitch")
                        switchAutoSync.isEnabled = canOperationAutoSyncProductSwitch.isTrue()
                    } else {
                        val canOperationAutoSyncMomentSwitch =
                            json.optInt("canOperationAutoSyncMomentSwitch")
                        switchAutoSync.isEnabled = canOperationAutoSyncMomentSwitch.isTrue()
                    }
                }

            })
    }

    private fun initFragment(){
        // The fragment type follows the same goods/material split as the header.
        listFragment = if (isGoods()){
            FollowShopDetailGoodListFragment()
        }else{
            FollowShopDetailMaterialListFragment()
        }
        val args= Bundle()
        args.putLong("orgId",clientInfo?.orgId?:0L)
        args.putInt("type",type)
        args.putLong("productId",productId)
        args.putLong("liveId",liveId)
        materialTypeId?.let {
            args.putLong("materialTypeId",it)
        }
        // The arguments are set before the fragment is added so it can read them.
        listFragment!!.arguments=args

        supportFragmentManager.beginTransaction()
            .add(com.briralia.beautiful.R.id.layoutContainer,listFragment!!)
            .commit()
    }

    @OnClick(R.id.tvSearch,R.id.imgFilter)
    fun onClick(v:View){
        when(v.id){
            // Opens a search screen for the same fragment class with the same arguments except
            // materialTypeId; an OK result from it finishes this screen with OK as well, passing
            // the result up to startForResult callers.
            R.id.tvSearch->{
                val args=Bundle()
                args.putLong("orgId",clientInfo?.orgId?:0L)
                args.putLong("productId",productId)
                args.putLong("liveId",liveId)
                args.putInt("type",type)
                SimpleSearchActivity.start(this,listFragment!!.javaClass,args)
                    .`as`(HttpApiService.autoDisposable(lifecycle))
                    .subscribe(object :BaseObserver<ActivityResultInfo>(){
                        override fun fire(value: ActivityResultInfo?) {
                            if (value!=null&&value.resultCode== Activity.RESULT_OK){
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    })
            }
            R.id.imgFilter->{
                drawerLayout.openDrawer(Gravity.RIGHT)
            }
        }
    }

    @OnCheckedChanged(R.id.switchAutoSync)
    fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean){
        // verifyVip emits a Boolean, and the switch is first set to it; a false result leaves the
        // switch unchecked and stops here.
        VipHelper.verifyVip(this)
            .`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe(Consumer {
                if (compoundButton is SwitchButton) {
                    compoundButton.setCheckedNoEvent(it)
                } else {
                    compoundButton.isChecked = it
                }
                if (!it) {
                    return@Consumer
                }

                // keep the previous state until the change is confirmed
                if (compoundButton is SwitchButton) {
                    // The switch is put back to its previous state, for example back off when the
                    // user turned it on, until the dialog is confirmed and the request succeeds.
                    compoundButton.setCheckedNoEvent(isChecked.not())
                }
                // message is a delegated property backed by a TextSpanHelper through the imported
                // getValue/setValue extensions.
                var message by TextSpanHelper.newInstance()
                var title: String
                // 显示显示弹框再提示一下
                if (isGoods()) {
                    // The title and description follow both the mode and the requested state,
                    // giving four combinations.
                    title = if (isChecked) {
                        message = getString(R.string.str_open_sync_good_des)
                        "确定开启商品自动同步？"
                    } else {
                        message = getString(R.string.str_close_sync_good_des)
                        "确定关闭商品自动同步？"
                    }
                } else {
                    title = if (isChecked) {
                        message = getString(R.string.str_open_sync_dynamic_des)
                        "确定开启素材自动同步？"
                    } else {
                        message = getString(R.string.str_close_sync_dynamic_des)
                        "确定关闭素材自动同步？"
                    }
                }

                // The dialog emits true only on confirm; cancelling leaves the restored previous
                // state on the switch.
                SimpleDialog.buildConfirmDialog(title, message, "确定", "取消", this)
                    .rxShow(this)
                    .`as`(HttpApiService.autoDisposable(lifecycle))
                    .subscribe(object : BaseObserver<Boolean>() {
                        override fun fire(value: Boolean?) {
                            if (value == true) {
                                switchAutoSync(isChecked)
                            }
                        }
                    })
            })
    }

    /**
     * Sends orgId (0 when clientInfo is null) and the flag converted by toInt, using
     * enableProductAutoSync in goods mode and updateAutoSynDynamicSetting in material mode. Only a
     * successful response moves the switch, and it does so without firing events, so a failed
     * request leaves the old state.
     */
    fun switchAutoSync(isAutoSync:Boolean){
        val observer = object : RequestObserver<JsonNode>() {
            override fun onSucceed(result: JsonNode) {
                switchAutoSync.setCheckedNoEvent(isAutoSync)
            }
        }
        if (isGoods()){
            HttpApiService.createLifecycleRequest(
                HttpApiService.api.enableProductAutoSync(clientInfo?.orgId?:0L,isAutoSync.toInt()),
                lifecycle
            ).subscribe(observer)
        }else{
            HttpApiService.createLifecycleRequest(
                HttpApiService.api.updateAutoSynDynamicSetting(FollowSyncRequest(clientInfo?.orgId?:0L,isAutoSync.toInt())),
                lifecycle
            ).subscribe(observer)
        }
    }

    companion object {
        /**
         * Starts the screen without waiting for a result; materialTypeId is added only when given,
         * and putCommTitle receives null.
         */
        fun start(
            activity: FragmentActivity, materialTypeId: Long?=null,clientInfo: ClientInfo,
            type: Int
        ) {
            activity.intent<FollowShopDetailActivity>().run {
                putExtra("clientInfo", clientInfo).putExtra("type", type)
                materialTypeId?.let {
                    putExtra("materialTypeId",it)
                }
                putCommTitle(null)
                ViewUtils.startActivity(this, activity)
            }

        }

        /**
         * Passes productId with the type, and the returned Observable emits the result info when
         * this screen finishes, including the OK set after a successful search.
         */
        fun startForResult(activity: FragmentActivity,clientInfo: ClientInfo,type:Int,productId:Long):Observable<ActivityResultInfo>{
            return activity.intent<FollowShopDetailActivity>()
                .run {
                    putExtra("clientInfo", clientInfo).putExtra("type", type).putExtra("productId",productId)
                        .run {
                            ActivityResultUtil(activity).startForResult(this)
                        }
                }
        }

        /**
         * The same as startForResult but carrying liveId; the live hint is shown only when type is
         * 5.
         */
        fun startForResultOfLive(activity: FragmentActivity,clientInfo: ClientInfo,type:Int,liveId:Long):Observable<ActivityResultInfo>{
            return activity.intent<FollowShopDetailActivity>()
                .run {
                    putExtra("clientInfo", clientInfo).putExtra("type", type).putExtra("liveId",liveId)
                        .run {
                            ActivityResultUtil(activity).startForResult(this)
                        }
                }
        }
    }
}
