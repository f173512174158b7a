/*
 * Drives a grid of home statistics tiles in a RecyclerView. setUp installs a GridLayoutManager, a
 * spacing decoration and a BaseQuickAdapter that reads the shared mutable dataOverView list.
 * loadStatisticsData requests values for the titles in that list, writes the results into the
 * matching DataOverview objects in place, and then redraws the adapter. How a cell is drawn
 * depends on which data-binding class its layout inflates: a plain layout gets only text, while a
 * bound layout takes its sizes, margins, background, colors and corner badges from styleData.
 * Clicks either open a copy-URL dialog for one title, or jump to the item's target and clear its
 * badge count on the server.
 */
package com.briralia.handshop.view.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.beautiful.R
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.databinding.ItemShopDataStyleBgBinding
import com.briralia.handshop.databinding.ItemShopDataStyleDefaultBinding
import com.briralia.handshop.databinding.ItemShopDataStyleIconBinding
import com.briralia.handshop.decoration.GridSpaceItemDecoration
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.constraintDimensionRatio
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.setGradientStyle
import com.briralia.handshop.ext.setInvisible
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.helper.ColorHelper
import com.briralia.handshop.helper.MomentButtonHelper.update
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.autoIndent
import com.briralia.handshop.modle.formatPriceWithUnit
import com.briralia.handshop.modle.home.DataOverview
import com.briralia.handshop.modle.home.HomeStatisticsData
import com.briralia.handshop.modle.home.StaffDataStatisticsInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.req.GetHomeStatisticsDataReq
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.dip2px
import com.briralia.handshop.utils.getDp
import com.briralia.handshop.utils.getGetActivity
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.CustomBgButton
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * @param isStaffData  是否是"员工端"的数据看板
 */
