package com.briralia.handshop.dialog

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.fragment.MyFollowShopFragment
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleAct

/** The bottom menus that pick where to take content from. */
object SimpleBottomMenuDialog {

    /**
     * 快速导入 of the product centre: the upstream shops the account follows, whose goods it
     * takes into its own product centre.
     */
    fun showProductCenterQuickImport(activity: FragmentActivity) {
        BottomFunctionListDialog().rxShow(activity, listOf(KeyValue().setValue("从关注的商户导入")))
            .lifecycleNor(activity)
            .subscribe { position ->
                if (position == 0) {
                    MyFollowShopFragment::class.java.startWithSampleAct(
                        activity, "我关注的商户", bundleOf("hideStatics" to true)
                    )
                }
            }
    }
}
