/*
 * Runs the one-key phone login through UMVerifyHelper and reports each stage to one
 * caller-supplied listener. Construction builds a token listener, registers the app secret and
 * wraps the helper in a CustomUiConfig. startOneKeyLogin stores the listener, sets up the auth
 * page and requests a token; the SDK then answers through onTokenSuccess or onTokenFailed, which
 * turn its string codes into OneKeyLoginResult values. getPhoneNumber later trades that token with
 * the backend for the mobile number. The startAuthUiSuccess flag is shared across these methods
 * and is reset by start, quit and release.
 */
package com.umeng.uverify

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.fasterxml.jackson.databind.JsonNode
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.dialog.LoadingDialog
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.onekeylogin.CustomUiConfig
import com.briralia.handshop.utils.lifecycleNor

import org.json.JSONObject

/**
 * 一键登录工具类 老版本
 */
class OneKeyLoginHelperOld private constructor(
        val activity: FragmentActivity,
        val cmd: Int,
        private val authLoginAttachActivityCallBack: () -> Unit
) {
    /**
     * Set once the auth page reports it opened, so the page-launch result reaches the listener at
     * most once per startOneKeyLogin call.
     */
    private var startAuthUiSuccess = false
    private lateinit var mPhoneNumberAuthHelper: UMVerifyHelper
    private var mUIConfig: CustomUiConfig? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Assigned from outside this class; getPhoneNumber hands it to RequestObserver, and
     * showLoadingDialog does nothing while it is null.
     */
    var loginAuthActivity: Activity? = null
        get() = field

    init {
        // Runs during construction, so mPhoneNumberAuthHelper is assigned before any public method
        // reads it; reading the lateinit field earlier would throw.
        init()
    }

    companion object {
        fun getInstance(
                activity: FragmentActivity,
                cmd: Int,
                authLoginActivityCallBack: () -> Unit
        ): OneKeyLoginHelperOld {
            // Every call builds a new helper with its own SDK listener; nothing is cached here.
            return OneKeyLoginHelperOld(activity, cmd, authLoginActivityCallBack)
        }
    }

    fun init() {
        val tokenListener = object : UMTokenResultListener {
            override fun onTokenSuccess(s: String) {
                val umTokenRet = UMTokenRet.fromJson(s)
                // Any code other than the two handled below produces no callback.
                when (umTokenRet.code) {
                    "600001" -> { //拉起授权页成功回调
                        Log.i("OneKeyLoginHelper", "唤起授权页成功：$s")
                        if (!startAuthUiSuccess) {
                            // Only this result carries the parsed umTokenRet; the token result
                            // below carries just the token string.
                            oneKeyLoginListener?.onSuccess(OneKeyLoginResult(OneKeyLoginResult.CODE_START_AUTHPAGE_SUCCESS, umTokenRet = umTokenRet))
                        }
                        startAuthUiSuccess = true
                    }
                    "600000" -> { //获取Token成功
                        Log.i("OneKeyLoginHelper", "获取token成功：$s")
                        oneKeyLoginListener?.onSuccess(OneKeyLoginResult(OneKeyLoginResult.CODE_GET_TOKEN_SUCCESS, token = umTokenRet.token))
                        mUIConfig?.hideLoading()
                    }
                }
            }

            override fun onTokenFailed(s: String) {
                Log.e("OneKeyLoginHelper", "获取token失败：$s")
                val umTokenRet = UMTokenRet.fromJson(s)
                // A null or empty SDK message is replaced with a fixed network-error text, so
                // onFailed always gets a non-empty msg.
                oneKeyLoginListener?.onFailed(OneKeyLoginResult(code = OneKeyLoginResult.CODE_FAIL,
                        msg = if (TextUtils.isEmpty(umTokenRet.msg)) "网络异常，请尝试重新登录" else umTokenRet.msg,
                        umTokenRet = umTokenRet))
                mUIConfig?.hideLoading()
            }
        }
        // Results of getLoginToken arrive only through tokenListener, not as return values.
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(activity, tokenListener)
        mPhoneNumberAuthHelper.setAuthSDKInfo(Config.oneKeyLoginAppSecret)
        mUIConfig = CustomUiConfig(mPhoneNumberAuthHelper)
    }


    /**
     * 重新登录提示弹框
     * */
    private fun showReLoginTipsDialog(activity: Activity) {
        val dialog = Dialog(activity, R.style.dialog)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_common_confirm, null)
        dialog.setContentView(view)
        view.findViewById<View>(com.briralia.beautiful.R.id.tvTitle)!!.visibility = View.GONE
        view.findViewById<View>(com.briralia.beautiful.R.id.btnCancel)!!.visibility = View.GONE
        view.findViewById<View>(R.id.centerLine)!!.visibility = View.GONE
        view.findViewById<TextView>(R.id.tvRemark)!!.text = "该账户密码已重置，请重新登录"
        val btnOk = view.findViewById<TextView>(com.briralia.beautiful.R.id.btnOk)!!
        btnOk.text = "确定"
        btnOk.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

    }

    /**
     * Null until startOneKeyLogin and again after release; every callback uses a safe call, so
     * events in those periods are dropped.
     */
    private var oneKeyLoginListener: OneKeyLoginListener? = null

    /**
     * 开始一键登录获取token流程
     */
    fun startOneKeyLogin(oneKeyLoginListener: OneKeyLoginListener) {
        this.oneKeyLoginListener = oneKeyLoginListener
        startAuthUiSuccess = false
        // The page is configured before the request so the SDK shows it with the custom UI;
        // loading is hidden first so no stale indicator remains.
        mUIConfig?.configAuthPage()
        mUIConfig?.hideLoading()
        // The 5000 is the timeout argument to getLoginToken; the outcome comes back asynchronously
        // through tokenListener.
        mPhoneNumberAuthHelper.getLoginToken(activity, 5000)
    }

    /**
     * token转手机号
     */
    fun getPhoneNumber(token: String) {
        HttpApiService.createRequest(HttpApiService.api.getUserPhoneVerify(token))
            .lifecycleNor(activity.lifecycle)
            .subscribe(object : RequestObserver<JsonNode?>(loginAuthActivity, true, true) {
                override fun onSucceed(data: JsonNode?) {
                    // A null body yields no callback at all; a missing "mobile" key gives an empty
                    // string via optString.
                    data?.let {
                        val jsonObject = JSONObject(it.toString())
                        val mobile = jsonObject.optString("mobile")
                        // The token is passed back together with the number so the listener holds
                        // both.
                        oneKeyLoginListener?.onSuccess(OneKeyLoginResult(OneKeyLoginResult.CODE_GET_PHONE_NUM_SUCCESS, phoneNumber = mobile, token = token))
                    }
                }
            })

    }

    /**
     * 退出一键登录页面
     */
    fun quitLoginPage() {
        startAuthUiSuccess = false
        mPhoneNumberAuthHelper.quitLoginPage()
    }

    /**
     * 显示加载对话框
     */
    fun showLoadingDialog() {
        // Nothing is shown while loginAuthActivity is null. Each call dismisses the dialog still
        // showing, then builds a new one and replaces the stored reference.
        loginAuthActivity?.let {
            dismissLoadingDialog()
            loadingDialog = LoadingDialog(it)
            loadingDialog?.horizontalShow("请稍候...")
        }
    }

    /**
     * 关闭加载对话框
     */
    fun dismissLoadingDialog() {
        // The reference is kept after dismissing; showLoadingDialog overwrites it with a new
        // dialog.
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

    }

    fun release() {
        startAuthUiSuccess = false
        mPhoneNumberAuthHelper.quitLoginPage()
        oneKeyLoginListener = null
        // init always assigns mUIConfig, so the non-null assertion holds for any constructed
        // helper.
        mUIConfig!!.release()
    }

    interface OneKeyLoginListener {
        fun onSuccess(oneKeyLoginResult: OneKeyLoginResult);
        fun onFailed(oneKeyLoginResult: OneKeyLoginResult)
        fun onViewClick(view: View)
    }

    /**
     * A result's code tells the stage; phoneNumber and token default to empty strings when a stage
     * does not fill them.
     */
    class OneKeyLoginResult(
            var code: Int,
            val phoneNumber: String = "",
            val token: String = "",
            var msg: String = "",
            val umTokenRet: UMTokenRet? = null
    ) {
        companion object {
            const val CODE_START_AUTHPAGE_SUCCESS = 2 //拉起授权页成功
            const val CODE_GET_PHONE_NUM_SUCCESS = 0 //获取手机号成功
            const val CODE_GET_TOKEN_SUCCESS = 0 //获取Token成功
            const val CODE_FAIL = -1 //失败
        }

        /**
         * Both success constants equal 0, so mobileNumSuccess and tokenSuccess are true for the
         * same results; a phone result and a token result differ only in whether phoneNumber is
         * filled.
         */
        val mobileNumSuccess get() = code == CODE_GET_PHONE_NUM_SUCCESS
        val tokenSuccess get() = code == CODE_GET_TOKEN_SUCCESS
    }
}
