package com.briralia.handshop.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleRequest
import com.fasterxml.jackson.databind.JsonNode

/**
 * A first-level category of one kind (categoryType, materialTypeId), new or renamed: an empty name
 * is refused; the page closes once the server kept it (the manager reloads on return).
 */
class EditFirstCategoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = intent.getSerializableExtra("item") as CategoryItem?
        title = if (item == null) "新增一级分类" else "编辑一级分类"
        val etName = EditText(this).apply {
            hint = "请输入分类名称"
            setText(item?.name ?: "")
        }
        val btnSave = Button(this).apply {
            text = "保存"
            setOnClickListener {
                val name = etName.text.toString().trim()
                if (name.isEmpty()) {
                    ViewUtils.showToast("请输入分类名称")
                    return@setOnClickListener
                }
                HttpApiService.api.saveCategory(
                    hashMapOf(
                        "id" to item?.id, "name" to name,
                        "categoryType" to intent.getIntExtra("categoryType", 0),
                        "materialTypeId" to intent.getLongExtra("materialTypeId", 0).takeIf { it > 0 }
                    )
                ).lifecycleRequest(lifecycle)
                    .subscribe(object : RequestObserver<JsonNode>(this@EditFirstCategoryActivity, true) {
                        override fun onSucceed(data: JsonNode?) {
                            finish()
                        }
                    })
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(etName)
            addView(btnSave)
        })
    }

    companion object {
        /** [withChildren]: the callers' flag for editing second-level categories too (both pass false; none are edited here). */
        fun start(activity: FragmentActivity, item: CategoryItem?, categoryType: Int, materialTypeId: Long?, withChildren: Boolean) {
            activity.startActivity(
                android.content.Intent(activity, EditFirstCategoryActivity::class.java)
                    .putExtra("item", item)
                    .putExtra("categoryType", categoryType)
                    .putExtra("materialTypeId", materialTypeId ?: 0L)
            )
        }
    }
}
