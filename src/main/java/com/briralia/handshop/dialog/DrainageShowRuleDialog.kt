/*
 * Shows the rules of a popularity activity: its chosen category, plus an exclusion line when
 * exclusion is enabled. Callers use show with the activity, which stores it before the dialog
 * opens so initView can read the lateinit field.
 */
package com.briralia.handshop.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.beautiful.R
import com.briralia.handshop.modle.drainage.PopularityActivity
import kotlinx.android.synthetic.main.dialog_drainage_show_rule.*

class DrainageShowRuleDialog : SimpleDialog(){

    lateinit var popularityActivity: PopularityActivity

    override fun initView() {
        super.initView()
        val tvCategoryName = findViewById(R.id.tvCategoryName) as TextView
        val tvOther = findViewById(com.briralia.handshop.R.id.tvOther) as TextView
        findViewById(R.id.btnKnow).setOnClickListener { dismiss() }

        tvCategoryName.text = "选择分类：${popularityActivity.categoryName}"
        if(popularityActivity.isExclude){
            // A value of 2 selects the excluded-goods wording; any other value selects the
            // live-activity wording.
            tvOther.text = if(popularityActivity.isExcludeGood ==2)
                "其他：排除已经关联商品的视频"
            else
                "其他：排除已经关联直播活动的视频"

            layoutOther.visibility = View.VISIBLE
        }
    }

    // A null activity skips showing entirely, so initView never reads an unassigned lateinit
    // field.
    fun show(curAct: FragmentActivity, popularityActivity: PopularityActivity?){
        if(popularityActivity != null){
            this.popularityActivity = popularityActivity
            super.show(curAct)
        }

    }


    override fun getLayoutId(): Int = com.briralia.handshop.R.layout.dialog_drainage_show_rule
}
