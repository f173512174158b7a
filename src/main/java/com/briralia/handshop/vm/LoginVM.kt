/*
 * Keeps one agreement answer in the agreeProtocol LiveData, which every page reads through
 * isAgreeProtocol. setLoginProtocol links a check box to that answer in both directions. The box's
 * change listener writes the LiveData, and an observer writes the box back, but only while the box
 * is attached to a window. Each side writes only when the value differs, so the two never call
 * each other in a loop. shakeProtocolView is the page's answer when the user goes on without
 * agreeing.
 */
package com.briralia.handshop.vm

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.CompoundButton
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.modle.Res.LoginConfigInfo
import com.briralia.handshop.utils.ViewUtils

/**
 * State shared by the sign-in pages of LoginActivity: the login options, whether the user agreed to
 * the service agreement and privacy policy (one answer for every page), the light/dark look of the
 * page and the camera permission of the scan page.
 */
class LoginVM : ViewModel() {

    var loginConfigInfo: LoginConfigInfo = LoginConfigInfo()

    val isLightMode = MutableLiveData(true)

    val haveCameraPermission = MutableLiveData(false)

    val agreeProtocol = MutableLiveData(false)

    val isAgreeProtocol: Boolean
        /**
         * A null LiveData value counts as not agreed. The JvmName keeps this getter's JVM name
         * apart from the isAgreeProtocol() function below, which has the same JVM name otherwise.
         */
        @JvmName("agreeProtocolValue") get() = agreeProtocol.value == true

    fun isAgreeProtocol(): Boolean = isAgreeProtocol

    fun isShowRegisterEntrance(): Boolean = loginConfigInfo.isShowRegisterEntrance

    /**
     * Puts the agreement text with its two links on the check box and keeps the box and
     * [agreeProtocol] in step.
     */
    fun setLoginProtocol(checkBox: CompoundButton, activity: Activity) {
        val appName = AppChannelConfig.appName()
        val text = SpannableStringBuilder("我已阅读并同意")
        appendLink(text, "《用户服务协议》") {
            WebActivity.start(activity, AppChannelConfig.userAgreement(), appName + "用户服务协议")
        }
        text.append("和")
        appendLink(text, "《隐私政策》") {
            WebActivity.start(activity, AppChannelConfig.privacyAgreement(), appName + "隐私协议")
        }
        checkBox.text = text
        checkBox.movementMethod = LinkMovementMethod.getInstance()
        // The box starts from the shared answer, so a page opened later shows what an earlier page
        // set.
        checkBox.isChecked = isAgreeProtocol
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (agreeProtocol.value != isChecked) agreeProtocol.value = isChecked
        }
        (activity as? LifecycleOwner)?.let { owner ->
            val observer = Observer<Boolean> { checked ->
                if (checkBox.isChecked != (checked == true)) checkBox.isChecked = checked == true
            }
            // The attach listener only hears attaches that happen after it is added, so a box
            // already on screen is observed right away.
            if (checkBox.isAttachedToWindow) agreeProtocol.observe(owner, observer)
            checkBox.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    agreeProtocol.observe(owner, observer)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Removing the observer on detach stops the LiveData from writing to a box
                    // that is off screen. Attaching again observes it once more.
                    agreeProtocol.removeObserver(observer)
                }
            })
        }
    }

    private fun appendLink(text: SpannableStringBuilder, link: String, onClick: () -> Unit) {
        val start = text.length
        text.append(link)
        // The clickable span covers just the link text appended above, from start to the new end.
        // With LinkMovementMethod set, a tap on it runs onClick.
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick()
            }

            // Links are blue without an underline, while the rest of the text keeps the box's own
            // look.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#638EE9")
                ds.isUnderlineText = false
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Asks the user to agree first and shakes the agreement line.
     */
    fun shakeProtocolView(view: View) {
        ViewUtils.showToast("请先阅读并同意用户服务协议和隐私政策")
        // CycleInterpolator(3f) swings the offset between -20 and +20 px three times over the 500
        // ms.
        view.startAnimation(TranslateAnimation(0f, 20f, 0f, 0f).apply {
            duration = 500
            interpolator = CycleInterpolator(3f)
        })
    }
}
