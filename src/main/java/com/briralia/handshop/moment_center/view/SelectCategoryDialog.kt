/*
 * Bottom-sheet picker: show stores the moment and boss org in the arguments and returns the
 * Observable from dataShow, and initView reads them back to request the category list. Each
 * top-level category becomes a row, followed by its direct children with a deeper indent. Tapping
 * a row emits that category through the same Observable and closes the dialog.
 */
package com.briralia.handshop.moment_center.view

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.dialog.BaseDialogFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.req.CategoryReqData
import com.briralia.handshop.utils.lifecycleRequest
import io.reactivex.Observable

/**
 * Picks the category a moment goes into: lists the store's moment categories of the moment's
 * type (and their child categories, indented) and reports the one tapped.
 */
class SelectCategoryDialog : BaseDialogFragment<CategoryItem>() {

    override fun getLayoutId(): Int = R.layout.dialog_select_category

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        val args = requireArguments()
        // The as? cast gives null for a missing or other-typed argument, and momentType is then
        // sent as null.
        val info = args.getSerializable("dynamicInfo") as? DynamicInfo
        // getLong gives 0 when the key is absent; 0 is sent as null rather than as an org id.
        val bossOrgId = args.getLong("bossOrgId").takeIf { it != 0L }
        HttpApiService.api.getAllCategoryList(
            CategoryReqData(
                null, null, null, null, 2, info?.momentType, null,
                null, null, bossOrgId, 999, null
            )
        )
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<List<CategoryItem>>() {
                override fun onSucceed(data: List<CategoryItem>?) {
                    showCategories(data ?: emptyList())
                }
            })
    }

    private fun showCategories(list: List<CategoryItem>) {
        val container = findViewById<LinearLayout>(R.id.layoutCategories)
        // Clears earlier rows so a repeated call does not duplicate the list.
        container.removeAllViews()
        // The empty hint shows only for an empty list, which includes a null response.
        findViewById<View>(R.id.tvEmpty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        list.forEach { item ->
            addRow(container, item, 0)
            // Only one level of children is listed; children of a child are not shown.
            item.childCategoryList?.forEach { addRow(container, it, 1) }
        }
    }

    private fun addRow(container: LinearLayout, item: CategoryItem, level: Int) {
        val row = LayoutInflater.from(context)
            .inflate(R.layout.item_moments_pick_row, container, false) as TextView
        row.text = item.name ?: item.categoryName ?: ""
        // The left padding is multiplied by level + 1, so level 0 keeps it and level 1 doubles it
        // (e.g. 15 px becomes 30 px); top and bottom padding are set to 0.
        row.setPadding(row.paddingLeft * (level + 1), 0, row.paddingRight, 0)
        row.setOnClickListener {
            // The choice is emitted before the dialog closes. dismissAllowingStateLoss lets the
            // close run even after the host's state has been saved.
            onObserverDataChange(item)
            dismissAllowingStateLoss()
        }
        container.addView(row)
    }

    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, info: DynamicInfo, bossOrgId: Long): Observable<CategoryItem> {
            return SelectCategoryDialog().apply {
                arguments = bundleOf("dynamicInfo" to info, "bossOrgId" to bossOrgId)
            }.dataShow(activity.supportFragmentManager)
        }
    }
}
