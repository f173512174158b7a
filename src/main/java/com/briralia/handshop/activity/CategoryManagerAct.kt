/*
 * Lists the shop's product categories of type 1 and lets the user add, rename and delete them.
 * initView wires the title bar, the list and the add button, then calls loadCategories, which
 * fetches every category and replaces the adapter's rows. Adding and renaming both go through
 * inputName, which saves the name and reloads the whole list on success. Deleting asks for
 * confirmation first, then removes the one row locally. Each request is passed the activity's
 * lifecycle.
 */
package com.briralia.handshop.activity

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.R
import com.briralia.handshop.adapter.CategoryManagerAdapter
import com.briralia.handshop.dialog.CommonInputDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.req.CategoryReqData
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.TitleBar

/**
 * 分类管理 of the product centre: the shop's product categories (categoryType 1), to add, rename
 * and delete; the product centre's category filter lists them.
 */
class CategoryManagerAct : BaseNoMvpActivity() {

    /**
     * Rows are set only by loadCategories and removed one at a time by delete.
     */
    private val adapter = CategoryManagerAdapter(null)

    override fun layoutId(): Int = R.layout.activity_category_manager

    override fun initView() {
        super.initView()
        findViewById<TitleBar>(R.id.titleBar).setTitle("分类管理")
            .setBackBtnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rvCategory).run {
            layoutManager = LinearLayoutManager(this@CategoryManagerAct)
            adapter = this@CategoryManagerAct.adapter
        }
        // Child clicks are routed by view id to edit or delete. A position whose getItem is null
        // is ignored.
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.btnEdit -> inputName(item)
                R.id.btnDel -> delete(item, position)
            }
        }
        findViewById<View>(R.id.btnAddCategory).setOnClickListener { inputName(null) }
        loadCategories()
    }

    private fun loadCategories() {
        // Only categoryType 1 is asked for, the same type that saveCategory writes.
        HttpApiService.api.getAllCategoryList(CategoryReqData().apply { categoryType = 1 })
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<List<CategoryItem>>() {
                // A null answer is passed to the adapter as null, and any list is copied into a
                // mutable one.
                override fun onSucceed(data: List<CategoryItem>?) {
                    adapter.setNewData(data?.toMutableList())
                }
            })
    }

    /** A new category ([item] null) or a new name for [item]; an empty name is refused. */
    private fun inputName(item: CategoryItem?) {
        CommonInputDialog.builder(this).apply {
            setTitle(if (item == null) "新增分类" else "编辑分类")
            setEditHint("请输入分类名称")
            item?.name?.let { setText(it) }
            // The listener's result decides whether the name is accepted: a null or blank name
            // shows a toast and is refused, so a saved name is never blank.
            setCheckValueListener { name ->
                if (name.isNullOrBlank()) ViewUtils.showToast("请输入分类名称")
                !name.isNullOrBlank()
            }
        }.rxShow().lifecycleNor(lifecycle)
            .subscribe { name ->
                HttpApiService.api.saveCategory(
                    hashMapOf("id" to item?.id, "name" to name.trim(), "categoryType" to 1)
                ).lifecycleRequest(lifecycle)
                    .subscribe(object : RequestObserver<JsonNode>(this, true) {
                        // The map sent before this holds the item's id, which is null for a new
                        // category, and the trimmed name. On success the list is reloaded rather
                        // than patched.
                        override fun onSucceed(data: JsonNode?) {
                            loadCategories()
                        }
                    })
            }
    }

    private fun delete(item: CategoryItem, position: Int) {
        SimpleDialog.buildConfirmDialog("确定删除此分类？", "确定", "取消", this)
            .rxShow(this)
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Boolean>() {
                override fun fire(value: Boolean?) {
                    // Only an explicit true goes on; false or null ends here without a request.
                    if (value != true) return
                    HttpApiService.api.deleteCategory(item.id)
                        .lifecycleRequest(lifecycle)
                        .subscribe(object : RequestObserver<JsonNode>(this@CategoryManagerAct, true) {
                            override fun onSucceed(data: JsonNode?) {
                                // The row leaves the adapter at the clicked position without a
                                // reload.
                                adapter.remove(position)
                            }
                        })
                }
            })
    }

    companion object {
        fun start(activity: FragmentActivity) {
            ViewUtils.startActivity(android.content.Intent(activity, CategoryManagerAct::class.java), activity)
        }
    }
}
