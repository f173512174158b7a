/*
 * Lists activities in the relation-content picker, with a dropdown that filters by activity type.
 * Choosing an entry stores its id in activityType and reloads from page 1. setReqParams copies
 * that id into each search request. In the coupon-release and choose-relative-content modes,
 * coupons are left out of the dropdown and also excluded from the request. Each result is
 * unwrapped from its AllMomentInfo's activityInfo.
 */
package com.briralia.handshop.fragment

import com.briralia.handshop.databinding.FragmentBaseSelectRelationContentListBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.modle.Classification
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.SelectRelationActivityInfo
import com.briralia.handshop.modle.req.DivSearchByParamsReq
import com.briralia.handshop.view.PullView

class SelectRelationActivityFragment : SelectRelationContentFragment.BaseSelectRelationContentListFragment<SelectRelationActivityInfo>() {

    /**
     * Null means no type filter. It is set from the dropdown selection.
     */
    private var activityType: Int? = null

    private var contentType = SelectRelationContentFragment.CONTENT_TYPE_ACTIVITY

    private val mAdapter by lazy { SelectRelationActivityAdapter(isSingleSelect()) }

    override fun getAdapter(): SelectRelationContentFragment.BaseSelectItemAdapter<SelectRelationActivityInfo> {
        return mAdapter
    }
    override fun initView() {
        // Read before super.initView(), so any call to getContentType() from the base initView
        // already sees the argument value. Without the "TYPE" argument it falls back to
        // CONTENT_TYPE_ACTIVITY.
        contentType = arguments?.getInt("TYPE", SelectRelationContentFragment.CONTENT_TYPE_ACTIVITY)
            ?: SelectRelationContentFragment.CONTENT_TYPE_ACTIVITY
        super.initView()
        content.getBinder<FragmentBaseSelectRelationContentListBinding>()?.apply {
            filter2.setContent(spinnerContent)
            filter2.setOnSelChangeListener(object : PullView.OnSelChangeListener {
                override fun enableSelected() = true
                override fun onSelChange() {
                    val item = filter2.curItem as Classification
                    // The entry "全部活动" has id 0 and becomes null, so no filter is applied.
                    // Choosing "助力" (id 2) sets activityType to 2.
                    activityType = if (item.id == 0L) null else item.id.toInt()
                    // Restarts at page 1 so results from the old filter are not mixed with the new
                    // ones.
                    loadData(1)
                }
            })
            filter2.setData(arrayListOf<Classification>().apply {
                add(Classification(0L, "全部活动"))
                add(Classification(1L, "秒杀"))
                add(Classification(2L, "助力"))
                add(Classification(3L, "拼团"))
                if (!isFromReleaseCouponActivity() && !isFromChooseRelativeContent()) {
                    add(Classification(4L, "优惠券"))
                }
            }, 0)
        }
    }

    override fun getContentType() = contentType

    override fun setReqParams(req: DivSearchByParamsReq) {
        super.setReqParams(req)
        req.activityType = this.activityType
        if (isFromReleaseCouponActivity() || isFromChooseRelativeContent()) {
            // Type 4 matches the coupon entry that the dropdown leaves out in the same two modes.
            req.excludeActivityTypes = mutableListOf(4)
        }
    }

    //将结果集转成正确类型的实体
    override fun parseContentList(list: List<AllMomentInfo>) = list.map { it.activityInfo }
}
