/*
 * Renders a home-page module that shows the first entry of its live-stream list, either as a
 * single cover image or as a detailed card. The constructor reads the module data and picks one
 * layout binding, then fills it with updateImageStype or updateListStyle. Both layouts open the
 * stream through toLive. updateListStyle also wires the comment, audience and share buttons and
 * styles each one with updateBtnStype, which reads the module's button attributes.
 */
package com.briralia.handshop.view.home

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveCenterActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.databinding.LayoutDiyLiveStyle1Binding
import com.briralia.handshop.databinding.LayoutDiyLiveStyle2Binding
import com.briralia.handshop.ext.getStartColor
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.refresh
import com.briralia.handshop.ext.setAppText
import com.briralia.handshop.ext.setDiyBgColor
import com.briralia.handshop.fragment.RealTimeCommentFragment
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.helper.updateBg
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.home.DiyAttrInfo
import com.briralia.handshop.modle.home.DiyLiveDisplayInfo
import com.briralia.handshop.modle.home.DiyModule
import com.briralia.handshop.modle.home.LiveInfo
import com.briralia.handshop.modle.home.isLiving
import com.briralia.handshop.modle.home.isToLive
import com.briralia.handshop.modle.home.statusDes
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.vm.HomeViewModel

/**
 * Inflation happens once, in init, so later changes to diyModule do not update this view.
 */
class HomeDiyLiveView(fragment: Fragment, diyModule: DiyModule) : FrameLayout(fragment.requireContext()) {

  /**
   * Created on first access and scoped to the host activity, not to the fragment passed in.
   */
  val homeViewModel: HomeViewModel by lazy {
    ViewModelProvider(fragment.requireActivity())[HomeViewModel::class.java]
  }

  /**
   * Assumes the fragment's context is its FragmentActivity; any other context makes this cast
   * throw.
   */
  val activity: FragmentActivity get() = context as FragmentActivity

