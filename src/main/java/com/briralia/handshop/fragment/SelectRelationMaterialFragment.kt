/*
 * Shows a selectable list of material posts (DynamicInfo) built from the base fragment's
 * AllMomentInfo results, with two dropdown filters. A change in either filter stores the choice in
 * momentSource or momentType and calls loadData(1). setReqParams then copies both fields into each
 * search request. The source filter appears only for staff, and the 3D type depends on which
 * screen opened the selector.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.widget.ImageView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.databinding.FragmentBaseSelectRelationContentListBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.Classification
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.req.DivSearchByParamsReq
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.timeFormat
import com.briralia.handshop.view.PullView

//选择素材
class SelectRelationMaterialFragment :
    SelectRelationContentFragment.BaseSelectRelationContentListFragment<DynamicInfo>() {

    /**
     * Null unless the source filter's selected entry has id 2, in which case it is 2; passed to
     * req.setStaff on every request.
     */
    var momentSource: Int? = null
    /**
     * Null when the type filter is on id 0, otherwise the chosen id (5, 6, 8 or 9), sent as
     * req.momentType.
     */
    var momentType: Int? = null
    override fun getAdapter(): SelectRelationContentFragment.BaseSelectItemAdapter<DynamicInfo> = mAdapter
    private val mAdapter by lazy {
        object : SelectRelationContentFragment.BaseSelectItemAdapter<DynamicInfo>(
            isSingleSelect(),
            R.layout.item_select_relation_material
        ) {
            override fun convert(helper: MViewHoder, item: DynamicInfo) {
                super.convert(helper, item)
                ImageProxy.loadOssTumbnail(item.coverImage, helper.getView(R.id.img) as ImageView, 75)
                // The type label takes the first flag that matches, so a post marked both video
                // and article shows as video; anything not video, article or 3D is labeled a
                // picture. The duration label's visibility follows isVideo.
                helper.setText(R.id.tvTitle, item.title)
                    .setText(R.id.tvReleaseTime, "发布时间：" + item.createTime.timeFormat("yyyy-MM-dd HH:mm"))
                    .setText(
                        R.id.btnDynamicType,
                        if (item.isVideo) "短视频" else if (item.isArticle) "文章" else if (item.is3D) "3D" else "图片"
                    )
                    .setGone(R.id.btnLabel, item.isVideo)
                    .setText(R.id.btnLabel, TimeUtil.getVideoTime(item.duration))

            }
        }
    }

    override fun getContentType(): Int =
        SelectRelationContentFragment.CONTENT_TYPE_MATERIAL

    /**
     * Yields one DynamicInfo per result, in the same order as the response list.
     */
    override fun parseContentList(list: List<AllMomentInfo>): List<DynamicInfo> {
        return (list.map { it.dynamicInfo })
    }

    override fun initView() {
        super.initView()
        content.getBinder<FragmentBaseSelectRelationContentListBinding>()?.apply {

            // For non-staff accounts the source filter stays unset, so momentSource remains null
            // and setStaff receives null.
            if (AccountHelper.isFromStaff()) {
                filter1.visibility = View.VISIBLE

                filter1.setContent(spinnerContent)
                filter1.setOnSelChangeListener(object : PullView.OnSelChangeListener {
                    override fun onSelChange() {
                        val item =
                            filter1.getCurItem() as Classification
                        // Only id 2 sets a source; choosing id 1 resets it to null, so the two
                        // entries map to 2 and null.
                        momentSource = if (item.id == 2L) {
                            item.id.toInt()
                        } else {
                            null
                        }
                        loadData(1)

                    }

                    override fun enableSelected(): Boolean {
                        return true
                    }
                })
                filter1.setData(
                    arrayListOf(
                        Classification(1L, "门店素材"),
                        Classification(2L, "我的素材")
                    ),
                    0
                )
            }
            filter2.setContent(spinnerContent)
            filter2.setOnSelChangeListener(object : PullView.OnSelChangeListener {
                override fun onSelChange() {
                    val item =
                        filter2.getCurItem() as Classification
                    momentType = if (item.id == 0L) {
                        null
                    } else {
                        item.id.toInt()
                    }

                    loadData(1)
                }

                override fun enableSelected(): Boolean {
                    return true
                }
            })
            val data = arrayListOf(
                Classification(0L, "全部素材"),
                Classification(5L, "图片"),
                Classification(6L, "短视频"),
                Classification(8L, "文章"),
            )
            // The 3D entry (id 9) is left out when opened from a task or from the coupon release
            // screen, giving four options instead of five.
            if (!isFromTask() && !isFromReleaseCouponActivity()) {
                data.add(Classification(9L, "3D"))
            }
            filter2.setData(data, 0)
        }
    }

    override fun setReqParams(req: DivSearchByParamsReq) {
        super.setReqParams(req)
        // On the coupon release screen, type 9 is also excluded in the request itself, matching
        // the absent 3D filter entry.
        if (isFromReleaseCouponActivity()) {
            req.excludeMomentTypes = mutableListOf(9)
        }
        // Set after the base call, so the subclass's momentType is the value that gets sent.
        req.momentType = momentType
        req.setStaff(momentSource)
    }
}
