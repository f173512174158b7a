/*
 * Shows a fixed-text HintDialogOfJava on MApplication.topAct() each time this no-argument callback
 * is invoked.
 */
package com.briralia.handshop.blast_store.view.store_setting

import com.briralia.handshop.MApplication
import com.briralia.handshop.dialog.HintDialogOfJava

object UnpublishedWorksHint : () -> Unit {
    override fun invoke() {
        HintDialogOfJava
            .newInstance("开启后，门店及其员工可以使用总部指定的未发布作品")
            .show(MApplication.topAct())
    }
}
