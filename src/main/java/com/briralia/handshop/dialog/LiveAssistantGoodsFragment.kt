/*
 * Goods picker page for the assistant, built on LiveAddGoodsFragment with its own list margins and
 * spacing. Its adapter marks goods already added by the helper or present in the assistant list.
 * newInstance puts liveId and type into the arguments but sets liveHelper as a field, so the
 * helper is not restored from arguments.
 */
package com.briralia.handshop.dialog

import android.os.Bundle
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briralia.handshop.fragment.LiveAddGoodsFragment
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.view.SpaceItemDecoration

/**
 * 助播 选择商品页面
 */
class LiveAssistantGoodsFragment : LiveAddGoodsFragment() {
  companion object {
    fun newInstance(
      liveHelper: LiveHelper,
      liveId: Long,
      type: LiveHelper.Type
    ) = LiveAssistantGoodsFragment().apply {
      val args = Bundle()
      args.putLong("liveId", liveId)
      args.putSerializable("type", type)
      this.arguments = args
      this.liveHelper = liveHelper
    }
  }

  override fun initView() {
    super.initView()
    // Cast assumes the list sits in a SmartRefreshLayout; 15dp margins on both sides.
    val layoutParams = recycleView.getLayoutParams() as SmartRefreshLayout.LayoutParams
    val sideMargin = DesityUtil.dip2px(15f)
    layoutParams.marginStart = sideMargin
    layoutParams.marginEnd = sideMargin
    // Drops the decoration at index 0 and adds a 10dp one in its place.
    recycleView.removeItemDecorationAt(0)
    recycleView.addItemDecoration(
      SpaceItemDecoration(
        0, 0, DesityUtil.dip2px(10f), DesityUtil.dip2px(10f)
      )
    )
  }

  private val mAdapterLazy by lazy {
    object : MAdapter() {
      override fun isAddGood(item: LiveGoodDTO): Boolean {
        // Added when helpAddGoodsList has the same goodsType and goodsId, or assistGoodsList has
        // the same id; needs liveHelper set, as newInstance does.
        return liveHelper!!.helpAddGoodsList.any { it.goodsType == item.goodsType && it.goodsId == item.goodsId } || liveHelper!!.assistGoodsList.any {
          it.id == item.id
        }
      }

      /**
       * Returns null for every item, so no selection position.
       */
      override fun getSelectPos(item: LiveGoodDTO): Int? = null
    }
  }

  /**
   * Replaces the parent's adapter with one built once and reused on every access.
   */
  override val mAdapter: MAdapter get() = mAdapterLazy
}