  /**
   * Every exception thrown while binding is caught below, including a data object of another type
   * or a malformed color string in updateBtnStype. A failure leaves the view with its layout
   * params and whatever was inflated before the throw.
   */
  init {
    try {
      layoutParams = DiyViewControl.createDefMarginLayoutParams()
      val data = diyModule.data as DiyLiveDisplayInfo?
      visible(data != null && data.liveInfoList?.isNotEmpty() == true)
      // The view is visible only for non-null data with a non-empty list, so later code can read
      // liveInfoList[0].
      if (visibility == View.VISIBLE) {
        // The null check above was made inside visible(), so Kotlin cannot smart-cast data here.
        data as DiyLiveDisplayInfo
        // A style of 2 selects the image layout, and every other value falls back to the list
        // card.
        if (data.style == 2) updateImageStype(
          LayoutDiyLiveStyle2Binding.inflate(LayoutInflater.from(context), this, true), data
        )
        else updateListStyle(
          LayoutDiyLiveStyle1Binding.inflate(LayoutInflater.from(context), this, true), data
        )
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun updateListStyle(dataBinding: LayoutDiyLiveStyle1Binding?, displayInfo: DiyLiveDisplayInfo) {
    if (dataBinding == null) return
    ViewUtils.setGone(dataBinding.rvLive)
    dataBinding.layoutTop.visible(displayInfo.moudleTitleHide)
    dataBinding.tvTitle.setAppText(displayInfo.title, displayInfo.moudleTitleHide)

    // Only the first live entry is displayed. The !! relies on init having already checked that
    // the list is non-empty.
    val info = displayInfo.liveInfoList!![0]
    dataBinding.tvLiveTitle.maxLines = 1
    dataBinding.tvLiveTitle.text = info.name
    dataBinding.ivCoverImage.loadImage(info.img)
    dataBinding.ivLiveImage.visible(info.isLiving())
    // isLiving is tested before isToLive, so an entry matching both is labelled as live.
    dataBinding.tvLiveStatus.text = when {
      info.isLiving() -> {
        Glide.with(context).load(R.drawable.living).into(dataBinding.ivLiveImage)
        info.statusDes()
      }
      info.isToLive() -> "直播预告"
      else -> "直播结束"
    }
    // Uses the same order of checks as the status text, so the label color always matches its
    // text.
    val color = Color.parseColor(
      when {
        info.isLiving() -> "#EF3A3F"
        info.isToLive() -> "#5A72A8"
        else -> "#a0000000"
      }
    )
    dataBinding.layoutLiveLabel.updateBg(color)
    dataBinding.tvDesc.text = TextSpanHelper.newInstance()
      .append("开播时间: ${TimeUtil.formatTime("yyyy-MM-dd HH:mm", info.openLiveTime)}\n")
      .append("观众总数: ${info.livePeopleCount}").build()
    dataBinding.tvCommentCount.visibility = (info.liveCommentCount > 0).visible
    dataBinding.tvCommentCount.text = if (info.liveCommentCount <= 99) "${info.liveCommentCount}" else "99+"
    dataBinding.tvAudienceCount.visibility = (info.liveOnlinePeopleCount > 0).visible
    dataBinding.tvAudienceCount.text = if (info.liveOnlinePeopleCount <= 99) "${info.liveOnlinePeopleCount}" else "99+"

    dataBinding.btnMoreLive.onClick { LiveCenterActivity.start(activity) }
    dataBinding.layoutLiveInfo.onClick { toLive(info) }
    dataBinding.btnLookRecord.visible(false)
    // When the comment screen returns a result, the unread-count badge is hidden. The subscription
    // is tied to the activity lifecycle.
    dataBinding.btnComment.onClick {
      RealTimeCommentFragment.startResult(activity, info.id, info.liveType, info.orgId)
        .lifecycleNor(activity.lifecycle)
        .subscribe { dataBinding.tvCommentCount.visibility = false.visible }
    }
    dataBinding.btnViewer.onClick {
      WebActivity.start(activity, WebUrlHelper.getLiveAudienceUrl(info.id, false.getIntValue()), "直播观众")
    }
    dataBinding.btnShare.onClick {
      LiveHelper.platformShareDialogShow(activity, info.id, info.orgId)
    }

    // Types not listed here are ignored, and buttons with no matching attribute keep their
    // layout-defined visibility and look.
    displayInfo.btnAttrs?.forEach {
      when (it.type) {
        "comment" -> updateBtnStype(dataBinding.btnComment, it)
        "liveAudience" -> updateBtnStype(dataBinding.btnViewer, it)
        "shareLive" -> updateBtnStype(dataBinding.btnShare, it)
      }
    }
    // The bottom bar is shown only if at least one of its buttons is visible
    dataBinding.botLayout.visible(
      dataBinding.btnShare.visibility == View.VISIBLE
        || dataBinding.btnViewer.visibility == View.VISIBLE
        || dataBinding.btnComment.visibility == View.VISIBLE
    )
    // The divider line follows the bottom bar, so it disappears when all three buttons are hidden.
    dataBinding.viewBotLine.visible(dataBinding.botLayout.visibility == View.VISIBLE)
  }

  /**
   * An empty BaseObserver subscribes, which starts the call. Results and errors are left to
   * BaseObserver's default handling.
   */
  fun toLive(liveInfo: LiveInfo) {
    LiveHelper.toLive(activity, liveInfo.id, liveInfo.orgId)
      .lifecycleNor(activity.lifecycle).subscribe(object : BaseObserver<Any?>(context) {})
  }

  fun updateImageStype(dataBinding: LayoutDiyLiveStyle2Binding?, displayInfo: DiyLiveDisplayInfo) {
    if (dataBinding == null) return
    val info = displayInfo.liveInfoList!![0]
    // Shows the module-level cover image rather than the live entry's own image, but a tap still
    // opens that first entry.
    dataBinding.ivCoverImage.loadImage(displayInfo.coverImg)
    dataBinding.ivCoverImage.onClick { toLive(info) }
  }

  fun updateBtnStype(customBgButton: CustomBgButton, attrInfo: DiyAttrInfo) {
    // The button's visibility comes only from the attribute's show flag.
    customBgButton.visible(attrInfo.show)
    var bg: Int? = null
    val textColor: Int
    val alpha: Float
    // Style 1 uses the configured background; otherwise a transparent button with a border in the start color
    if (attrInfo.style == 1) {
      customBgButton.setDiyBgColor(attrInfo.colorType, attrInfo.color)
      textColor = ColorUtil.getColor(R.color.white)
      alpha = 0f
    } else {
      textColor = ColorUtil.getColor(R.color.black_222222)
      alpha = 0.5f
      // bg stays null when no color or start color is set. A malformed color string throws here,
      // and the constructor's catch handles it.
      bg = attrInfo.color?.getStartColor()?.let { Color.parseColor(it) }
      customBgButton.setNormalColor(ColorUtil.getColor(R.color.transparent))
    }
    // In style 1, bg is passed as null and alpha as 0, so only the color set by setDiyBgColor is
    // explicit.
    customBgButton.refresh(
      textColor = textColor, bgColor = bg, alpha = alpha
    )
  }
}