class HomeDataStatisticsControl(
    val activity: FragmentActivity,
    val recyclerView: RecyclerView,
    val isStaffData: Int,
    val spanCount: Int,
    @LayoutRes val itemLayoutResId: Int,
    val dataOverView: MutableList<DataOverview>,
    var styleData: StaffDataStatisticsInfo? = null
) {

    /**
     * A click takes one of two paths: the "singUpNum" title opens a dialog, and any other item
     * with a non-null jump navigates and marks its data as read. Items with neither do nothing.
     */
    val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        val item = adapter.getItem(position) as DataOverview
        if (item.title == "singUpNum") {

            SimpleDialog.buildConfirmDialog(
                "请前往「商户后台PC端-品牌活动计划-报名收集表或数据中心-直播汇总-直播详情-报名」查看报名详情",
                "请使用电脑设备打开浏览器\n登录网址  ${AppChannelConfig.shopUrl()}",
                "复制网址",
                "取消",
                activity
            ).setGravity(Gravity.CENTER).rxShow(activity)
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {}

                    // Only a true value copies to the clipboard, and it copies the same shopUrl
                    // that the dialog text shows.
                    override fun onNext(confirm: Boolean) {
                        //复制网址
                        if (confirm) {
                            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setPrimaryClip(ClipData.newPlainText("shopUrl", AppChannelConfig.shopUrl()))
                        }
                    }

                    // The dialog result is used only in onNext, and errors and completion are
                    // ignored.
                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}
                })

            // Returning here keeps this title off the jump path, even if it also has a jump.
            return@OnItemClickListener
        }

        if (item.jump != null) {
            //跳转
            item.jump?.run {
                // The !! throws a NullPointerException if getGetActivity returns null.
                CheckFunctionAuthorityHelper.jump(
                    this,
                    recyclerView.getGetActivity()!!,
                    item.name
                )
            }

            //取消小红点
            val map = hashMapOf<String, Any?>()
            // The read-status request is keyed by the organisation and the tile title. Its
            // lifecycle comes from the clicked view's context, not the activity field.
            map["orgId"] = AccountHelper.getUser().orgId
            map["title"] = item.title
            HttpApiService.api.markStatisticDataReadStatus(map)
                .lifecycleRequest(
                    (view.context as FragmentActivity).lifecycle
                )
                .subscribe(object : RequestObserver<JsonNode>() {
                    // addCount is zeroed only after the server reports success. After the full
                    // redraw, setTopLabel hides the badge, because it needs addCount > 0.
                    override fun onSucceed(data: JsonNode?) {
                        item.addCount = 0
                        adapter.notifyDataSetChanged()
                    }
                })
        }
    }

    /**
     * Each call adds another GridSpaceItemDecoration, so calling setUp twice stacks the spacing.
     */
    fun setUp() {

        recyclerView.run {
            val layoutManager = GridLayoutManager(context, spanCount)

            this.layoutManager = layoutManager

            addItemDecoration(
                GridSpaceItemDecoration(getDp(10).toInt(), false).setNoShowSpace(0, 0)
            )

            // The adapter holds the dataOverView list itself, so the in-place edits in refreshData
            // appear once the adapter is notified.
            adapter = object : BaseQuickAdapter<DataOverview, BaseViewHolder>(itemLayoutResId, dataOverView) {
                override fun convert(helper: BaseViewHolder, item: DataOverview) {
                    val itemView = helper.itemView
                    // getBinder may throw for a layout without data binding. Any throwable becomes
                    // null, which selects the plain text path below.
                    val binder = try {
                        itemView.getBinder<ViewDataBinding?>()
                    } catch (e: Throwable) {
                        null
                    }


                    // Plain path: money values go through formatPriceWithUnit and others through
                    // autoIndent. styleData is not read here.
                    if (binder == null) {
                        helper.setText(
                            R.id.tvTitle,
                            if (item.isMoney) item.num.formatPriceWithUnit() else item.num.autoIndent()
                        ).setText(R.id.tvDesc, item.name)

                    } else {
                        // styleData!! throws if a bound layout is used without styleData. Rows
                        // with more than four icons use the denser sizes; for example,
                        // rowIconCount 5 gives 16/10 sp instead of 22/12 sp.
                        val showMoreData = styleData!!.rowIconCount > 4

                        when (binder) {
                            is ItemShopDataStyleDefaultBinding -> {

                                // For non-time items, setContent later resets the title size to 20
                                // or 22 sp. The size set here still matters, because setContent
                                // reads it to compute maxLen.
                                setTextSize(
                                    helper,
                                    judge(showMoreData, 16f, 22f),
                                    judge(showMoreData, 10f, 12f)
                                )

                                // The negative margins pull the badges out over the tile edge, and
                                // denser rows use smaller offsets.
                                val labelNewLp = binder.labelNew.layoutParams as ConstraintLayout.LayoutParams
                                labelNewLp.leftMargin = judge(showMoreData, -4f, -6f).dip2px()
                                labelNewLp.bottomMargin = judge(showMoreData, -1f, -3f).dip2px()
                                val tvNewCountLp = binder.tvNewCount.layoutParams as ConstraintLayout.LayoutParams
                                tvNewCountLp.leftMargin = judge(showMoreData, -4f, -6f).dip2px()
                                tvNewCountLp.bottomMargin = judge(showMoreData, -1f, -3f).dip2px()
                                val labelRedDotLp = binder.labelRedDot.layoutParams as ConstraintLayout.LayoutParams
                                labelRedDotLp.leftMargin = judge(showMoreData, 0f, -1f).dip2px()
                                labelRedDotLp.topMargin = judge(showMoreData, -2f, 1f).dip2px()
                            }

                            is ItemShopDataStyleIconBinding -> {

                                // The icon style keeps a 10 sp title in both densities and varies
                                // only the description size.
                                setTextSize(
                                    helper,
                                    judge(showMoreData, 10f, 10f),
                                    judge(showMoreData, 11f, 12f)
                                )

                                // A transparent placeholder avoids drawing a colored block while
                                // the icon loads.
                                binder.ivIcon.loadImage(
                                    item.icon,
                                    placeholder = R.color.transparent
                                )
                            }

                            is ItemShopDataStyleBgBinding -> {

                                // iconOneLineStyle is true only when rowIconCount is exactly 1. It
                                // picks the 355:95 background ratio; any other count uses
                                // 172.5:90.
                                val iconOneLineStyle = styleData?.rowIconCount == 1
                                binder.ivBg.constraintDimensionRatio(judge(iconOneLineStyle, "355:95", "172.5:90"))

                                val layoutDataLp = binder.layoutData.layoutParams as ConstraintLayout.LayoutParams

                                // The bias places the data block at 0 (start), 0.5 (middle) or 1
                                // (end). In one-per-row mode only POS_RIGHT moves it, so POS_MID
                                // falls back to 0.
                                layoutDataLp.horizontalBias = if (iconOneLineStyle) {
                                    judge(styleData?.rowIconPosition == StaffDataStatisticsInfo.POS_RIGHT, 1f, 0f)
                                } else {
                                    when (styleData?.rowIconPosition) {
                                        StaffDataStatisticsInfo.POS_RIGHT -> 1f
                                        StaffDataStatisticsInfo.POS_MID -> 0.5f
                                        else -> 0f
                                    }
                                }


                                // The title gets symmetric side margins: 35dp in one-per-row mode
                                // and 22dp otherwise.
                                val tvTitleLp = binder.tvTitle.layoutParams as ConstraintLayout.LayoutParams
                                tvTitleLp.marginStart = judge(iconOneLineStyle, 35f, 22f).dip2px()
                                tvTitleLp.marginEnd = judge(iconOneLineStyle, 35f, 22f).dip2px()

                                val tvDescLp = binder.tvDesc.layoutParams as ConstraintLayout.LayoutParams
                                // The description's anchors follow the block position. For the
                                // right position it is right-aligned to the title with a 2dp end
                                // margin, for the middle it is centered on the title, and
                                // otherwise it is left-aligned with no end margin.
                                tvDescLp.marginEnd = if (iconOneLineStyle) {
                                    tvDescLp.rightToRight = R.id.tvTitle
                                    if (styleData?.rowIconPosition == StaffDataStatisticsInfo.POS_RIGHT) {
                                        tvDescLp.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                                        2f.dip2px()
                                    } else {
                                        tvDescLp.rightToRight = ConstraintLayout.LayoutParams.UNSET
                                        tvDescLp.leftToLeft = R.id.tvTitle
                                        0
                                    }
                                } else {
                                    when (styleData?.rowIconPosition) {
                                        StaffDataStatisticsInfo.POS_RIGHT -> {
                                            tvDescLp.rightToRight = R.id.tvTitle
                                            2f.dip2px()
                                        }

                                        StaffDataStatisticsInfo.POS_MID -> {
                                            tvDescLp.rightToRight = R.id.tvTitle
                                            tvDescLp.leftToLeft = R.id.tvTitle
                                            0
                                        }

                                        else -> {
                                            tvDescLp.rightToRight = ConstraintLayout.LayoutParams.UNSET
                                            tvDescLp.leftToLeft = R.id.tvTitle
                                            0
                                        }
                                    }
                                }

                                // The same showNameColor flag that turns the texts white in
                                // setContent also picks the white arrow here.
                                binder.ivRightArrow.setImageResource(
                                    judge(
                                        styleData?.showNameColor.isTrue,
                                        R.drawable.arrow_right_12_20_white,
                                        R.drawable.arrow_right_12_20_black
                                    )
                                )

                                // The background image is loaded only when ivBg ends up VISIBLE
                                // after this call.
                                binder.ivBg.setInvisible(!item.icon.isNullOrEmpty())

                                if (binder.ivBg.visibility == View.VISIBLE) {

                                    binder.ivBg.loadImage(item.icon)
                                }

                                // While ivBg is visible, the default background gets a fixed color
                                // string with type 1. Otherwise it uses the style's dataBanColor
                                // and dataBanColorType, and styleData!! throws if styleData is
                                // null.
                                binder.defaultBg.setGradientStyle(
                                    judge(ViewUtils.isVisible(binder.ivBg), "00000000", styleData!!.dataBanColor),
                                    judge(ViewUtils.isVisible(binder.ivBg), 1, styleData!!.dataBanColorType)
                                )
                            }
                        }
                        // Runs after the style branch, so it sees the sizes and margins set there.
                        setContent(helper, item)
                    }
                }

                fun setContent(helper: BaseViewHolder, item: DataOverview) {

                    // Keeps this holder out of the recycled pool, so the layout params changed
                    // above are not rebound to another item.
                    helper.setIsRecyclable(false)
                    // The whole block is skipped when styleData is null. On the bound path the
                    // earlier !! has already required it.
                    styleData?.run {
                        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
                        val tvDesc = helper.getView<TextView>(R.id.tvDesc)

                        if (showNameColor.isTrue) {
                            tvTitle.setTextColor(Color.WHITE)
                            tvDesc.setTextColor(Color.WHITE)
                        }

                        // maxLen comes from the title's current size in sp. A large size (16 sp or
                        // more) subtracts 4 and a smaller one subtracts 3; for example, 22 sp
                        // gives 18 and 10 sp gives 7.
                        val textSize = DesityUtil.px2sp(tvTitle.context, tvTitle.textSize)
                        val isLargeText = textSize >= 16
                        val maxLen = judge(isLargeText, textSize - 4, textSize - 3)

                        // Time values are formatted as hours and minutes and keep the size from
                        // the style branch.
                        if (item.isTime) {
                            tvTitle.text = TimeUtil.getFormatHM(item.num)
                        } else {
                            val content = judge(item.isMoney, item.num.formatPriceWithUnit(maxLen), item.num.autoIndent(maxLen = maxLen))
                            // Formatted text longer than 5 characters drops the title to 20 sp;
                            // shorter text uses 22 sp. This replaces the style branch's title
                            // size.
                            val textSizeReset = content.isNotEmpty() && content.length > 5
                            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (textSizeReset) 20f else 22f)
                            tvTitle.text = content
                        }

                        helper.setText(R.id.tvDesc, item.name)

                        setTopLabel(helper, item)
                    }
                }

                fun setTextSize(helper: BaseViewHolder, titleTextSize: Float, descTextSize: Float) {
                    helper.getView<TextView>(R.id.tvTitle).setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize)
                    helper.getView<TextView>(R.id.tvDesc).setTextSize(TypedValue.COMPLEX_UNIT_SP, descTextSize)
                }

                // A badge can show only when angleMarkStyle is set and addCount is above zero.
                fun setTopLabel(helper: BaseViewHolder, item: DataOverview) {
                    val showAngleMarkStyle = item.angleMarkStyle != null && item.addCount > 0

                    var show: View? = null
                    // There is no else branch, so any other style value leaves show null and no
                    // badge is picked.
                    when (item.angleMarkStyle) {

                        //角标样式：1-未读消息（显示消息条数），2-小红点，3-新品标签
                        1 -> {
                            show = helper.getView(R.id.tvNewCount)
                            // An empty color string falls back to ColorHelper.primaryColor through
                            // getColor.
                            val colorOne = styleData!!.angleMarkColorOne.getColor(ColorHelper.primaryColor)
                            (show as CustomBgButton)
                                .setText(judge(item.addCount > 99, "99+", item.addCount.toString()))

                            show.update(
                                colorOne,
                                null,
                                null,
                                colorOne,
                                null,
                                null
                            )
                        }

                        2 -> {
                            show = helper.getView(R.id.labelRedDot)
                            val colorTwo = styleData!!.angleMarkColorTwo.getColor(ColorHelper.primaryColor)

                            (show as CustomBgButton).update(
                                null,
                                colorTwo,
                                null,
                                null,
                                null,
                                null
                            )
                        }

                        3 -> {
                            show = helper.getView(R.id.labelNew)
                            (show as CustomBgButton).update(
                                styleData!!.angleMarkTextColorThree.getColor(Color.WHITE),
                                styleData!!.angleMarkBgColorThree.getColor(ColorHelper.primaryColor),
                                null,
                                null,
                                null,
                                null
                            )
                        }
                    }

                    // All three badge views are updated on every bind, so a badge left over from
                    // an earlier style is reset and only the view chosen above can get a true
                    // argument.
                    val views = listOf(R.id.tvNewCount, R.id.labelRedDot, R.id.labelNew)

                    views.forEach {
                        val view = helper.getView<View>(it)
                        view.setInvisible(showAngleMarkStyle && show == view)
                    }
                }

                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                fun String?.getColor(defaultColor: Int) =
                    if (this.isNullOrEmpty()) defaultColor else Color.parseColor(this)


            }.also {

                // Attaches the listener defined above, so clicks on any cell go through it.
                it.onItemClickListener = onItemClickListener
            }

        }

    }

    /**
     * Null start and end times are sent as null. The requested titles follow the order of
     * dataOverView.
     */
    fun loadStatisticsData(startTime: Long? = null, endTime: Long? = null) {

        val request = HttpApiService.api.getStatisticsDataList(
            GetHomeStatisticsDataReq().also {
                it.orgId = AccountHelper.getUser().orgId
                it.startTime = startTime
                it.endTime = endTime
                it.staff = isStaffData
                it.titleList = dataOverView.map { it.title }
                // When several tiles are titled "myMaterial", findLast takes the materialTypeId
                // from the last one's jump.
                it.materialTypeId =
                    dataOverView.findLast { it.title == "myMaterial" }?.jump?.materialTypeId
            }
        )

        request
            .lifecycleRequest(activity.lifecycle)
            .subscribe(object : RequestObserver<MutableList<HomeStatisticsData>>() {

                // A null response body is ignored, and the tiles keep their previous values.
                override fun onSucceed(data: MutableList<HomeStatisticsData>?) {
                    data?.run {
                        refreshData(this)
                    }
                }
            })
    }

    /**
     * For each tile, the first response entry with the same title wins. Tiles with no match keep
     * their old values, and response titles with no tile are ignored.
     */
    private fun refreshData(data: MutableList<HomeStatisticsData>) {

        dataOverView.forEach { o ->

            for (statisticsData in data) {
                if (statisticsData.title == o.title) {
                    o.num = statisticsData.value
                    o.unit = statisticsData.valueUnit
                    o.addCount = statisticsData.addCount
                    break
                }
            }
        }

        // The list is updated even if setUp has not attached an adapter yet; only the redraw is
        // skipped in that case.
        recyclerView.adapter?.run {
            notifyDataSetChanged()
        }
    }

}
