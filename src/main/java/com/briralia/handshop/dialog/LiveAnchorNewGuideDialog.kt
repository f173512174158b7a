/*
 * Shows a sequence of highlight guides over four target views, one at a time, and signals
 * completion on a PublishSubject. showLiveGuide builds the ordered configs, starts the chain and
 * returns the subject. showOfConfig takes the next config from a shared iterator, builds and shows
 * its guide, and the guide's dismiss callback calls showOfConfig again with the same iterator.
 * Steps therefore appear in list order, and true is emitted only after the last one is dismissed.
 */
package com.briralia.handshop.dialog

import android.app.Activity
import android.os.Build
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.briralia.beautiful.R
import com.briralia.handshop.guide.GuideBuilder
import com.briralia.handshop.helper.GeneralComponent
import com.briralia.handshop.utils.dp
import io.reactivex.subjects.PublishSubject

/**
 * 直播间引导
 */
class LiveAnchorNewGuideDialog {
  /**
   * One guide step: the view to highlight, the component drawn beside it and optional extra
   * builder settings.
   */
  class GuideConfig(
    var targetId: Int,
    var component: GeneralComponent,
    var configFun: (GuideBuilder.() -> Unit)? = null
  )

  companion object {
    fun showLiveGuide(act: FragmentActivity): PublishSubject<Boolean> {
      val ob = PublishSubject.create<Boolean>()
      val configs = mutableListOf<GuideConfig>()

      // Shared settings for the first three steps: content and target anchors, a last offset of 0
      // below API 17 and 4dp otherwise, and 12dp of space around the target on every side.
      val configFun: (GuideBuilder.() -> Unit) = {
        setContentAnchor(
          GuideBuilder.CONTENT_ANCHOR_HIDE,
          GuideBuilder.TARGET_ANCHOR_LEFT,
          0,
          0,
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) 0
          else 4.dp.toInt()
        )
        setTargetSpaceLeft(12.dp.toInt())
        setTargetSpaceTop(12.dp.toInt())
        setTargetSpaceRight(12.dp.toInt())
        setTargetSpaceBottom(12.dp.toInt())
      }

      configs.apply {
        add(
          GuideConfig(
            R.id.layoutLiveCoverAll, GeneralComponent(R.layout.guide_live_create_step1), configFun
          )
        )
        add(
          GuideConfig(
            R.id.imgObtainShop, GeneralComponent(R.layout.guide_live_create_step2, 2), configFun
          )
        )
        add(
          GuideConfig(
            R.id.imgSettingMore,
            GeneralComponent(
              R.layout.guide_live_create_step3,
              2,
              Gravity.TOP,
              5.dp.toInt()
            ),
            configFun
          )
        )
        // The last step passes an empty block, so none of the shared anchor or spacing settings
        // apply to it.
        add(
          GuideConfig(
            R.id.tvPublish, GeneralComponent(R.layout.guide_live_create_step4, 2), { }
          )
        )
      }

      showGuides(act, configs, ob)
      return ob
    }

    fun showGuides(
      act: FragmentActivity, configs: List<GuideConfig>, ob: PublishSubject<Boolean>
    ) {
      // With an empty list nothing is shown and ob never emits.
      if (configs.isNotEmpty()) showOfConfig(act, configs.iterator(), ob)
    }

    fun showOfConfig(
      act: FragmentActivity,
      iterator: Iterator<GuideConfig>,
      ob: PublishSubject<Boolean>
    ) {
      // Reached again from each dismiss; once the iterator is exhausted this emits true a single
      // time.
      if (iterator.hasNext()) {
        iterator.next().let {
          GuideBuilder().apply {
            // Optional settings run before the target and component are set on the builder.
            it.configFun?.invoke(this)
            setTargetViewId(it.targetId)
            addComponent(it.component)
            setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
              override fun onShown() {}
              override fun onDismiss() {
                // 当前引导关闭后显示下一个
                showOfConfig(act, iterator, ob)
              }

            })
          }.createGuide().show(act as Activity)
        }
      } else ob.onNext(true)
    }

  }
}
