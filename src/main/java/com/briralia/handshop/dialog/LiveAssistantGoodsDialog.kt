/*
 * Goods picker for the assistant: like LiveGoodsDialog, but with a transparent container and
 * LiveAssistantGoodsFragment as its page.
 */
package com.briralia.handshop.dialog

import com.briralia.handshop.fragment.LiveAddGoodsFragment
import com.briralia.handshop.helper.LiveHelper

/**
 * 助播选择商品
 */
class LiveAssistantGoodsDialog(liveHelper: LiveHelper) : LiveGoodsDialog(liveHelper) {

  override fun initView() {
    super.initView()
    // Color 0 is fully transparent.
    layoutContainer.setBackgroundColor(0)
  }
  override fun newGoodsFragment(): LiveAddGoodsFragment {
    return LiveAssistantGoodsFragment.newInstance(
      liveHelper,
      liveId,
      type
    )
  }
}
