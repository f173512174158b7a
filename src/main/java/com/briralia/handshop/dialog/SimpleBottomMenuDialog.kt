package com.briralia.handshop.dialog

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.fragment.MyFollowShopFragment
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleAct
import io.reactivex.Observable

/** The bottom menus that pick where to take content from. */
object SimpleBottomMenuDialog {

    /**
     * 快速导入 of the product centre: the upstream shops the account follows, whose goods it
     * takes into its own product centre.
     */
    fun showProductCenterQuickImport(activity: FragmentActivity) {
        val menu = BottomFunctionListDialog()
        menu.rxShow(activity, listOf(KeyValue().setValue("从关注的商户导入")))
            .lifecycleNor(activity)
            .subscribe { position ->
                menu.dismiss()
                if (position == 0) {
                    MyFollowShopFragment::class.java.startWithSampleAct(
                        activity, "我关注的商户", bundleOf("hideStatics" to true)
                    )
                }
            }
    }

    /**
     * 快捷导入 of the moment centre, as a stream: the upstream shops the account follows, whose
     * moments it syncs into its own (each shop's sync settings are on its page). Emits once the
     * shops were opened, so the release page that asked can close. [hideStatics]: the shops list
     * leaves out its statistics; [materialTypeId]: the creation type the release page was opened
     * for (the shops' moments are synced whatever their type).
     */
    fun showMomentCenterQuickImportRx(activity: FragmentActivity, hideStatics: Boolean, materialTypeId: Long?): Observable<Boolean> {
        val menu = BottomFunctionListDialog()
        return menu.rxShow(activity, listOf(KeyValue().setValue("从关注的商户导入")))
            .take(1)
            .filter { position -> position == 0 }
            .map {
                menu.dismiss()
                MyFollowShopFragment::class.java.startWithSampleAct(
                    activity, "我关注的商户", bundleOf("hideStatics" to hideStatics)
                )
                true
            }
    }
}
