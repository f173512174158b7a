/*
 * Binds AllMomentInfo rows into two layouts: view type 99 is a group header showing whether the
 * group is live or upcoming, and type 7 is a live card built from item.dynamicInfo.liveInfo. Any
 * other view type gets a bare View, and convert draws nothing for it. A card shows a thumbnail,
 * title and start time, and registers child clicks on the comment, viewer and share buttons so the
 * host's child-click listener gets them. Live counters show only while the live is running and is
 * not a lesson, and the type badge's text and colors are picked from liveType.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.adapter.BaseMultiItemAdapter
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getIfNullValue
import com.briralia.handshop.view.CustomBgButton

class LiveAssistantListAdapter : BaseMultiItemAdapter<AllMomentInfo, BaseViewHolder>(null) {

    // 99: group header, 7: live item
    init {
        addItemType(99, R.layout.item_live_group_header)
        addItemType(7, R.layout.item_live_assistant_list)
    }


    /**
     * Only the two registered types are inflated from their layouts; an unknown viewType gets an
     * empty View, so such rows take no layout space from this adapter.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            99, 7 -> super.onCreateDefViewHolder(parent, viewType)
            else -> BaseViewHolder(View(mContext))
        }
    }

    override fun convert(helper: BaseViewHolder, item: AllMomentInfo?) {
        // Null items return before any view is touched.
        item ?: return
        when (helper.itemViewType) {
            7 -> {
                // A card needs both dynamicInfo and its liveInfo; if either is null, binding stops
                // before the image or text is set.
                val momentFullInfo = item.dynamicInfo ?: return
                val liveInfo = momentFullInfo.liveInfo ?: return
                val iv = helper.getView<ImageView>(R.id.img)
                ImageProxy.loadOssTumbnail(liveInfo.img, iv, 90, 5f)
                val m = 0L.formatPrice()
                helper.setText(R.id.tvLiveTitle, liveInfo.name)
                    .setText(R.id.tvLiveStartTime, "开播时间：${TimeUtil.formatTime("yyyy-MM-dd HH:mm", liveInfo.openLiveTime)}")
                    .addOnClickListener(R.id.btnComment, R.id.btnViewer, R.id.btnShare)
                    .setGone(R.id.btnShare, !liveInfo.isLessonType && !AccountHelper.getUser().isAdminClient)
                if (liveInfo.isLiveNow) {
                    // Each counter is shown only when its count is above zero and the live is not
                    // a lesson, so a count of 0 hides the badge.
                    helper.setGone(R.id.tvMessageCount, liveInfo.liveCommentCount > 0 && !liveInfo.isLessonType)
                        .setGone(R.id.tvViewerCount, liveInfo.liveOnlinePeopleCount > 0 && !liveInfo.isLessonType)
                        .setText(R.id.tvMessageCount, if (liveInfo.liveCommentCount <= 99) "${liveInfo.liveCommentCount}" else "99+")
                        .setText(R.id.tvViewerCount, if (liveInfo.liveOnlinePeopleCount <= 99) "${liveInfo.liveOnlinePeopleCount}" else "99+")
                        .setGone(R.id.btnComment, !liveInfo.isLessonType)
                        .setGone(R.id.btnViewer, !liveInfo.isLessonType)
                        .setGone(R.id.tvAudienceNum, !liveInfo.isLessonType)
                        .setText(R.id.tvAudienceNum, "观众总数：${momentFullInfo.livePeopleCount.getIfNullValue()}")

                } else {
                    // When not live, these four views are passed to ViewUtils.setGone, and the
                    // audience total is handled apart below.
                    ViewUtils.setGone(helper.getView(R.id.tvMessageCount), helper.getView(R.id.tvViewerCount), helper.getView(R.id.btnComment), helper.getView(R.id.btnViewer))
                    helper.getView<TextView>(R.id.tvAudienceNum)
                        .apply {
                            // INVISIBLE, unlike GONE, keeps the audience-total line's space, so
                            // the card height does not shrink for lives that are not running.
                            visibility = View.INVISIBLE
                        }
                }
                val btn = helper.getView<CustomBgButton>(R.id.btnLiveType)
                // Branches are checked top-down; any liveType matching none of the first three,
                // including unknown values, falls to the normal badge.
                when {
                    liveInfo.liveType == LiveHelper.LiveType.LIVE_RECORD_REPLAY.type || liveInfo.liveType == LiveHelper.LiveType.LIVE_LOOP_RECORD_REPLAY.type -> {
                        //录播重播
                        btn.text = "录播重播"
                        btn.setTextColor(ColorUtil.getColor(R.color.live_type_record_replay_text_color))
                        btn.setNormalColor(ColorUtil.getColor(R.color.live_type_record_replay)).redraw()
                    }

                    liveInfo.liveType == LiveHelper.LiveType.LIVE_RECORD.type || liveInfo.liveType == LiveHelper.LiveType.LIVE_RECORD_TIMING.type -> {
                        // 录播直播
                        btn.text = "录播直播"
                        btn.setTextColor(ColorUtil.getColor(R.color.live_type_record_text_color))
                        btn.setNormalColor(ColorUtil.getColor(R.color.live_type_record)).redraw()
                    }

                    // Lesson lives get their own label but reuse the normal badge colors.
                    liveInfo.liveType == LiveHelper.LiveType.LIVE_LESSON.type -> {
                        // 课程直播
                        btn.text = "课程直播"
                        btn.setTextColor(ColorUtil.getColor(R.color.live_type_normal_text_color))
                        btn.setNormalColor(ColorUtil.getColor(R.color.live_type_normal)).redraw()
                    }

                    else -> {
                        // 普通直播
                        btn.text = "普通直播"
                        btn.setTextColor(ColorUtil.getColor(R.color.live_type_normal_text_color))
                        btn.setNormalColor(ColorUtil.getColor(R.color.live_type_normal)).redraw()
                    }
                }
            }
            99 -> {
                helper.itemView.apply {
                    // Only the left padding is set, to 15dp converted to pixels; the other three
                    // keep their current values, so repeated binds give the same result.
                    setPadding(
                        DesityUtil.dip2px(15f),
                        paddingTop,
                        paddingRight,
                        paddingBottom
                    )
                }
                // informationType is compared with the LIVING constant's ordinal: a match shows
                // the live label and the red icon, and any other value shows the upcoming label
                // with the icon hidden.
                helper.setText(R.id.tvLiveStatus,if (item.informationType==LiveHelper.LiveStatus.LIVING.ordinal) "正在直播" else "即将开播")
                    .setGone(R.id.imgLiving,item.informationType == LiveHelper.LiveStatus.LIVING.ordinal)
                // The icon drawable is loaded on every header bind, even when the icon is hidden.
                ImageProxy.loadImage(helper.getView<ImageView>(R.id.imgLiving),R.drawable.img_living_red1)

            }
        }
    }
}
