package com.briralia.handshop.dialog

import androidx.appcompat.app.AlertDialog
import com.briralia.handshop.Config
import com.briralia.handshop.MApplication

/**
 * The settings a test build runs with (a long press on the sign-in screen opens it): the backend's
 * hosts, the environment and the channel. They come from assets/server.properties or a system
 * property of the same name, so the dialog shows them and sets none.
 */
class AppConfigSettingDialog {

    fun show() {
        val activity = MApplication.getInstance().getTopAct() ?: return
        AlertDialog.Builder(activity)
            .setTitle("应用配置")
            .setMessage(
                "dataBaseUrl: ${Config.dataBaseUrl}\nh5RootUrl: ${Config.h5RootUrl}\nwsUrl: ${Config.wsUrl}\n" +
                    "ossBaseUrl: ${Config.ossBaseUrl}\nenv: ${Config.env}\nchannel: ${Config.appChannel}"
            )
            .setPositiveButton("确定", null)
            .show()
    }
}
