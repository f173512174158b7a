/*
 * Runs the login screen, where the main button starts a WeChat authorization and hands the result
 * to YCLoginPresenter. weChatAuth creates a fresh PublishSubject and sends the auth request. The
 * reply comes back as an EventBus event, which weChatLoginSucess or weChatLoginFailed turns into
 * an emission or an error on that subject. The subscriber in onClick then calls the presenter's
 * weChatLogin, and the presenter reports back through YCLoginContract.View methods such as
 * toMainActivity. EventBus registration starts in initView and ends in onDestroy.
 */
package com.briralia.youshi.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import butterknife.OnClick
import butterknife.OnLongClick
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.uverify.OneKeyLoginHelperOld
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebViewNoCacheFragment
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.dialog.AppConfigSettingDialog
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.WXEntryError
import com.briralia.handshop.modle.WeChatInfo
import com.briralia.handshop.mvp.contract.YCLoginContract
import com.briralia.handshop.mvp.presenter.YCLoginPresenter
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.StatusBarUtil
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录界面
 */
class YouShiLoginFragment : BaseFragment<YCLoginPresenter>(), YCLoginContract.View {

    override fun layoutId(): Int {
        return R.layout.fragment_youshi_login
    }

    private var oneKeyLoginHelper: OneKeyLoginHelperOld? = null
    /**
     * Replaced on each weChatAuth call and read by both EventBus handlers, so only the subscriber
     * of the latest request receives a result.
     */
    private var publishSubject: PublishSubject<WeChatInfo>? = null

    override fun getPresenter(): YCLoginPresenter {
        return YCLoginPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.oneKeyLoginHelper?.release()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // Pairs with the unregister in onDestroy; the two @Subscribe handlers receive nothing
        // until this runs.
        EventBus.getDefault().register(this)
        StatusBarUtil.setTranslucentForImageViewInFragment(activity, 0, null)
    }

    @OnLongClick(R.id.contentRoot)
    fun onLongClick(v: View): Boolean {
        // Only non-release builds open the config settings dialog; returning true consumes the
        // long press either way.
        if (!Config.isReleasePackage())
            AppConfigSettingDialog().show()
        return true
    }

    @OnClick(R.id.btnOneKeyLogin, R.id.btnAlreadyHaveAccount)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnOneKeyLogin -> weChatAuth()
                .lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<WeChatInfo>() {
                    // A null emission is dropped instead of reaching the presenter.
                    override fun fire(value: WeChatInfo?) {
                        value?.let { mPresenter!!.weChatLogin(it) }
                    }
                })
            R.id.btnAlreadyHaveAccount -> oneKeyLogin()
        }
    }

    override fun interceptBackPressed(): Boolean {
        // Reports the process end to analytics before killing it, and returns true so the back
        // press counts as handled.
        MobclickAgent.onKillProcess(activity);
        android.os.Process.killProcess(android.os.Process.myPid());
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun weChatLoginSucess(weChatInfo: Array<String?>) {
        // Expects weChatAuth to have run first, because the subject is dereferenced with !!. The
        // array must also hold at least four non-null entries, which are mapped in order into
        // WeChatInfo.
        this.publishSubject!!
            .onNext(
                WeChatInfo(
                    weChatInfo[0]!!,
                    weChatInfo[1]!!,
                    weChatInfo[2]!!,
                    weChatInfo[3]!!
                )
            )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun weChatLoginFailed(wxEntryError: WXEntryError) {
        // Delivers the error text as an AppException, which terminates the current subject.
        // Another attempt relies on a new weChatAuth call creating a fresh subject.
        this.publishSubject?.onError(AppException(wxEntryError.errMsg))
    }


    override fun toMainActivity() {
        val intent = Intent()
        // NEW_TASK is set before the main activity starts, and RESULT_OK is set before this screen
        // finishes, so the caller receives a successful result.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        YCMainActivity.start(activity, intent)
        setResult(Activity.RESULT_OK)
        finish()
    }


    override fun weChatAuth(): PublishSubject<WeChatInfo> {
        // A new subject is made for each request. The scope and state below go into the SendAuth
        // request, and the app is registered with the channel's app id before the request is sent.
        this.publishSubject = PublishSubject.create<WeChatInfo>()
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "authorization_login"
        val wxapi = WXAPIFactory.createWXAPI(activity, AppChannelConfig.getWehcatAppId(), false)
        wxapi.registerApp(AppChannelConfig.getWehcatAppId())
        wxapi.sendReq(req)
        return this.publishSubject!!
    }


    override fun activateCourse() {
    }

    override fun userNotApplyPass(applyStatus: Int, pageUrl: String?) {
        // A null pageUrl is passed on as an empty string.
        WebViewNoCacheFragment.startWithActivity(requireActivity(), pageUrl ?: "")
    }

    override fun bindShopId(unionId: String?, weChatNickName: String?) {
    }

    private fun oneKeyLogin(){
    }
}
