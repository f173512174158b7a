/*
 * Builds a bottom dialog from the "bossList" argument, one inflated TextView row per store. A tap
 * hands that store to the observer and then closes the dialog.
 */
package com.briralia.handshop.release_moment.view

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.dialog.BaseDialogFragment
import com.briralia.handshop.release_moment.model.BossStoreData

/**
 * Lists the stores a staff member works in ("bossList") and reports the one tapped; the store
 * already chosen ("currItem", optional) shows selected.
 */
class BossStoreListDialog : BaseDialogFragment<BossStoreData>() {

    override fun getLayoutId(): Int = R.layout.dialog_boss_store_list

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        val args = requireArguments()
        @Suppress("UNCHECKED_CAST")
        val list = args.getSerializable("bossList") as? List<BossStoreData> ?: emptyList()
        val current = args.getParcelable<BossStoreData>("currItem")
        val container = findViewById<LinearLayout>(R.id.layoutStores)
        // Clearing first keeps a repeated initView from adding the stores twice.
        container.removeAllViews()
        list.forEach { store ->
            val row = LayoutInflater.from(context)
                .inflate(R.layout.item_moments_pick_row, container, false) as TextView
            // A store with no name shows its id; with neither, the row is blank.
            row.text = store.orgName ?: store.orgId?.toString() ?: ""
            // Matched by orgId alone; without "currItem" no row is selected.
            row.isSelected = current != null && current.orgId == store.orgId
            row.setOnClickListener {
                onObserverDataChange(store)
                dismissAllowingStateLoss()
            }
            container.addView(row)
        }
    }
}
