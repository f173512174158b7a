/*
 * Builds the sign-in screen from the LoginConfigInfo in the intent, or from defaultLoginConfig if
 * there is none. initView keeps the types that can be shown and adds one strip button per type.
 * The order of loginTypes must match the order of the strip's children, because refreshLoginTypes
 * finds each button by index. showLoginPage swaps the fragment in layoutLoginContent and records
 * the key in curLoginType, so repeated taps do not rebuild the page. The one-key helper is created
 * on first use and released in onDestroy. When it fails, its type is disabled and the phone-code
 * page is shown.
 */
package com.briralia.handshop.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.briralia.handshop.R
import com.briralia.handshop.dialog.PrivacyPolicyDialog
import com.briralia.handshop.fragment.AccountPwdLoginFragment
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.fragment.MobileVerifyCodeLoginFragment
import com.briralia.handshop.fragment.ScanCodeLoginFragment
import com.briralia.handshop.modle.Res.LoginConfigInfo
import com.briralia.handshop.modle.Res.LoginTypeInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.onekeylogin.LoginUiConfig
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.vm.LoginVM
import com.umeng.uverify.OneKeyLoginHelperOld

/**
 * Sign-in screen. It hosts one page per sign-in type of [LoginConfigInfo] (phone code, account and
 * password, QR code) with a strip to switch between them. Carrier one-key sign-in is tried first when
 * it is the default; when it is unavailable the phone-code page stays.
 */
class LoginActivity : BaseNoMvpActivity() {

    /**
     * Scoped to the activity, so every BaseLoginFragment receives this same instance.
     */
    val loginVM: LoginVM by lazy { ViewModelProvider(this)[LoginVM::class.java] }

    /** The page of each sign-in type. */
    private val loginPages: Map<String, () -> Fragment> = mapOf(
        LoginTypeInfo.TYPE_SMS_LOGIN to { MobileVerifyCodeLoginFragment() },
        LoginTypeInfo.TYPE_PWD_LOGIN to { AccountPwdLoginFragment() },
        LoginTypeInfo.TYPE_SCAN_LOGIN to { ScanCodeLoginFragment() }
    )

    /** The sign-in types offered in the strip at the bottom. */
    private val loginTypes = ArrayList<LoginTypeInfo>()
    private var isLightMode = true
    private var oneKeyLoginHelper: OneKeyLoginHelperOld? = null
    /**
     * Key of the page shown now; null means none, so the next showLoginPage always replaces the
     * fragment.
     */
    private var curLoginType: String? = null

    override fun layoutId(): Int = R.layout.activity_login

