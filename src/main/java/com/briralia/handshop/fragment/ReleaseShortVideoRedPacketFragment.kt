/*
 * Runs a three-step flow for creating or editing a short-video red packet activity. The steps are
 * reward setup, activity rules, and payment/release. Each is a child fragment switched by
 * FragmentTabHandler, and the top RadioGroup is checked to match the visible tab. The shared state
 * is shortVideoRedPacketInfo: an empty orderNo means a new release, otherwise an edit of an
 * existing activity. On submit, the current step must pass checkData; in release mode the button
 * advances tabs until the last one, and then publishRedPacket verifies the pay password when
 * deduction applies, uploads a local icon, and calls publish or update. A release without
 * deduction continues into WeChat payment, and its result is also queried after the user returns
 * to the app.
 */
package com.briralia.handshop.fragment

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RadioGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import butterknife.OnClick
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.eventbus.EventMessage
import com.briralia.handshop.helper.PayHelperKt
import com.briralia.handshop.helper.WeChatPayHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.PayResult
import com.briralia.handshop.modle.ShortVideoRedPacketInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.req.PublishVideoRedPacketReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.oss.OssFileUpload
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.getJsonObject
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.view.TitleBar
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class ReleaseShortVideoRedPacketFragment : BaseFragment<IPresenter<*>>() {


    /**
     * Holds the three child steps in tab order; stays null until initView builds it, so every use
     * goes through a null-safe call.
     */
    private var fragmentTabHandler: FragmentTabHandler<ReleaseShortVideoRedPacketChildFragment<IPresenter<Any>>>? =
        null

    /**
     * Starts with an empty configs list. initView replaces the whole object with the edit info, or
     * copies only the configs from the last activity. Its orderNo decides release versus edit mode
     * for the rest of the screen.
     */
    var shortVideoRedPacketInfo: ShortVideoRedPacketInfo = ShortVideoRedPacketInfo(configs = ArrayList())
    override fun layoutId() = R.layout.fragment_release_short_video_red_packet


    override fun initView() {

        // Adjust-pan makes the soft keyboard move the window content up instead of resizing the
        // layout.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Bundle.getLong returns 0 when the key is absent, so this is null only when there are no
        // arguments at all; the value is handed to the reward step.
        val fastRechargeReleaseAmount =
            arguments?.getLong(EXTRA_FAST_RECHARGE_RELEASE_AMOUNT)
        // Kept in a field so publishRedPacket can read getFee from it later; it must exist before
        // the list below is built.
        shortVideoPayAndReleaseFragment = ShortVideoPayAndReleaseFragment()
        // The list order fixes the tab indices: 0 is reward, 1 is rules, and 2 (the last index) is
        // pay-and-release, which onClick treats as the publish step.
        fragmentTabHandler = FragmentTabHandler(
            childFragmentManager, listOf(
                ShortVideoSetRewardFragment.newInstance(fastRechargeReleaseAmount),
                ShortVideoRedPacketSetActRuleFragment(),
                shortVideoPayAndReleaseFragment!!,
            ) as List<ReleaseShortVideoRedPacketChildFragment<IPresenter<Any>>>,
            R.id.contentLayoutRedPacket
        )
        /*上次活动信息，可在其基础上快速修改*/
        val lastActivityInfo =
            arguments?.getParcelable<ShortVideoRedPacketInfo>(EXTRA_LAST_ACTIVITY_INFO)
        /*编辑活动信息*/
        val editActivityInfo =
            arguments?.getParcelable<ShortVideoRedPacketInfo>(EXTRA_EDIT_ACTIVITY_INFO)
        // Edit info takes priority over last-activity info. Editing opens on tab 1 and checks the
        // RadioGroup child at index 1 so the indicator matches.
        if (editActivityInfo != null) {
            shortVideoRedPacketInfo = editActivityInfo
            fragmentTabHandler?.showTab(1)
            requireView().findViewById<RadioGroup>(R.id.groupTop).check(
                    requireView().findViewById<RadioGroup>(R.id.groupTop).getChildAt(1).id,
                )
        } else {

            // Only the configs are copied from the last activity, so orderNo stays empty and the
            // screen remains in release mode.
            if (lastActivityInfo != null) {
                lastActivityInfo.configs?.forEach {
                    // Example: a config with prizeType 1, mode 1, redEnvelopeNum 10 and
                    // totalAmount 500 ends up with randomRedEnvelopeNum 10 and randomTotalAmount
                    // 500, totalAmount 0, and redEnvelopeNum and singleAmount null. The objects
                    // inside lastActivityInfo are changed in place before being shared.
                    if (it.prizeType == 1 && it.mode == 1) {
                        /*把数量和金额转存到随机字段，并清空原值*/
                        it.randomRedEnvelopeNum = it.redEnvelopeNum
                        it.randomTotalAmount = it.totalAmount
                        it.redEnvelopeNum = null
                        it.totalAmount = 0L
                        it.singleAmount = null
                    }
                }
                shortVideoRedPacketInfo.configs = lastActivityInfo.configs
            }
            fragmentTabHandler?.showTab(0)

            requireView().findViewById<RadioGroup>(R.id.groupTop).check(
                requireView().findViewById<RadioGroup>(R.id.groupTop).getChildAt(0).id,
            )
        }
        // The title-bar back button goes through the same interception as the system back key and
        // finishes only when nothing intercepts.
        requireView().findViewById<TitleBar>(R.id.titleBar).setBackBtnClickListener {
            if (!interceptBackPressed()) {
                finish()
            }
        }
    }

    /**
     * Assigned in initView, which runs before any submit, so the request can read the fee from the
     * pay step.
     */
    private var shortVideoPayAndReleaseFragment: ShortVideoPayAndReleaseFragment? = null


    /**
     * Nothing happens unless the visible step passes checkData. In edit mode, any tab publishes
     * directly, with no need to reach the last tab.
     */
    @OnClick(R.id.btnSubmit)
    fun onClick(v: View) {
        fragmentTabHandler?.let {
            if (it.currentFragment?.checkData() == true) {
                if (isRelease()) {
                    // With three steps, tab 2 publishes, while tabs 0 and 1 move forward one tab.
                    if (it.currentTab == it.fragments.size - 1) {
                        publishRedPacket()
                    } else {
                        toNext(it.currentFragment!!)
                    }
                } else {
                    publishRedPacket()
                }


            }
        }
    }

    /*发布或者修改红包活动*/
    private fun publishRedPacket() {
        // Combines the activity info, the fee from the pay step (null if that fragment is absent)
        // and the release flag into one request used for both publish and update.
        val publishVideoRedPacketReq = PublishVideoRedPacketReq(
            shortVideoRedPacketInfo,
            shortVideoPayAndReleaseFragment?.getFee(),
            isRelease(),

            )
        // Password verification runs only for a deducting release; every other case emits true
        // straight away. Everything after observeOn, namely the icon upload and the API call, runs
        // on the io scheduler.
        val just = publishVideoRedPacketReq.isDeduction.isTrue().let {
            Observable.just(it)
                .flatMap {
                    if (it && isRelease()) {
                        PayHelperKt.verificationPayPassword(requireActivity())
                    } else {
                        Observable.just(true)
                    }
                }
        }.observeOn(Schedulers.io())
        // An empty icon is first replaced by the default remote URL. The URL that uploadImg
        // returns is written back into iconUrl before the publish or update request is sent.
        just.flatMap {
            uploadImg(
                requireActivity(),
                getRealIconUrl(publishVideoRedPacketReq.iconUrl)
            )
        }
            .doOnNext { publishVideoRedPacketReq.iconUrl = it }
            .flatMap {
                // A new activity goes to publishRedPacket; one with an orderNo goes to
                // updateRedPacket with the same request type.
                if (isRelease()) {
                    HttpApiService.api.publishRedPacket(publishVideoRedPacketReq)
                } else {
                    HttpApiService.api.updateRedPacket(publishVideoRedPacketReq)
                }
            }
            .lifecycleRequest(requireActivity().lifecycle)
            .subscribe(object :
                    BaseObserver<Data<JsonNode>>(activity, true, true) {
                // Three outcomes. A deducting release posts event 1002, opens the success screen
                // and closes. A release without deduction passes the response data as a string to
                // wechatPay. An edit posts event 1002, shows a toast and finishes.
                override fun fire(t: Data<JsonNode>?) {
                    super.fire(t)
                    if (isRelease()) {
                        if (publishVideoRedPacketReq.isDeduction.isTrue()) {
                            EventBus.getDefault().post(EventMessage<Any>(1002))
                            /*未设置或为-1时，以服务器当前时间作为开始时间*/
                            val startTime = if (publishVideoRedPacketReq.startTime != null
                                && publishVideoRedPacketReq.startTime != -1L
                            ) {
                                publishVideoRedPacketReq.startTime ?: 0L
                            } else {
                                Config.serverTime()
                            }
                            // The success screen receives the total of all red packets and the
                            // resolved start time; a null or -1 start time is replaced by the
                            // server time.
                            RechargeSuccessFragment.startCommon(
                                requireActivity(),
                                3,
                                shortVideoRedPacketInfo.allRedPacketTotalAmount,
                                startTime
                            )
                            close()
                        } else {
                            wechatPay(requireActivity(), t?.data?.toString())
                        }
                    } else {
                        EventBus.getDefault().post(EventMessage<Any>(1002))
                        showToast("修改成功")
                        finish()
                    }
                }
            })
    }

    /**
     * Reads orderNo from the top level of the response and the WeChat payment fields from its
     * nested "sign" object. Nothing happens when data is null.
     */
    private fun wechatPay(activity: FragmentActivity, data: String?) {
        val orderNo = data?.getJsonObject()?.optString("orderNo")
        data?.getJsonObject()?.apply {
            /*   “mchId”:"",
     "prepayId":"",
     "paySign":"",
     "nonceStr":"",
     "timeStamp":"0"*/
            val wxPayObj = getJSONObject("sign")
            // The PayResult callback is one of two success paths; the other is the pay-result
            // query run after the app resumes, registered below.
            WeChatPayHelper.with(activity)
                .pay(
                    wxPayObj.optString("mchId"),
                    wxPayObj.optString("prepayId"),
                    wxPayObj.optString("paySign"),
                    wxPayObj.optString("nonceStr"),
                    wxPayObj.optString("timeStamp")
                )
                .lifecycleNor(activity.lifecycle)
                .subscribe(object : BaseObserver<PayResult>(activity, false, true) {
                    override fun fire(t: PayResult?) {
                        super.fire(t)
                        if (t?.isSuccess == true) {
                            EventBus.getDefault().post(EventMessage<Any>(1002))
                            // Unlike publishRedPacket, only -1 is swapped for server time here;
                            // the stored startTime is passed through otherwise.
                            val startTime = if (shortVideoRedPacketInfo.startTime == -1L) {
                                Config.serverTime()
                            } else {
                                shortVideoRedPacketInfo.startTime
                            }
                            RechargeSuccessFragment.startCommon(
                                activity,
                                3,
                                shortVideoRedPacketInfo.allRedPacketTotalAmount,
                                startTime
                            )
                            close()
                        }
                    }
                })
            /*从支付界面返回（先暂停再恢复）后查询支付结果*/
            var paused = false
            // Registers a fresh observer on each wechatPay call. It needs an ON_PAUSE, caused by
            // leaving for the payment app, followed by ON_RESUME before it queries the order
            // status.
            activity.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        paused = true
                    } else if (event == Lifecycle.Event.ON_RESUME && paused) {
                        // Removed on the first resume after a pause, so each payment attempt
                        // triggers at most one status query.
                        source.lifecycle.removeObserver(this)

                        // The query starts 1000 ms after resume and is skipped if the activity has
                        // been destroyed by then.
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!activity.isDestroyed){
                                HttpApiService.api.getPayResult(orderNo)
                                    .lifecycleRequest(activity.lifecycle)
                                    .subscribe(object :BaseObserver<JsonNode>(activity,true){
                                        override fun fire(t: JsonNode?) {
                                            if (activity.isDestroyed){
                                                return
                                            }
                                            // Parsed before super.fire; the status decides between
                                            // success and the retry dialog.
                                            val jsonObject = t?.toString()?.getJsonObject()
                                            super.fire(t)
                                            // Only status true counts as paid. A false or missing
                                            // status, or a null response, opens the retry dialog.
                                            if (jsonObject?.optBoolean("status")==true){
                                                EventBus.getDefault().post(EventMessage<Any>(1002))
                                                val startTime = if (shortVideoRedPacketInfo.startTime == -1L) {
                                                    Config.serverTime()
                                                } else {
                                                    shortVideoRedPacketInfo.startTime
                                                }
                                                RechargeSuccessFragment.startCommon(
                                                    activity,
                                                    3,
                                                    shortVideoRedPacketInfo.allRedPacketTotalAmount,
                                                    startTime
                                                )
                                                close()
                                            }else{
                                                // A retry reuses the same response data, so the same
                                                // order and sign fields are sent to WeChat again.
                                                replayPayDialog(activity,data)
                                            }
                                        }
                                    })
                            }
                        },1000)
                    }
                }
            })

        }
    }

    /**
     * Confirming calls wechatPay again, which starts a new payment and registers a new resume
     * observer; cancelling does nothing.
     */
    private fun replayPayDialog(activity: FragmentActivity, data: String?) {
        SimpleDialog.buildConfirmDialog("支付失败,请尝试重新支付", "重新支付", "取消", activity)
            .rxShow(activity)
            .lifecycleNor(activity.lifecycle)
            .subscribe {
                if (it) {
                    wechatPay(activity, data)
                }
            }
    }

    /**
     * Release mode means orderNo is null or empty; an edit carries an existing orderNo.
     */
    fun isRelease(): Boolean {

        // 如果 orderNo 为空，则返回 true，否则返回 false
        return shortVideoRedPacketInfo.orderNo.isNullOrEmpty()
    }

    /**
     * The default URL begins with http, so uploadImg returns it unchanged instead of uploading it.
     */
    private fun getRealIconUrl(path: String): String {
        return path.ifEmpty {
            "http://oss.example/app/images/ic_short_video_def_icon.png"
        }
    }

    /**
     * Any path starting with "http" (https included) is treated as already remote. Anything else
     * is uploaded through OssFileUpload, and the result is turned into a URL by
     * ImageProxy.makeHttpUrl.
     */
    private fun uploadImg(context: FragmentActivity, imgBack: String): Observable<String> {
        return if (imgBack.startsWith("http")) {
            Observable.just(imgBack)
        } else {
            Observable.just(imgBack)
                .flatMap {
                    OssFileUpload.uploadImage(it, context)
                }
                .map {
                    ImageProxy.makeHttpUrl(it)
                }
        }
    }


    /*
    拦截返回键.
*/
    override fun interceptBackPressed(): Boolean {
        // In edit mode the back press is never intercepted, so the caller simply finishes.
        if (!shortVideoRedPacketInfo.orderNo.isNullOrEmpty()) {
            return false
        }
        // On any tab after the first, back steps one tab backwards and consumes the press.
        if ((fragmentTabHandler?.currentTab ?: 0) > 0) {
            fragmentTabHandler?.let {
                toForward(it.currentFragment!!)
            }
            return true
        }

        // On the first tab of a new release, a confirm dialog is shown and the press is consumed
        // at once; finish runs only if the user confirms.
        SimpleDialog.buildConfirmDialog(
            "活动还没有发布，返回后将不会保存。是否确定取消发布？",
            "确定", "取消", context
        )
            .setCenterGravity()
            .rxShow(requireActivity())
            .lifecycleNor(lifecycle)
            .subscribe {
                if (it) {
                    finish()
                }
            }

        return true
    }

    /**
     * requireView throws if the view is not created yet, so this must run after onCreateView.
     */
    fun setTitle(title: String) {
        requireView().findViewById<TitleBar>(R.id.titleBar).setTitle(title)

    }

    /**
     * Same precondition as setTitle: the fragment's view must already exist.
     */
    fun setBtnText(btnText: String) {
        requireView().findViewById<Button>(R.id.btnSubmit).text = btnText
    }

    /**
     * Moves forward by one tab, then reads currentTab after showTab to check the matching
     * RadioGroup child.
     */
    fun toNext(fragment: ReleaseShortVideoRedPacketChildFragment<*>) {
        fragmentTabHandler?.let {
            it.showTab(it.currentTab + 1)
            requireView().findViewById<RadioGroup>(R.id.groupTop).check(
                requireView().findViewById<RadioGroup>(R.id.groupTop)
                    .getChildAt(it.currentTab).id,
            )
        }
    }

    /**
     * Mirror of toNext: steps back one tab and re-syncs the RadioGroup check.
     */
    fun toForward(fragment: ReleaseShortVideoRedPacketChildFragment<*>) {
        fragmentTabHandler?.let {
            it.showTab(it.currentTab - 1)
            requireView().findViewById<RadioGroup>(R.id.groupTop).check(
                requireView().findViewById<RadioGroup>(R.id.groupTop)
                    .getChildAt(it.currentTab).id,
            )
        }
    }

    /**
     * Indices outside 0 until the number of fragments, or a call before initView, are ignored
     * without any effect.
     */
    fun toIndex(index: Int) {
        if (fragmentTabHandler == null || index < 0 || index >= (fragmentTabHandler?.fragments?.size
                ?: 0)
        ) {
            return
        }
        fragmentTabHandler?.showTab(index)
        requireView().findViewById<RadioGroup>(R.id.groupTop).check(
            requireView().findViewById<RadioGroup>(R.id.groupTop)
                .getChildAt(fragmentTabHandler!!.currentTab).id,
        )
    }

    /**
     * The argument keys below are read back in initView.
     */
    companion object {

        const val EXTRA_FAST_RECHARGE_RELEASE_AMOUNT = "fastRechargeReleaseAmount"
        const val EXTRA_LAST_ACTIVITY_INFO = "lastActivityInfo"
        const val EXTRA_EDIT_ACTIVITY_INFO = "editActivityInfo"

        /**
         * @param amount 充值的金额快速的发布
         */
        fun fastRechargeRelease(activity: FragmentActivity, amount: Long) {
            // Starts this screen in release mode with the recharge amount, which initView passes
            // to the reward step.
            ReleaseShortVideoRedPacketFragment::class.java.startCommon(activity) {
                putLong(EXTRA_FAST_RECHARGE_RELEASE_AMOUNT, amount)
            }
        }

        fun editActivity(
            activity: FragmentActivity,
            shortVideoRedPacketInfo: ShortVideoRedPacketInfo
        ) {
            // Starts this screen with the activity to edit; initView then opens it on the rules
            // tab.
            ReleaseShortVideoRedPacketFragment::class.java.startCommon(activity) {
                putParcelable(EXTRA_EDIT_ACTIVITY_INFO, shortVideoRedPacketInfo)
            }
        }

    }

}
