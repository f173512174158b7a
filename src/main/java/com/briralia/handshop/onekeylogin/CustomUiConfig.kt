/*
 * Customizes the one-key phone login page of UMVerifyHelper. It registers an XML layout that hosts
 * a MobileOneKeyLoginView, plus an auth UI config that hides or blanks most SDK-drawn elements.
 * Once the custom layout is created, initCustomView reads the phone number and vendor protocol
 * from the SDK's own views and hands them to the custom view. It then blanks the originals,
 * shrinks the SDK login button and binds that button to the custom view. configAuthPage has to run
 * before the page is shown, and release undoes the registrations afterwards.
 */
package com.briralia.handshop.onekeylogin

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.children

import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.view.UMAbstractPnsViewDelegate
import com.umeng.umverify.view.UMAuthRegisterXmlConfig
import com.umeng.umverify.view.UMAuthUIConfig
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.utils.AppUtil
import com.briralia.handshop.view.MobileOneKeyLoginView

class CustomUiConfig(val umVerifyHelper: UMVerifyHelper) {

    fun configAuthPage() {
        // Both removals run first, so each call starts with no registered XML or view config.
        umVerifyHelper.removeAuthRegisterXmlConfig()
        umVerifyHelper.removeAuthRegisterViewConfig()

        // Only API level 26 exactly gets SCREEN_ORIENTATION_BEHIND; every other level is locked to
        // sensor portrait.
        val isAndroidO = Build.VERSION.SDK_INT == Build.VERSION_CODES.O
        val screenOrientation: Int = if (isAndroidO) {
            ActivityInfo.SCREEN_ORIENTATION_BEHIND
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        // The delegate passes the inflated custom view and itself to initCustomView, which uses
        // the delegate to find mobileOneKeyLogin.
        umVerifyHelper.addAuthRegisterXmlConfig(
            UMAuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.layout_mobile_one_key_login, object : UMAbstractPnsViewDelegate() {
                    override fun onViewCreated(view: View) {
                        initCustomView(view, this)
                    }
                }).build()
        )

        // Logo, slogan, account switch, checkbox and nav return are hidden, and privacy starts
        // unchecked. The login button gets full-width-space text on a transparent background.
        // initCustomView repurposes the number, login and protocol views that stay visible.
        umVerifyHelper.setAuthUIConfig(
            UMAuthUIConfig.Builder()
                .setUncheckedImgPath("choose_n")
                .setCheckedImgPath("choose_y_60")
                .setPrivacyBefore("已阅读并同意")
                .setPrivacyEnd("意并授权${AppUtil.getAppName(MApplication.getInstance().applicationContext)}获得本机号码")
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#638ee9"))
                .setWebSupportedJavascript(true)
                .setWebViewStatusBarColor(Color.WHITE)
                .setWebNavReturnImgPath("ic_back_black_9dp")
                .setWebNavTextColor(Color.BLACK)
                .setWebNavColor(Color.WHITE)
                .setNavReturnHidden(true)
                .setNavColor(Color.WHITE)
                .setNavReturnImgPath("ic_back_black_9dp")
                .setNavText("")
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setCheckboxHidden(true)
                .setLightColor(true)
                .setStatusBarColor(Color.WHITE)
                .setWebNavTextSize(20)
                .setNumberSize(20)
                .setNumberColor(Color.BLACK)
                .setBottomNavColor(Color.WHITE)
                .setAuthPageActIn(
                    "animation_no",
                    "animation_no"
                ).setAuthPageActOut(
                    "animation_no",
                    "animation_no"
                )
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("page_background_color")
                .setLogBtnText("　")
                .setNumFieldOffsetY(174)
                .setNumberSize(26)
                .setLogBtnOffsetY(301)
                .setPrivacyOffsetY(473)
                .setLogBtnWidth(276)
                .setLogBtnHeight(50)
                .setLogBtnBackgroundPath("transparent")
                .setLogBtnTextColor(Color.BLACK)
                .setScreenOrientation(screenOrientation)
                .setHiddenLoading(true)
                .create()
        )
    }

