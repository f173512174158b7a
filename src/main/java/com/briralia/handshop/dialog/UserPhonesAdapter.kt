/*
 * Binds each phone string into a row, blank for null, and registers ibCall as a child click so the
 * owner's item-child listener receives that row's position.
 */
package com.briralia.handshop.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R

class UserPhonesAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_user_phones, null) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(com.briralia.beautiful.R.id.tvPhone, item ?: "")
                .addOnClickListener(R.id.ibCall)
    }
}
