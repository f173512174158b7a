/*
 * Hosts a poster-editing screen whose poster fragment depends on a type code. A caller launches it
 * through start with the type and one or two URLs, and gets back an Observable of the activity
 * result. initView reads the type, sets the title and, for some types, the description. It then
 * mounts the matching fragment, built from the intent's URLs. On finish, the fragment's current
 * URLs are returned as result extras.
 */
package com.briralia.handshop.activity.promotask

import android.app.Activity
import android.content.Intent
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.R
import com.briralia.handshop.activity.BaseNoMvpActivity
import com.briralia.handshop.fragment.promotast.IntoGroupPosterFragment
import com.briralia.handshop.fragment.promotast.PublicizePosterFragment
import com.briralia.handshop.fragment.promotast.TaskPosterFragment
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.TitleBar

import io.reactivex.Observable

class CreateTaskPosterActivity : BaseNoMvpActivity() {

    companion object {
        const val POSTER_TYPE_ACTIVITY = 1
        const val POSTER_TYPE_LIVE = 3
        const val POSTER_TYPE_PUBLICIZE = 2
        const val POSTER_TYPE_PROMOTION_INTO_GROUP_CODE = 4

        const val EXTRA_POSTER_TYPE = "EXTRA_POSTER_TYPE"

        /**
         * The empty-string defaults mean both URL extras are always present when launched through
         * start, which the non-null assertions in getPosterFragment rely on.
         */
        fun start(
            activity: FragmentActivity,
            posterType: Int,
            posterUrl: String = "",
            customizePosterUrl: String = ""
        ): Observable<ActivityResultInfo> {
            return intent<CreateTaskPosterActivity>(activity).let {
                it.putExtra(EXTRA_POSTER_TYPE, posterType)
                it.putExtra("poster_url", posterUrl)
                it.putExtra("EXTRA_CUSTOMIZE_POSTER_URL", customizePosterUrl)


                // The result arrives later through the returned Observable, built by
                // ActivityResultUtil from the host activity.
                ActivityResultUtil(activity).startForResult(it)
            }
        }
    }

    override fun layoutId() = R.layout.activity_task_poster

    /**
     * Starts as 1, the activity type, and is overwritten in initView before getPosterFragment
     * reads it.
     */
    var posterType = 1
    override fun initView() {
        super.initView()
        // A missing intent or extra falls back to 1, so such a launch behaves like the activity
        // poster type.
        posterType = intent?.getIntExtra(EXTRA_POSTER_TYPE, 1) ?: 1

        // Only the activity and into-group types replace the tvDesc text; the other types keep the
        // layout's text, and an unknown type gets an empty title.
        val title = when (posterType) {
            POSTER_TYPE_ACTIVITY -> {
                ViewUtils.setHtmlText(findViewById<TextView>(R.id.tvDesc), "4、默认底图取自创建活动时在PC后台设置的“活动页海报图”字段，你也可以在PC后台进行修改")
                "设置活动页海报图"
            }
            POSTER_TYPE_PUBLICIZE -> {
                "设置宣传海报图"
            }
            POSTER_TYPE_LIVE->{
                "设置直播间海报图"
            }
            POSTER_TYPE_PROMOTION_INTO_GROUP_CODE -> {
                ViewUtils.setHtmlText(findViewById<TextView>(R.id.tvDesc), "4、你也可以保存默认底图到本地，参考默认图片的位置重新设计")
                "设置推广进群码海报图"
            }
            else -> {
                ""
            }
        }
        findViewById<TitleBar>(R.id.titleBar).setTitle(title)
        addFragmentToActivity(supportFragmentManager, getPosterFragment(), com.briralia.beautiful.R.id.layoutContent)
    }

    lateinit var taskPosterFragment: TaskPosterFragment;
    private fun getPosterFragment(): TaskPosterFragment {
        var posterUrl = ""
        var customizePosterUrl = ""
        intent?.let {
            // These assertions throw if the activity is started without both extras.
            posterUrl = it.getStringExtra("poster_url")!!
            customizePosterUrl = it.getStringExtra("EXTRA_CUSTOMIZE_POSTER_URL")!!
        }

        // Example: type 3 builds PublicizePosterFragment from the type and posterUrl only; type 4,
        // or an unknown value such as 5, builds IntoGroupPosterFragment from both URLs.
        return when (posterType) {
            POSTER_TYPE_ACTIVITY,POSTER_TYPE_PUBLICIZE,POSTER_TYPE_LIVE -> {
                taskPosterFragment = PublicizePosterFragment.newInstance(posterType,posterUrl)
                taskPosterFragment;
            }
            POSTER_TYPE_PROMOTION_INTO_GROUP_CODE -> {
                taskPosterFragment = IntoGroupPosterFragment.newInstance(posterUrl, customizePosterUrl)
                taskPosterFragment;
            }
            else -> {
                taskPosterFragment = IntoGroupPosterFragment.newInstance(posterUrl, customizePosterUrl)
                taskPosterFragment;
            }
        };
    }

    override fun finish() {
        // RESULT_OK is set on every finish, including back navigation. This step needs
        // taskPosterFragment to have been assigned in initView.
        Intent().let {
            it.putExtra("poster_url", taskPosterFragment.posterUrl)
            it.putExtra("EXTRA_CUSTOMIZE_POSTER_URL", taskPosterFragment.customizePosterUrl)
            setResult(Activity.RESULT_OK, it)
        }

        super.finish()
    }

}
