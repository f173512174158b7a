/*
 * Shows a full-screen guide dialog for the anchor that cannot be dismissed by back or outside
 * taps. It walks through three layouts in place and reports completion on a shared subject. rxShow
 * shows the dialog and hands back that subject, which emits true when the close button is tapped.
 * The companion's needShow does not use this dialog: by a stored per-user flag it picks between
 * running LiveAnchorNewGuideDialog's step guide, then clearing the flag, or emitting true at once.
 */
package com.briralia.handshop.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import butterknife.ButterKnife
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveSettingFragment
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.judge
import com.briralia.handshop.vm.LiveVM
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * 主播端引导弹框
 */
class LiveAnchorGuideDialog : SimpleDialog() {
  /**
   * One subject per dialog, returned by rxShow and signalled on close; as a PublishSubject it only
   * reaches subscribers attached before the emission.
   */
  val source by lazy { PublishSubject.create<Boolean>() }
  private val liveVM: LiveVM by activityViewModels()
  override fun initView() {
    super.initView()
    ButterKnife.bind(this, contentView)
    setSize(-1, -1)
    // Only observes if liveHelper already has a value; layout3's bottom padding is 75dp plus an
    // extra 100dp or 0dp, picked by the record flag.
    liveVM.liveHelper.value?.showRecordLiveData?.observe(this,
      Observer<Boolean> {
        contentView.findViewById<RelativeLayout>(R.id.layout3).setPadding(
          0, 0, 0, (it.judge(100.dp, 0.dp) + 75.dp).toInt()
        )
      })
    // Both the dialog and the fragment are made non-cancelable, so tvClose is the only way out and
    // the subject is not left without an emission.
    if (dialog != null) {
      dialog!!.setCancelable(false)
      dialog!!.setCanceledOnTouchOutside(false)
      isCancelable = false
    }
  }

  /**
   * Subscribe to the returned subject right away, since close emits later and nothing is replayed.
   */
  override fun rxShow(curAct: FragmentActivity): PublishSubject<Boolean> {
    super.rxShow(curAct)
    return source
  }

  /**
   * tvNext comes from com.briralia.beautiful.R, and the when branch must use the same class for the
   * id to match.
   */
  @OnClick(R.id.tvClose, com.briralia.beautiful.R.id.tvNext, R.id.tvNext2)
  fun onViewClicked(view: View) {
    // Steps run layout1, then layout2 via tvNext, then layout3 via tvNext2; each hides the current
    // layout and shows the next.
    when (view.id) {
      R.id.tvClose -> {
        dismiss()
        source.onNext(true)
      }
      com.briralia.beautiful.R.id.tvNext -> {
        ViewUtils.setVisible(requireView().findViewById<LinearLayout>(R.id.layout1), false)
        ViewUtils.setVisible(requireView().findViewById<RelativeLayout>(R.id.layout2), true)
      }

      R.id.tvNext2 -> {
        ViewUtils.setVisible(requireView().findViewById<RelativeLayout>(R.id.layout2), false)
        ViewUtils.setVisible(requireView().findViewById<RelativeLayout>(R.id.layout3), true)
      }
      else -> {}
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.dialog_live_anchor_guide
  }
  companion object {
    @JvmStatic
    fun needShow(activity: FragmentActivity): Observable<Boolean> {
      // The flag defaults to true, so the guide runs the first time; when the flag is false the
      // caller still gets a single true.
      return PreferUtil.getInstance().getUserAppSetting(LiveSettingFragment.SP_ANCHOR_SHOW_GUIDE, true).judge(
        getOb(true).flatMap {
          LiveAnchorNewGuideDialog.showLiveGuide(activity).doOnNext {
            // Cleared only after the guide chain emits, so a guide left unfinished will show again
            // next time.
            PreferUtil.getInstance().putUserAppSetting(LiveSettingFragment.SP_ANCHOR_SHOW_GUIDE, false)
          }
        }, Observable.just(true))
    }
  }
}
