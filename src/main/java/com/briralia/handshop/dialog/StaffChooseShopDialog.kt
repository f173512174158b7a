/*
 * Adds one centred row per shop, 44dp high, to layoutContent when the view is built. Tapping a row
 * emits that shop's id and closes the dialog.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.utils.DesityUtil

/**
 * A staff member working for several shops picks the one a live is shared for; reports the
 * shop's org id.
 */
class StaffChooseShopDialog(private val shops: List<SpreadShopInfo.OrgInfo>) : BaseDialogFragment<Long>() {

    override fun getLayoutId(): Int = R.layout.dialog_staff_choose_shop

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        // If the layout has no LinearLayout with this id, no rows are added and the dialog has
        // nothing to emit.
        val content = findViewById(R.id.layoutContent) as? LinearLayout ?: return
        shops.forEach { shop ->
            content.addView(TextView(requireContext()).apply {
                text = shop.orgName
                textSize = 14f
                gravity = Gravity.CENTER
                setTextColor(0xFF222222.toInt())
                setOnClickListener {
                    // A shop without an id reports 0, which callers receive as an ordinary org id.
                    onObserverDataChange(shop.id ?: 0L)
                    dismiss()
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DesityUtil.dip2px(44f)))
        }
    }
}
