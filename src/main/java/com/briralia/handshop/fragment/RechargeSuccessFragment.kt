/*
 * Shows a result page after a recharge or an activity release, laid out according to an operation
 * type. The companion's startCommon packs the amount, type and time into the arguments, and
 * initView reads them once. initView shows the amount only when it is non-zero and sets the
 * description text and the two buttons per type. onClick later branches on the stored
 * operationType and amount, so those fields must be filled in initView before any click.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import butterknife.OnClick
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.MomentCenterActivity
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.view.CustomBgButton

//充值成功
class RechargeSuccessFragment : BaseFragment<IPresenter<*>>() {

  companion object {
    //充值成功
    const val TYPE_RECHARGE_SUCCESS = 1
    //活动差额充值成功
    const val TYPE_ACTIVITY_DIFFERENCE_RECHARGE_SUCCESS = 2
    //人气值活动发布成功
    const val TYPE_POPULARITY_RELEASE_ACTIVITY_SUCCESS = 3
    //快捷充值余额成功并发布替赞
    const val TYPE_FAST_RECHARGE_SUCCESS = 4

    /**
     * These are the argument keys. startCommon writes them and initView reads them as Long, Int
     * and Long respectively.
     */
    const val EXTRA_AMOUNT = "amount"
    const val EXTRA_OPERATION_TYPE = "operationType"
    const val EXTRA_TIME = "time"

    /**
     * amount and time default to 0, so only callers that need them, such as the activity-release
     * type for time, pass them.
     */
    fun startCommon(activity: FragmentActivity, operationType: Int, amount: Long = 0L, time: Long = 0L) {
      startCommon(RechargeSuccessFragment::class.java, activity, bundleOf(
          EXTRA_AMOUNT to amount,
          EXTRA_OPERATION_TYPE to operationType,
          EXTRA_TIME to time
      ))
    }
  }

  override fun layoutId(): Int = R.layout.fragment_recharge_success

  /**
   * The amount is kept so the fast-recharge branch of onClick can forward it to
   * ReleaseShortVideoRedPacketFragment.
   */
  private var amount: Long = 0

  //操作Type
  private var operationType: Int = TYPE_RECHARGE_SUCCESS

  override fun initView() {
    val arguments = arguments
    if (arguments != null) {
      amount = arguments.getLong(EXTRA_AMOUNT)
      // A missing type reads as 0, which matches no branch here. Only the amount handling applies,
      // and a btnOk click falls to the else branch.
      operationType = arguments.getInt(EXTRA_OPERATION_TYPE)
      val time = arguments.getLong(EXTRA_TIME)
      // For example, 5000 is formatted with formatPrice and shown next to the money symbol, while
      // 0 leaves those views as the layout defines them.
      if (amount != 0L) {
        ViewUtils.setVisible(requireView().findViewById(R.id.tvMoneySymbol), requireView().findViewById(R.id.tvAmount))
        requireView().findViewById<TextView>(R.id.tvAmount).text = amount.formatPrice()
      }

      when (operationType) {
        TYPE_RECHARGE_SUCCESS -> {
          requireView().findViewById<CustomBgButton>(R.id.btnCancel).text = "完成"
          requireView().findViewById<TextView>(R.id.tvDes).text = "当前账户余额：￥${AccountHelper.getOwnInfo().balance.formatPrice()}"
        }
        TYPE_ACTIVITY_DIFFERENCE_RECHARGE_SUCCESS -> {
          requireView().findViewById<TextView>(R.id.tvDes).text = "当前余额：￥${AccountHelper.getOwnInfo().balance.formatPrice()}"
          requireView().findViewById<CustomBgButton>(R.id.btnOk).visibility = View.VISIBLE
          requireView().findViewById<CustomBgButton>(R.id.btnOk).text = "继续发活动"
          requireView().findViewById<CustomBgButton>(R.id.btnCancel).visibility = View.GONE
        }
        TYPE_POPULARITY_RELEASE_ACTIVITY_SUCCESS -> {
          // This type hides the amount views even when a non-zero amount was passed, and shows the
          // activity start time formatted as yyyy-MM-dd HH:mm instead.
          ViewUtils.setGone(requireView().findViewById(R.id.tvMoneySymbol), requireView().findViewById(R.id.tvAmount))
          requireView().findViewById<TextView>(R.id.tvOperationTitle).text = "活动发布成功"
          requireView().findViewById<TextView>(R.id.tvDes).text = "活动开始时间：${time.formatDateTime("yyyy-MM-dd HH:mm")}"
          requireView().findViewById<CustomBgButton>(R.id.btnOk).visibility = View.VISIBLE
          requireView().findViewById<CustomBgButton>(R.id.btnOk).text = "去分享短视频"
          requireView().findViewById<CustomBgButton>(R.id.btnCancel).text = "完成"
        }

        TYPE_FAST_RECHARGE_SUCCESS -> {
          requireView().findViewById<CustomBgButton>(R.id.btnCancel).text = "返回"
          requireView().findViewById<TextView>(R.id.tvDes).text = "当前账户余额：￥${AccountHelper.getOwnInfo().balance.formatPrice()}"
          requireView().findViewById<CustomBgButton>(R.id.btnOk).visibility = View.VISIBLE
          requireView().findViewById<CustomBgButton>(R.id.btnOk).text = "继续设置活动"
        }
      }
    }
  }

  @OnClick(R.id.btnCancel, R.id.btnOk)
  fun onClick(v: View) {
    when (v.id) {
      R.id.btnOk -> {
        // initView makes btnOk visible only for types 2, 3 and 4, each with its own label.
        when (operationType) {

          TYPE_ACTIVITY_DIFFERENCE_RECHARGE_SUCCESS -> {
            activity?.finish()
          }
          TYPE_POPULARITY_RELEASE_ACTIVITY_SUCCESS -> {
            //去分享短视频
            MomentCenterActivity.start()
            // This closes the page after MomentCenterActivity is started.
            close()
          }
          TYPE_FAST_RECHARGE_SUCCESS -> {
            //快捷充值余额成功并发布替赞
            close()
            // Type 4 closes this page first, then opens the release flow with the recharged amount
            // read from the arguments.
            ReleaseShortVideoRedPacketFragment.fastRechargeRelease(requireActivity(), amount)
          }
          else -> activity?.finish()
        }
      }
      R.id.btnCancel -> {
        // Cancel finishes the whole host activity for every type, rather than only closing this
        // page.
        activity?.finish()
      }
    }
  }

}