    override fun initView() {
        loginVM.loginConfigInfo =
            intent.getParcelableExtra<LoginConfigInfo>(EXTRA_LOGIN_CONFIG) ?: defaultLoginConfig()
        val configInfo = loginVM.loginConfigInfo
        val uiConfig = LoginUiConfig.getLoginUiConfigInfo(this)
        ActivityCompat.requireViewById<TextView>(this@LoginActivity, R.id.tvLoginTitle).text = uiConfig.title
        ActivityCompat.requireViewById<TextView>(this@LoginActivity, R.id.tvLoginDesc).apply {
            text = uiConfig.desc
            visibility = if (uiConfig.desc.isEmpty()) View.GONE else View.VISIBLE
        }

        // Types with a page here, and carrier one-key sign-in.
        val types = configInfo.loginTypeList.filter {
            // Keys that are neither a page nor one-click are dropped and get no strip button.
            it.loginTypeKey in loginPages || it.loginTypeKey == LoginTypeInfo.TYPE_ONE_CLICK_LOGIN
        }.toMutableList()
        // loginTypes and the strip are filled from the same list in the same order, which keeps
        // index i of loginTypes on strip child i.
        loginTypes.addAll(types)
        val typeStrip = ActivityCompat.requireViewById<LinearLayout>(this@LoginActivity, R.id.layoutLoginType)
        types.forEach { type ->
            typeStrip.addView(TextView(this).apply {
                text = type.loginTypeName
                gravity = Gravity.CENTER
                textSize = 11f
                setOnClickListener { selectLoginType(type.loginTypeKey) }
            }, LinearLayout.LayoutParams(dp(56), dp(50)).apply {
                marginStart = dp(6)
                marginEnd = dp(6)
            })
        }
        loginVM.isLightMode.observe(this) { light ->
            isLightMode = light != false
            ActivityCompat.requireViewById<View>(this@LoginActivity, R.id.layoutLoginRoot)
                .setBackgroundColor(if (isLightMode) Color.WHITE else Color.BLACK)
            val textColor = if (isLightMode) Color.parseColor("#222222") else Color.WHITE
            ActivityCompat.requireViewById<TextView>(this@LoginActivity, R.id.tvLoginTitle).setTextColor(textColor)
            ActivityCompat.requireViewById<TextView>(this@LoginActivity, R.id.tvLoginDesc).setTextColor(textColor)
            // The strip is restyled on every mode change, including the first value after observe
            // starts.
            refreshLoginTypes()
        }

        // The privacy policy is asked once; declining it closes the app's sign-in.
        if (!PreferUtil.getInstance().isAgreePrivacyPolicy()) {
            val privacyPolicyDialog = PrivacyPolicyDialog()
            privacyPolicyDialog.rxShow(this).subscribe({ agreed ->
                if (agreed == true) privacyPolicyDialog.dismissAllowingStateLoss() else finish()
            }, { it.printStackTrace() })
        }

        // loginDefault is used only if the unfiltered loginTypeList contains it. For example, a
        // default that is absent from the list falls back to the phone code.
        val defaultType = configInfo.loginDefault.takeIf { key ->
            configInfo.loginTypeList.any { it.loginTypeKey == key }
        } ?: LoginTypeInfo.TYPE_SMS_LOGIN
        if (defaultType == LoginTypeInfo.TYPE_ONE_CLICK_LOGIN) {
            // The phone-code page is shown under the carrier page, so a failed attempt leaves it.
            showLoginPage(LoginTypeInfo.TYPE_SMS_LOGIN)
            startOneKeyLogin()
        } else {
            showLoginPage(defaultType)
        }
    }

    private fun selectLoginType(loginTypeKey: String) {
        if (loginTypeKey == LoginTypeInfo.TYPE_ONE_CLICK_LOGIN) {
            startOneKeyLogin()
        } else {
            showLoginPage(loginTypeKey)
        }
    }

    /**
     * Shows the page of [loginTypeKey]; the two types without a page fall back to the phone code.
     */
    fun showLoginPage(loginTypeKey: String) {
        // The one-click key, or any key without a page, resolves to the phone-code page.
        val pageType = if (loginTypeKey in loginPages) loginTypeKey else LoginTypeInfo.TYPE_SMS_LOGIN
        // The selection is updated before the early return, so the strip stays correct even when
        // the page does not change.
        loginTypes.forEach { it.isSelected = it.loginTypeKey == pageType }
        refreshLoginTypes()
        if (curLoginType == pageType) return
        curLoginType = pageType
        val fragment: Fragment = (loginPages[pageType] ?: loginPages.getValue(LoginTypeInfo.TYPE_SMS_LOGIN))()
        // Every newly shown page starts in light mode; the observer above then restyles the
        // screen.
        loginVM.isLightMode.value = true
        // commitNow attaches the fragment at once. AllowingStateLoss lets the swap run even after
        // the state has been saved, for example from a one-key callback.
        supportFragmentManager.beginTransaction()
            .replace(R.id.layoutLoginContent, fragment, pageType)
            .commitNowAllowingStateLoss()
    }

    /**
     * Shows which type is selected; a type that is not available is hidden.
     */
    private fun refreshLoginTypes() {
        val typeStrip = findViewById<LinearLayout>(R.id.layoutLoginType) ?: return
        loginTypes.forEachIndexed { index, type ->
            val tv = typeStrip.getChildAt(index) as? TextView ?: return@forEachIndexed
            // Disabled types are hidden, for example the one-click type after onFailed.
            tv.visibility = if (type.isEnable) View.VISIBLE else View.GONE
            tv.setTextColor(
                when {
                    type.isSelected -> if (isLightMode) Color.parseColor("#333333") else Color.parseColor("#222222")
                    isLightMode -> Color.parseColor("#888888")
                    else -> Color.WHITE
                }
            )
            tv.background = GradientDrawable().apply {
                // A 25dp radius on a 50dp-high button gives fully rounded ends.
                cornerRadius = dp(25).toFloat()
                when {
                    type.isSelected && isLightMode -> setColor(Color.parseColor("#EEEEEE"))
                    type.isSelected -> setColor(Color.parseColor("#A8FFFFFF"))
                    isLightMode -> {
                        setColor(Color.WHITE)
                        setStroke(dp(1), Color.parseColor("#DDDDDD"))
                    }
                    else -> setColor(Color.parseColor("#39000000"))
                }
            }
        }
    }

