/*
 * Shows a promotion-task entrance screen. It asks the server how many promotable products,
 * materials, live sessions and coupons exist, then lists them as four menu rows. `initView`
 * requests the counts for the boss org taken from the `TASK_INFO` argument. Both the success and
 * error paths call `refreshView`, so the rows always appear; a row whose count is missing or zero
 * shows grey placeholder text. Each row carries a numeric code in `jumpUrl`, and tapping the row
 * passes that code and this fragment's arguments on to the jump helper.
 */
package com.briralia.handshop.fragment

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
import com.briralia.handshop.databinding.LayoutNewPromoteTaskEntranceBinding
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.helper.AdapterHelper
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.visible
import org.json.JSONObject

class PromoteNewTaskEntranceFragment : BaseVMDBFragment<BaseVM, LayoutNewPromoteTaskEntranceBinding>() {


    companion object {
        /**
         * Merges `args` into a new bundle and builds an intent for the shared container activity
         * that names this fragment and a title. It then launches the intent for a result; the
         * result stream is subscribed but its value is not used.
         */
        fun start(fragmentActivity: FragmentActivity, args: Bundle) {
            val bundle = Bundle()
            val rxUtil = ActivityResultUtil(fragmentActivity)
            val intent =
                intent(SampleFragmentContainerActivity::class.java, fragmentActivity)
            bundle.putAll(args)
            CommonAct.obtainIntent(
                intent,
                PromoteNewTaskEntranceFragment::class.java,
                bundle,
                "任务推广"
            )
            intent.putCommTitle("任务推广")
            rxUtil.startForResult(intent).subscribe()
        }
    }

    fun haveData(json: JSONObject, tagName: String): Boolean {
        // `optInt` returns 0 for a missing or non-numeric key, so such keys count as having no
        // data.
        return  json.optInt(tagName) > 0
    }

    /**
     * Example: with `productNum` = 3, the result is a red 15f "3" followed by `nomalContent`. With
     * 0, a negative value or a missing key, only `defaultContent` appears, in grey `#888888`.
     */
    fun createRightText(json: JSONObject, tagName: String, nomalContent: String,  defaultContent: String): CharSequence {
        val span = TextSpanHelper.newInstance()

        var count = json.optInt(tagName)
        if (count > 0) {
            span.append(TextSpanHelper.createSpanText("${count}" , 15f, color("#f0142d")))
            span.append(nomalContent)
        } else  {
            span.append(defaultContent,  colorSpan("#888888"))
        }
        return span.build()
    }


    /**
     * Each call sets a new layout manager and a new adapter, so calling it again rebuilds the
     * whole list from `json`. The four rows always appear in the same order.
     */
    fun refreshView(json: JSONObject) {

        binding.layoutRecyclerView.recyclerView.layoutManager =
            LinearLayoutManager(requireContext())

        binding.layoutRecyclerView.recyclerView.apply {

            val list = mutableListOf<MenuItem>().apply {
                add(MenuItem().apply {
                    name = "推广商品"
                    icon = R.drawable.ic_product_task
                    // `jumpUrl` holds a numeric code, not a URL. The click handler converts it
                    // with `toShort`, so any new row must use a string that parses as a `Short`.
                    jumpUrl = "3"
                    rightText = createRightText(
                        json, "productNum", "个商品", "暂无商品")
                })

                add(MenuItem().apply {
                    name = "推广素材"
                    icon = R.drawable.ic_moment_task
                    jumpUrl = "1"
                    rightText = createRightText(
                        json, "materialNum", "个素材", "暂无素材")
                })

                add(MenuItem().apply {
                    name = "推广直播"
                    icon = R.drawable.ic_live_task
                    jumpUrl = "6"
                    rightText = createRightText(
                        json, "liveNum", "个直播", "暂无直播")
                })

                add(MenuItem().apply {
                    name = "推广优惠券"
                    icon = R.drawable.ic_coupon_task
                    jumpUrl = "9"
                    rightText = createRightText(
                        json, "couponNum", "个优惠券", "暂无优惠券")
                })

            }

            adapter = AdapterHelper.createAdapter<MenuItem>(R.layout.item_promote_info, list) { helper, item ->
                helper.getBinding<ItemPromoteInfoBinding>()?.apply {
                    // Only the first row shows the top divider, and the description view is hidden
                    // on every row.
                    viewTopLine.visible(helper.adapterPosition == 0)
                    tvTitle.text = item.name
                    ivCoverImage.setImageResource(item.icon)
                    tvDesc.visible(false)
                    tvRight.text = item.rightText
                }
            }.apply {
                setOnItemClickListener { adapter, view, position ->
                    val item = adapter.getItem(position)  as MenuItem
                    // "5" opens the staff task center directly; other codes go through the authority check
                    if(item.jumpUrl == "5") {
                        activity?.let {
                            TaskCenterActivity.startStaff(it, false)
                        }
                    } else {
                        // Every row built above takes this branch. For example, the coupon row
                        // passes the code 9 together with the fragment's arguments.
                        CheckFunctionAuthorityHelper.startStaffJump(
                            requireActivity(), item.jumpUrl.toShort(), arguments
                        )
                    }

                }
            }
        }

    }

    override fun layoutId() = R.layout.layout_new_promote_task_entrance

    override fun initView() {
        super.initView()
        // If the `TASK_INFO` parcelable or its `bossOrgId` is absent, null is sent as the org id.
        HttpApiService.api.availablePromoteCount(arguments?.getParcelable<TaskCenterContentModel>("TASK_INFO")?.bossOrgId)
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<JsonNode>(context, true) {
                override fun onSucceed(data: JsonNode?) {
                    // The Jackson node is re-parsed from its JSON text into an org.json
                    // `JSONObject` so that `createRightText` can use `optInt`. Null data becomes
                    // an empty object, which makes every row show its placeholder.
                    refreshView(data?.let { JSONObject(it.toString()) } ?: JSONObject())
                }

                override fun onError(code: Int, msg: String?) {
                    // On failure the rows still appear, each with its placeholder text.
                    refreshView(JSONObject())
                }
            })
    }


}