    private fun initCustomView(v: View, delegate: UMAbstractPnsViewDelegate) {
        val mobileOneKeyLoginView = delegate.findViewById(R.id.mobileOneKeyLogin) as MobileOneKeyLoginView
        // Posting defers the work until after the view is attached, so the grandparent container
        // holding the SDK's number, login and protocol views can be reached.
        v.post {
            val container = v.parent.parent
            if (container is ViewGroup) {
                val containerView = container
                if (containerView.context is Activity) {
                    mobileOneKeyLoginView.setActivity(containerView.context as Activity)
                }
                // These lookups use !!, so they throw if the SDK layout lacks any of the three
                // ids.
                val phoneView = containerView.findViewById<RelativeLayout>(R.id.authsdk_number_view)!!
                val loginBtn = containerView.findViewById<RelativeLayout>(R.id.authsdk_login_view)!!
                val lpLogin = loginBtn.layoutParams
                // The SDK login button stays in the hierarchy but shrinks to 1x1 pixel, so it is
                // barely visible while still present for bindLoginBtn.
                lpLogin.height = 1
                lpLogin.width = 1
                loginBtn.requestLayout()
                val protocolView = containerView.findViewById<RelativeLayout>(R.id.authsdk_protocol_view)!!

                // The text of every TextView child goes to setMobileNum and is then replaced by a
                // full-width space, leaving the SDK number view blank.
                for (index in phoneView.children) {
                    if (index is TextView) {
                        val mobileNum = index.text
                        mobileOneKeyLoginView.setMobileNum(mobileNum)
                        index.text = "　"
                    }
                }
                for (view in protocolView.children) {
                    if (view is TextView) {
                        var vendorSpan: ClickableSpan? = null
                        val vendorText = view.text
                        var vendor: CharSequence? = null
                        if (vendorText is SpannableString) {
                            // Example: for the text ab《cd》, start is 2 and end is 5. vendor
                            // becomes subSequence(3, 5) = cd, and the first ClickableSpan found
                            // between 0 and 5 becomes vendorSpan.
                            val start = vendorText.indexOf("《")
                            val end = vendorText.indexOf("》")
                            if (start >= 0 && end < vendorText.length) {
                                vendor = vendorText.subSequence(
                                    start + 1,
                                    end
                                )
                                val clickSpans = vendorText.getSpans(
                                    0,
                                    end,
                                    ClickableSpan::class.java
                                )
                                if (clickSpans != null && clickSpans.isNotEmpty()) {
                                    vendorSpan = clickSpans[0]
                                }
                            }
                        }

                        // Text that is not a SpannableString reaches setProtocolInfo with a null
                        // vendor and a null span.
                        mobileOneKeyLoginView.setProtocolInfo(vendor, vendorSpan, view)
                        view.text = "　"
                    }
                }
                // Looked up again by the same id as loginBtn, this time with a null check instead
                // of !!.
                val loginBtnReal = containerView.findViewById<View>(R.id.authsdk_login_view)
                if (loginBtnReal != null) {
                    mobileOneKeyLoginView.bindLoginBtn(loginBtnReal)
                }
            }
        }

    }

    private var lastClickSpanTime: Long = 0

    /**
     * Clears the auth and UI click listeners and removes both registered configs that
     * configAuthPage set up.
     */
    fun release() {
        umVerifyHelper.setAuthListener(null)
        umVerifyHelper.setUIClickListener(null)
        umVerifyHelper.removeAuthRegisterViewConfig()
        umVerifyHelper.removeAuthRegisterXmlConfig()
    }

    /**
     * Delegates to the SDK's hideLoginLoading.
     */
    fun hideLoading() {
        umVerifyHelper.hideLoginLoading()
    }
}
