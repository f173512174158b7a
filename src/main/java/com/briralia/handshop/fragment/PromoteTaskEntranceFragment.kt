/*
 * Shows a list of five promotion entry points, each with a count of what is available. start()
 * launches SampleFragmentContainerActivity to host this fragment, with a copy of the caller's
 * arguments and a fixed title. initView asks the server for counts for the bossOrgId in the
 * TASK_INFO argument, then calls refreshView with the response. refreshView builds one MenuItem
 * per entry and binds them to the RecyclerView. It calls refreshView on failure too, so the list
 * appears either way. Tapping a row either opens TaskCenterActivity or hands the row's numeric
 * code and the fragment arguments to CheckFunctionAuthorityHelper.startStaffJump.
 */
package com.briralia.handshop.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.activity.TaskCenterActivity
import com.briralia.handshop.databinding.ItemPromoteInfoBinding
import com.briralia.handshop.databinding.LayoutRecyclerviewBinding
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.helper.AdapterHelper
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.visible
import org.json.JSONObject

class PromoteTaskEntranceFragment : BaseVMDBFragment<BaseVM, LayoutRecyclerviewBinding>() {


   companion object {

       fun start(fragmentActivity: FragmentActivity, args: Bundle) {
           // Copying into a new Bundle gives the intent its own instance rather than sharing the
           // caller's object.
           var argsCopy = Bundle()
           val resultUtil = ActivityResultUtil(fragmentActivity)
           val intent: Intent = SampleFragmentContainerActivity::class.java.intent(fragmentActivity)
           argsCopy.putAll(args)
           CommonAct.obtainIntent(
               intent,
               PromoteTaskEntranceFragment::class.java,
               argsCopy,
               "选择推广入口"
           )
           intent.putCommTitle("选择推广入口")
           // The activity is started for a result, but the subscription has no handler, so the
           // result is ignored.
           resultUtil.startForResult(intent).subscribe()
       }
   }



    /**
     * optInt returns 0 for a missing or non-numeric key, so an absent count, a zero and a negative
     * value all mean "no data".
     */
    fun haveData(json: JSONObject, tagName:String): Boolean {
        return json.optInt(tagName) > 0
    }


    /**
     * For {"productNum":3} with tag "productNum", this builds a red, size-15 "3" followed by
     * nomalContent. For {} or {"productNum":0}, it builds defaultContent in grey.
     */
    fun createRightText(json: JSONObject, tagName:String, nomalContent:String, defaultContent:String): CharSequence {
        val createTextSize = TextSpanHelper.newInstance()

        if (haveData(json, tagName)) {
            createTextSize.append(TextSpanHelper.createSpanText(json.optInt(tagName).toString(), 15f, color("#f0142d")))
            createTextSize.append(nomalContent)
        } else {
            createTextSize.append(defaultContent, colorSpan("#888888"))
        }
    return createTextSize.build()
    }


    override fun initView() {
        super.initView()
        // If TASK_INFO is missing, the request is sent with a null bossOrgId.
        val countRequest = HttpApiService.api.availablePromoteCount(arguments?.getParcelable<TaskCenterContentModel>("TASK_INFO")?.bossOrgId).lifecycleRequest(lifecycle)
        countRequest.subscribe(object : RequestObserver<JsonNode>(context, true) {
            override fun onSucceed(data: JsonNode?) {
                // The Jackson node is re-serialized and parsed into an org.json JSONObject, so
                // createRightText can read counts with optInt.
                refreshView(
                    JSONObject(
                        data?.toString()
                    )
                )
            }

            // An empty JSONObject makes every row fall back to its default text.
            override fun onError(code: Int, msg: String?) {
                refreshView(JSONObject())
            }
        })
    }

    fun refreshView(json:JSONObject) {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val recyclerView = binding.recyclerView
        val taskListNew = mutableListOf<MenuItem>()
        // Rows appear in insertion order. jumpUrl holds a numeric code string, not a URL, and the
        // click handler relies on it being parseable as a Short.
        taskListNew.add(MenuItem().apply {
            name = "推广商品"
            icon = R.drawable.ic_promote_product
            jumpUrl = "3"
            rightText = createRightText(json, "productNum", "个商品", "暂无商品")
        })
        taskListNew.add(MenuItem().apply {
            name = "推广素材"
            icon = R.drawable.ic_promote_moment
            jumpUrl = "1"
            rightText = createRightText(json, "materialNum", "个素材", "暂无素材")
        })
        taskListNew.add(MenuItem().apply {
            name = "推广活动"
            icon = R.drawable.ic_promote_activity
            jumpUrl = "4"
            rightText = createRightText(json, "activityNum", "个活动", "暂无活动")
        })
        taskListNew.add(MenuItem().apply {
            name = "推广任务"
            icon = R.drawable.ic_promote_task
            jumpUrl = "5"
            rightText = createRightText(json, "taskNum", "个任务", "暂无推广")
        })
        taskListNew.add(MenuItem().apply {
            name = "推广直播"
            icon = R.drawable.ic_promote_live
            jumpUrl = "6"
            rightText = createRightText(json, "liveNum", "个直播", "暂无直播")
        })
        val adapter = AdapterHelper.createAdapter(R.layout.item_promote_info, taskListNew, { viewHoder: MViewHoder, item: MenuItem ->
            (viewHoder.binding as ItemPromoteInfoBinding?)?.run {
                // Only the first row shows the top divider line.
                viewTopLine.visible(viewHoder.adapterPosition == 0)
                tvTitle.setText(item.name)
                ivCoverImage.setImageResource(item.icon)
                tvDesc.visible(false)
                tvRight.setText(item.rightText)
            }
        })
        adapter.setOnItemClickListener { adapter, view, i ->
            val item = adapter.getItem(i) as MenuItem
            // Code "5" opens the staff task center directly. Every other code is converted with
            // toShort, which succeeds because all the codes set above are small integers.
            if (item.jumpUrl == "5") {
                activity?.let {
                    TaskCenterActivity.startStaff(
                        it,
                        false
                    )
                }
            } else {
                CheckFunctionAuthorityHelper.startStaffJump(
                    requireActivity(),
                    item.jumpUrl.toShort(),
                    arguments
                )
            }
        }
        recyclerView.adapter = adapter
    }

    override fun layoutId() = R.layout.layout_recyclerview
}
