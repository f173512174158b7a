package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.Interface.CallBack
import com.briralia.handshop.R
import com.briralia.handshop.fragment.FirstCategoryFragment
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.view.TitleBar
import io.reactivex.Observable

/**
 * Picks a category (and its second-level ones) of one moment type: the category list of
 * [FirstCategoryFragment]. A pick that needs no more, or 确定, gives the choice back as "chooseData".
 */
class FirstCategoryAct : BaseNoMvpActivity() {

    private lateinit var fragment: FirstCategoryFragment

    override fun layoutId(): Int = R.layout.activity_first_category

    override fun initView() {
        super.initView()
        val materialTypeId = intent.getLongExtra(EXTRA_MATERIAL_TYPE_ID, 0L).takeIf { intent.hasExtra(EXTRA_MATERIAL_TYPE_ID) }
        val chosen = intent.getSerializableExtra(EXTRA_CATEGORY) as? CategoryItem
        fragment = FirstCategoryFragment().apply {
            this.materialTypeId = materialTypeId
            momentType = intent.getIntExtra(EXTRA_MOMENT_TYPE, 1)
            setClassification(chosen ?: CategoryItem.newInstanceDefault(materialTypeId))
            withCallBack(object : CallBack {
                override fun onCall() = finishWithChoice()
            })
        }
        findViewById<TitleBar>(R.id.titleBar).setTitle("选择分类").setTvOperation("确定") { finishWithChoice() }
        supportFragmentManager.beginTransaction().add(R.id.layoutCategoryContent, fragment).commit()
    }

    private fun finishWithChoice() {
        setResult(Activity.RESULT_OK, Intent().putExtra("chooseData", fragment.getSelectClassification()))
        finish()
    }

    companion object {
        private const val EXTRA_CATEGORY = "category"
        private const val EXTRA_MOMENT_TYPE = "momentType"
        private const val EXTRA_MATERIAL_TYPE_ID = "materialTypeId"

        /** Picks a category of [momentType] (11: coupons), [category] chosen first; the result carries "chooseData". */
        fun start(activity: FragmentActivity, category: CategoryItem?, momentType: Int, materialTypeId: Long?): Observable<ActivityResultInfo> =
            ActivityResultUtil(activity).startForResult(Intent(activity, FirstCategoryAct::class.java).apply {
                category?.let { putExtra(EXTRA_CATEGORY, it) }
                putExtra(EXTRA_MOMENT_TYPE, momentType)
                materialTypeId?.let { putExtra(EXTRA_MATERIAL_TYPE_ID, it) }
            })
    }
}
