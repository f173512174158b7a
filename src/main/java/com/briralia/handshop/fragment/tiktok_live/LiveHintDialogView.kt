/*
 * Inflates the live-hint layout into this LinearLayout and wires its four controls. One button
 * opens an external app through AppUtilKotlin, and the link text opens a help page in WebActivity.
 * The back button forwards to myClickListener.onBack. The close button lowers music volume, shows
 * a toast and then calls myClickListener.onCreate. The listener is read only at click time, so it
 * can be set after construction; while it is null, back does nothing and close still lowers the
 * volume and shows the toast.
 */
package com.briralia.handshop.fragment.tiktok_live

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.ext.requireActivity
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.utils.AppUtilKotlin
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.CustomBgButton

class LiveHintDialogView : LinearLayout {
    var myClickListener: MyClickListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Passing true attaches the inflated children to this view, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.dialog_live_hint, this, true)
        val tvLookLink: TextView = findViewById(R.id.tvLookLink)
        val btnBack: View = findViewById(com.briralia.beautiful.R.id.btnBack)
        val btnOpenDouYin: View = findViewById(R.id.btnOpenDouYin)
        val btnCloseDialog: CustomBgButton = findViewById(R.id.btnCloseDialog)

        btnOpenDouYin.setOnClickListener {
            AppUtilKotlin.openDouYin(context.requireActivity)
        }


        val helper = TextSpanHelper.newInstance().apply { append("如何开启?") }
        tvLookLink.setText(helper.build())
        tvLookLink.setOnClickListener {
            WebActivity.start(context.requireActivity, WebUrlHelper.howDyLive(), true)
        }
        btnBack.setOnClickListener {
            myClickListener?.onBack()
        }
        btnCloseDialog.setOnClickListener {
            // Volume is changed before the listener runs, so the host already has the lowered
            // level when onCreate fires.
            setVolumeTo10Percent()
            ViewUtils.showToast("开始直播，为保证效果，已降低音量，请勿退出")
            myClickListener?.onCreate()
        }
    }

    /**
     * Sets STREAM_MUSIC to maxVolume * 30 / 100 with integer division and flag 0, so no volume UI
     * is shown; for example, a maximum of 15 gives 450 / 100 = 4. It uses the application's
     * AudioManager rather than this view's context.
     */
    fun setVolumeTo10Percent() {
        //获取AudioManager实例
        val audioManager =
            MApplication.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager

        //获取最大音量
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // 设置音量为最大音量的30%
        val volumeToSet = maxVolume * 30 / 100
        // 设置新的音量
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeToSet, 0/* 不显示音量调节界面 */)
    }

    /**
     * Host callbacks, neither with arguments: onCreate follows the close button's volume and toast
     * steps, and onBack follows the back button.
     */
    interface MyClickListener {
        fun onCreate()
        fun onBack()
    }
}
