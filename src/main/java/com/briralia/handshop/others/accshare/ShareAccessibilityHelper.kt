package com.briralia.handshop.others.accshare

import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.dialog.CommonConfirmDialog
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.share.tool.ShareTools
import com.briralia.handshop.sharecomponents.ShareWay
import com.briralia.handshop.utils.FileUtils
import io.reactivex.Observable

/**
 * Several images to an app that takes one at a time (Kuaishou, Douyin ...): the images are saved to
 * the gallery and the app is opened, so the user picks them there. The user is told so first.
 */
object ShareAccessibilityHelper {

    @JvmStatic
    fun shareAccessCheck(activity: FragmentActivity, appName: String, pack: String): Observable<Boolean> =
        CommonConfirmDialog.build(activity, "去发布", "取消")
            .setAlertStr("分享到$appName")
            .setRemark("图片将保存到相册，请在${appName}中选择图片发布")
            .rxShow()
            .filter { it }
            .flatMap { ShareTools.localImages(activity, ShareWay.WECHAT) }
            .map { paths ->
                paths.forEach { FileUtils.copy2Gallery(activity, it, FileUtils.getFileName(it)) }
                val launch = activity.packageManager.getLaunchIntentForPackage(pack)
                activity.startActivity(launch ?: Intent(Settings.ACTION_SETTINGS))
                ShareInfo.getInstance().imgMedia.isNotEmpty()
            }
}
