package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import io.reactivex.Observable

/**
 * Who can see a moment being released (NewReleaseDynamicActivity): all merchants (1) or only the
 * account itself (2); the result gives "visibleType". Chosen fans groups (3) are not offered: the
 * app has no list of them to choose from.
 */
class WhoCanSeeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "谁可以看"
        val visibleType = intent.getIntExtra("visibleType", 1)
        val options = RadioGroup(this)
        listOf(1 to "所有商户可见", 2 to "仅自己可见").forEach { (type, label) ->
            options.addView(RadioButton(this).apply {
                id = type
                text = label
            })
        }
        options.check(if (visibleType == 2) 2 else 1)
        val btnOk = Button(this).apply {
            text = "确定"
            setOnClickListener {
                setResult(Activity.RESULT_OK, Intent().putExtra("visibleType", options.checkedRadioButtonId))
                finish()
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(options)
            addView(btnOk)
        })
    }

    companion object {
        /** [groupId]: the groups the moment has now (kept by the caller unless another type is chosen). */
        fun start(activity: FragmentActivity, visibleType: Int, groupId: String?): Observable<ActivityResultInfo> =
            ActivityResultUtil(activity).startForResult(
                Intent(activity, WhoCanSeeActivity::class.java).putExtra("visibleType", visibleType)
            )
    }
}
