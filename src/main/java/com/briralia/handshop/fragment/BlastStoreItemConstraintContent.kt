/*
 * Draws one store item inside a ConstraintLayout: the class is a Compose function object whose
 * invoke uses the given ConstraintLayoutScope to place a header, four counters taken from
 * StaffBlastStoreModel with captions under them, a divider, and two tappable action blocks. invoke
 * first reads the scope's helpersHashCode, resets the scope and creates fresh references, then
 * attaches each child to a reference through constrainAs with a constraint block. The four
 * counters form a spread horizontal chain, and each action block stacks its title and subtitle in
 * a packed vertical chain next to its icon. An invisible Spacer over each block sends taps to
 * onScan or onSpreadPublish, and onHelpersChanged runs last, only if the helper hash changed
 * during the body.
 */
package com.briralia.handshop.fragment

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.model.StaffBlastStoreModel
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.modle.autoIndentCompose
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * This is the content lambda of the ConstraintLayout in [StaffPromoteFra.BlastStoreItem]. It lays
 * out the item's header, four counters with their labels, a divider, and two clickable action blocks.
 */
class BlastStoreItemConstraintContent(
  scope: ConstraintLayoutScope,
  changedBits: Int,
  onHelpersChanged: () -> Unit,
  staffPublishData: StaffBlastStoreModel,
  onScan: () -> Unit,
  dirtyBits: Int,
  onSpreadPublish: () -> Unit
) : Function2<Composer?, Int, Unit> {
  /**
   * Scope on which every reference, chain and constraint in invoke is created; invoke resets it at
   * the start of each call.
   */
  private val scope = scope
  /**
   * Called at the end of invoke only when the scope's helper hash differs from the value read
   * before reset.
   */
  private val onHelpersChanged = onHelpersChanged
  /**
   * Supplies the four counter values custPubNum, staffPubNum, pubPlayNum and pubLikeNum, each
   * formatted by autoIndentCompose at 22sp with a 14sp suffix size.
   */
  private val staffPublishData = staffPublishData
  /**
   * Passed to BlastStoreItem1_17_1, whose result becomes the click handler of the Spacer over the
   * scan block.
   */
  private val onScan = onScan
  /**
   * Passed to BlastStoreItem1_24_1, whose result becomes the click handler of the Spacer over the
   * spread block.
   */
  private val onSpreadPublish = onSpreadPublish
  private val changedBits = changedBits
  private val dirtyBits = dirtyBits

  @Composable
  override fun invoke(composer: Composer?, changed: Int) {
    // Read before reset() so the value left by the previous composition can be compared with the
    // value this body leaves behind.
    val helpersHashCode = this.scope.helpersHashCode
    // Clears the earlier constraint state, so the references and chains created below start fresh
    // on every invocation.
    this.scope.reset()
    // Yields sixteen references. Several names do not match the element they end up on: refPlayNum
    // holds the scan title and scanRef holds the spread subtitle. Follow each constrainAs call,
    // not the name.
    val (refReference, count, titleReference, refCustPub, custPubReference, refCustRelease, titleCustRelease, refStaffPub, staffPubReference, refStaffReleaseRef, staffReleaseTitle, refPlayNum, playNumTitle, tvLikeNum, tvLikeNumTitle, scanRef) = this.scope.createRefs()
    // A second createRefs call supplies three more references, because one destructuring yields at
    // most sixteen.
    val (lineRef, ivRef, spreadReleaseRef) = this.scope.createRefs()
    // 抖音爆店码 第一行
    Text(
      text = "抖音爆店码",
      modifier = this.scope.constrainAs(Modifier, refReference, BlastStoreItem1_1),
      color = composeColor(id = R.color.black_222222),
      fontSize = 16.sp
    )
    // 数值 第二行
    val buildHCreateChain = this.scope.createHorizontalChain(
      titleReference,
      custPubReference,
      titleCustRelease,
      staffPubReference,
      chainStyle = ChainStyle.Spread
    )
    // Applies BlastStoreItem1_2 to the chain of the four counter texts. Spread shares the free
    // width evenly around them, so the chain order fixes the column order.
    scope.constrain(buildHCreateChain, BlastStoreItem1_2)

    // Each counter's block receives refReference, the header reference. Each caption's block
    // receives its own counter's reference, which pairs every caption with the value above it.
    Text(
      text = autoIndentCompose(value = staffPublishData.custPubNum, textSize = 22.sp, suffixSize = 14.sp),
      modifier = scope.constrainAs(
        Modifier,
        titleReference,
        BlastStoreItem1_3_1(refReference)
      ),
      color = composeColor(id = R.color.black_222222),
      fontSize = 22.sp
    )
    Text(
      text = "客户发布",
      modifier = scope.constrainAs(
        Modifier,
        refCustPub,
        BlastStoreItem1_4_1(titleReference)
      ),
      color = composeColor(id = R.color.grey_555555),
      fontSize = 12.sp,
      textAlign = TextAlign.Center
    )
    Text(
      text = autoIndentCompose(value = staffPublishData.staffPubNum, textSize = 22.sp, suffixSize = 14.sp),
      modifier = scope.constrainAs(
        Modifier,
        custPubReference,
        BlastStoreItem1_5_1(refReference)
      ),
      color = composeColor(id = R.color.black_222222),
      fontSize = 22.sp
    )
    Text(
      text = "我发布",
      modifier = scope.constrainAs(
        Modifier,
        refCustRelease,
        BlastStoreItem1_6_1(custPubReference)
      ),
      color = composeColor(id = R.color.grey_555555),
      fontSize = 12.sp,
      textAlign = TextAlign.Center
    )
    Text(
      text = autoIndentCompose(value = staffPublishData.pubPlayNum, textSize = 22.sp, suffixSize = 14.sp),
      modifier = scope.constrainAs(
        Modifier,
        titleCustRelease,
        BlastStoreItem1_7_1(refReference)
      ),
      color = composeColor(id = R.color.black_222222),
      fontSize = 22.sp
    )
    Text(
      text = "播放曝光",
      modifier = scope.constrainAs(
        Modifier,
        refStaffPub,
        BlastStoreItem1_8_1(titleCustRelease)
      ),
      color = composeColor(id = R.color.grey_555555),
      fontSize = 12.sp,
      textAlign = TextAlign.Center
    )
    Text(
      text = autoIndentCompose(value = staffPublishData.pubLikeNum, textSize = 22.sp, suffixSize = 14.sp),
      modifier = scope.constrainAs(
        Modifier,
        staffPubReference,
        BlastStoreItem1_9_1(refReference)
      ),
      color = composeColor(id = R.color.black_222222),
      fontSize = 22.sp
    )
    Text(
      text = "点赞评论",
      modifier = scope.constrainAs(
        Modifier,
        refStaffReleaseRef,
        BlastStoreItem1_10_1(staffPubReference)
      ),
      color = composeColor(id = R.color.grey_555555),
      fontSize = 12.sp,
      textAlign = TextAlign.Center
    )
    // line
    Divider(
      modifier = scope.constrainAs(
        Modifier,
        lineRef,
        BlastStoreItem1_11_1(refCustPub)
      ).background(composeColor(id = R.color.gray_eeeeee))
        .height(0.5.dp)
    )
    // 客户扫码图片
    Image(
      painter = composePaint(id = R.drawable.ic_blast_store_scan),
      contentDescription = null,
      modifier = scope.constrainAs(
        Modifier,
        staffReleaseTitle,
        BlastStoreItem1_12_1(lineRef)
      )
    )
    // The scan block's title and subtitle are grouped as one packed vertical chain, constrained by
    // a block that receives the scan icon's reference.
    val buildVCreateChain = scope.createVerticalChain(refPlayNum, playNumTitle, chainStyle = ChainStyle.Packed)
    scope.constrain(buildVCreateChain, BlastStoreItem1_13_1(staffReleaseTitle))
    // 客户扫码
    Text(
      text = "客户扫码",
      modifier = scope.constrainAs(
        Modifier,
        refPlayNum,
        BlastStoreItem1_14_1(staffReleaseTitle)
      ),
      color = composeColor(id = R.color.black_222222),
      fontSize = 15.sp
    )
    // The Spacer after this text gets a fresh anonymous reference and a block built from the icon,
    // title and vertical-divider references; noRippleClick makes it the tap target for onScan.
    Text(text = "让客户发布视频", modifier = scope.constrainAs(
      Modifier,
      playNumTitle,
      BlastStoreItem1_15_1(refPlayNum)
    ), color = composeColor(id = R.color.grey_888888), fontSize = 12.sp)
    // 客户扫码点击区域
    Spacer(
      modifier = scope.constrainAs(
        Modifier,
        scope.createRef(),
        BlastStoreItem1_16_1(staffReleaseTitle, refPlayNum, ivRef)
      ).noRippleClick(onClick = BlastStoreItem1_17_1(onScan))

    )
    // view2
    Divider(modifier = scope.constrainAs(
      Modifier,
      ivRef,
      BlastStoreItem1_18_1(staffReleaseTitle)
    ).background(composeColor(id = R.color.gray_eeeeee))
      .height(26.dp).width(0.5.dp))
    // 员工发布
    Image(
      painter = composePaint(id = R.drawable.ic_blast_store_spread_release),
      contentDescription = null,
      modifier = scope.constrainAs(
        Modifier,
        tvLikeNum,
        BlastStoreItem1_19_1(staffReleaseTitle, ivRef)
      )
    )
    // Same layout as the scan block: the spread block's title and subtitle are packed together,
    // constrained by a block that receives the spread icon's reference.
    val buildCreateCVChain = scope.createVerticalChain(tvLikeNumTitle, scanRef, chainStyle = ChainStyle.Packed)
    scope.constrain(buildCreateCVChain, BlastStoreItem1_20_1(tvLikeNum))
    // 推广发布
    Text(
      text = "推广发布",
      modifier = scope.constrainAs(
        Modifier,
        tvLikeNumTitle,
        BlastStoreItem1_21_1(tvLikeNum)
      ),
      color = composeColor(id = R.color.black_222222),
      fontSize = 15.sp
    )
    // SpannableText receives a one-element list here, so the subtitle is a single text run.
    SpannableText(
      text = arrayListOf("自己发布抖音视频"),
      modifier = scope.constrainAs(
        Modifier,
        scanRef,
        BlastStoreItem1_22_1(tvLikeNumTitle)
      ),
      fontSize = 12.sp,
      color = composeColor(id = R.color.grey_888888)
    )
    // 员工发布点击区域
    Spacer(
      modifier = scope.constrainAs(
        Modifier,
        scope.createRef(),
        BlastStoreItem1_23_1(tvLikeNum, tvLikeNumTitle, scanRef)
      )
        .noRippleClick(onClick = BlastStoreItem1_24_1(onSpreadPublish))
    )
    // Trailing Spacer with no content. It only occupies spreadReleaseRef, using a block that
    // receives the scan subtitle's reference.
    Spacer(modifier = scope.constrainAs(
      Modifier,
      spreadReleaseRef,
      BlastStoreItem1_25_1(playNumTitle)
    ))
    // Chains and other helpers built above update helpersHashCode. A value different from the one
    // read before reset means the helpers changed, and the owner is notified.
    if (this.scope.helpersHashCode != helpersHashCode) {
      this.onHelpersChanged()
    }
  }
}
