package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.view.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.Observable

/**
 * Ticks the second-level categories of one category; 确定 gives them all back, ticked or not, as
 * "childClassification".
 */
class ChooseClassificationChildActivity : BaseNoMvpActivity() {

    private val children = ArrayList<CategoryItem>()

    override fun layoutId(): Int = R.layout.activity_choose_classification_child

    override fun initView() {
        super.initView()
        val parent = intent.getSerializableExtra(EXTRA_CATEGORY) as? CategoryItem
        parent?.childCategoryList?.let { children.addAll(it) }
        findViewById<TitleBar>(R.id.titleBar).setTitle(parent?.name ?: "选择分类").setTvOperation("确定") {
            setResult(Activity.RESULT_OK, Intent().putExtra("childClassification", children))
            finish()
        }
        val adapter = object : BaseQuickAdapter<CategoryItem, BaseViewHolder>(R.layout.item_fenlei, children) {
            override fun convert(helper: BaseViewHolder, item: CategoryItem) {
                helper.setText(R.id.fenlei, item.name)
                    .setVisible(R.id.iv_choose, item.isSelected)
                    .setGone(R.id.ivTurn, false)
                    .setGone(R.id.tvSelectClassification, false)
                    .setGone(R.id.bottomSpace, false)
                    .setGone(R.id.tip, false)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            children[position].setSelect(!children[position].isSelected)
            adapter.notifyItemChanged(position)
        }
        findViewById<RecyclerView>(R.id.rvChildCategory).apply {
            layoutManager = LinearLayoutManager(this@ChooseClassificationChildActivity)
            this.adapter = adapter
        }
    }

    companion object {
        private const val EXTRA_CATEGORY = "category"
        private const val EXTRA_MOMENT_TYPE = "momentType"

        /** Ticks the children of [category] (of [momentType]); the result carries "childClassification". */
        fun start(activity: FragmentActivity, category: CategoryItem, momentType: Int): Observable<ActivityResultInfo> =
            ActivityResultUtil(activity).startForResult(
                Intent(activity, ChooseClassificationChildActivity::class.java)
                    .putExtra(EXTRA_CATEGORY, category)
                    .putExtra(EXTRA_MOMENT_TYPE, momentType)
            )
    }
}
