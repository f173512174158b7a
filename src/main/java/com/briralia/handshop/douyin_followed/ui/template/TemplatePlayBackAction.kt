/*
 * Back action for the template play screen. A self-imported template that has not yet been
 * followed up first shows a confirm dialog warning that it will not be kept. The answer goes to
 * TemplatePlayBackObserver, bound to the fragment's lifecycle. Every other case goes back
 * immediately.
 */
package com.briralia.handshop.douyin_followed.ui.template

import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.utils.lifecycle

class TemplatePlayBackAction(
    val isImportBySelf: Boolean,
    val vm: TemplateDetailVM,
    val fra: TemplatePlayFra
) : () -> Unit {
    override fun invoke(): Unit =
        if (isImportBySelf){
            if (vm.alreadyFollowUpSelfImportTemplate){
                fra.requireActivity().onBackPressed()
            } else {
                SimpleDialog.buildConfirmDialog(
                    null,
                    "该模板还未跟拍，返回后不保存此模板，是否返回",
                    "确定",
                    "取消",
                    fra.requireActivity()
                ).rxShow(fra.requireActivity())
                    .lifecycle(fra.lifecycle)
                    .subscribe(TemplatePlayBackObserver(fra))
            }
        } else{
            fra.requireActivity().onBackPressed()
        }
}