    /**
     * Converts dp to pixels and truncates. For example, 56dp at density 2.75 gives 154.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * New accounts are made by the first phone-code sign-in, so registering opens that page.
     */
    fun toRegisterAccountPage() {
        showLoginPage(LoginTypeInfo.TYPE_SMS_LOGIN)
    }

    private fun startOneKeyLogin() {
        // Created once and then reused for later taps.
        val helper = oneKeyLoginHelper ?: OneKeyLoginHelperOld.getInstance(this, 0) {}
            .also { oneKeyLoginHelper = it }
        helper.startOneKeyLogin(object : OneKeyLoginHelperOld.OneKeyLoginListener {
            override fun onSuccess(oneKeyLoginResult: OneKeyLoginHelperOld.OneKeyLoginResult) {
                when {
                    // The authorisation page opening is only a progress report; nothing happens
                    // until a later callback.
                    oneKeyLoginResult.code == OneKeyLoginHelperOld.OneKeyLoginResult.CODE_START_AUTHPAGE_SUCCESS -> {}
                    // The phone number is checked before the token, so a result that carries both
                    // uses the number.
                    oneKeyLoginResult.phoneNumber.isNotEmpty() -> {
                        // The number of this phone fills the phone-code page.
                        PreferUtil.getInstance().autoFillPhoneNum = oneKeyLoginResult.phoneNumber
                        helper.quitLoginPage()
                        // Clearing the key forces a fresh phone-code fragment, even if that page
                        // is already shown.
                        curLoginType = null
                        showLoginPage(LoginTypeInfo.TYPE_SMS_LOGIN)
                    }
                    // A result with a token but no number asks the helper for the number using
                    // that token.
                    oneKeyLoginResult.token.isNotEmpty() -> helper.getPhoneNumber(oneKeyLoginResult.token)
                }
            }

            override fun onFailed(oneKeyLoginResult: OneKeyLoginHelperOld.OneKeyLoginResult) {
                // The config and the strip both record that one-key sign-in is unavailable, which
                // hides its button.
                loginVM.loginConfigInfo.oneKeyLoginAvailable = false
                loginTypes.filter { it.loginTypeKey == LoginTypeInfo.TYPE_ONE_CLICK_LOGIN }
                    .forEach { it.isEnable = false }
                refreshLoginTypes()
                showLoginPage(LoginTypeInfo.TYPE_SMS_LOGIN)
            }

            override fun onViewClick(view: View) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper created in startOneKeyLogin, if there is one.
        oneKeyLoginHelper?.release()
    }

    /**
     * Super of the sign-in pages: they share the activity's [LoginVM].
     */
    abstract class BaseLoginFragment : BaseFragment<IPresenter<*>>() {

        /**
         * Taken from the activity, so it only works once the fragment is attached.
         */
        val loginVM: LoginVM by lazy { ViewModelProvider(requireActivity())[LoginVM::class.java] }

        /**
         * Draws the eye to the agreement that has to be accepted before signing in.
         */
        abstract fun shakeProtocolView()

        /** True once the page's views are made. */
        fun isInit(): Boolean = view != null && content != null
    }

    companion object {
        const val EXTRA_LOGIN_CONFIG = "LOGIN_CONFIG"

        /**
         * One-key first, then phone code, password and QR code.
         */
        fun defaultLoginConfig(): LoginConfigInfo = LoginConfigInfo().apply {
            parseData(
                "{\"loginDefault\":\"oneClickLogin\",\"oneClickLogin\":1,\"smsLogin\":1," +
                        "\"passwordLogin\":1,\"scanLogin\":1}"
            )
            // Set after parseData so the default config offers one-key sign-in whatever the parser
            // does.
            oneKeyLoginAvailable = true
        }

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(obtainIntent(context))
        }

        @JvmStatic
        fun obtainIntent(context: Context): Intent = Intent(context, LoginActivity::class.java).apply {
            // A context that is not an Activity needs NEW_TASK to start an activity. CLEAR_TASK
            // then empties that task, so sign-in becomes its only screen.
            if (context !is android.app.Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        }
    }
}
