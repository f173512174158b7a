/*
 * Shows a page for one live-stream product and embeds its task list. initView reads a LiveShopInfo
 * from the arguments and fills the title bar and back button. It then shows the product image,
 * name and open-live time, and places a TaskCenterFragment built from the same info into
 * layout_content. Callers either embed the page through newInstance or open it as its own screen
 * through startActResult; both use the same bundle. liveInfo must be read before
 * taskCenterFragment is first touched, because the lazy value captures whatever liveInfo holds at
 * that moment.
 */
package com.briralia.handshop.dialog

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.databinding.FragTaskExcitationListBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.replace
import com.briralia.handshop.ext.throttleClick
import com.briralia.handshop.fragment.NoPresenterFragment
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.task.TaskCenterFragment
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.glideLoadOss
import com.briralia.handshop.utils.startCommonResult
import io.reactivex.Observable

class TaskExcitationListFrag : NoPresenterFragment() {

    /**
     * Stays null when arguments are missing; every later use goes through ?. so the views then
     * show empty or partial text.
     */
    private var liveInfo: LiveShopInfo? = null

    override fun initView() {
        arguments?.let {
            liveInfo = it.getParcelable("liveInfo")
        }
        // The binding may be null; both apply blocks are skipped then, but the child fragment is
        // still placed at the end of initView.
        val binder = content.getBinder<FragTaskExcitationListBinding>(this)
        //标题
        binder?.apply {
            includeTitleLayout?.apply {
                txtTitle.text="任务激励"
                btnBack.throttleClick {
                    finish()
                }
            }
        }

        binder?.apply {
            //直播商品信息
            ivProductIcon.apply {
                layoutParams.apply {
                    width=50.dp.toInt()
                    height=50.dp.toInt()
                }
                glideLoadOss(liveInfo?.img,50)
            }
            // Yields null when liveInfo or its name is null, which leaves the product name view
            // empty.
            tvProductName.text = liveInfo?.run {
                name?.let {
                    TextSpanHelper.createSpanText(
                        it,
                        16F,
                        ColorUtil.getColor(R.color.black)
                    )
                }
            }
            // String concatenation turns a null openLiveTime into the literal text null after the
            // label, rather than dropping the line.
            tvProductDesc.text= TextSpanHelper.createSpanText(
                "开播时间："+liveInfo?.openLiveTime?.formatDateTime("yyyy-MM-dd HH:mm"),
                13F,
                ColorUtil.getColor(R.color.grey_888888)
            )
        }

        // Runs after liveInfo is set above, so the first access to the lazy taskCenterFragment
        // builds it with the parsed info.
        childFragmentManager.replace(R.id.layout_content, taskCenterFragment)
    }

    /**
     * Built once on first access and reused, so every later replace call puts this same instance
     * back into layout_content.
     */
    val taskCenterFragment by lazy {
        TaskCenterFragment.taskExcitationInstance(liveInfo)
    }


    override fun layoutId(): Int = R.layout.frag_task_excitation_list

    companion object {
        /**
         * Used when this page is embedded as a fragment; the info travels in arguments, so it
         * survives re-creation through getParcelable.
         */
        fun newInstance(liveInfo:LiveShopInfo): TaskExcitationListFrag {
            return TaskExcitationListFrag().apply {
                arguments = bundle(liveInfo)
            }
        }

        /**
         * Opens this fragment as its own screen through startCommonResult and returns an
         * Observable that emits the ActivityResultInfo from that launch.
         */
        fun startActResult(context: FragmentActivity,liveInfo:LiveShopInfo): Observable<ActivityResultInfo> {
            return TaskExcitationListFrag::class.java.startCommonResult(
                context,
                bundle(liveInfo)
            )
        }

        /**
         * The key must match the getParcelable key in initView.
         */
        private fun bundle(liveInfo:LiveShopInfo)= bundleOf("liveInfo" to liveInfo)
    }
}
