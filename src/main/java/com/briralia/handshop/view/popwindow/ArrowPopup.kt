/*
 * Shows a list of SelectItem choices in a popup with an arrow that points at the anchor. The
 * constructor inflates popup_arrow. After that, onViewCreated binds the view, attaches the lazily
 * built adapter and routes a row tap to onItemClick before dismissing. On each layout pass,
 * onPopupLayout reads which side of the anchor the popup sits on and moves and rotates the arrow
 * to that edge. The pivot set in the constructor keeps that rotation centred. Showing fades the
 * popup in and dismissing fades it out.
 */
package com.briralia.handshop.view.popwindow

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.briralia.handshop.databinding.PopupArrowBinding
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.SelectItem
import com.briralia.handshop.utils.DesityUtil

import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AlphaConfig
import razerdp.util.animation.AnimationHelper

class ArrowPopup(context: Context, data: List<SelectItem>) : BasePopupWindow(context) {

    /**
     * Only read when the lazy adapter is first built, so assigning a new list afterwards does not
     * change the rows shown.
     */
    var data: List<SelectItem> = data
    var onItemClick: ((position: Int, item: SelectItem) -> Unit)? = null

    // Must be set up before the content view is inflated, since onViewCreated uses it
    val adapter: MSingleSelectAdapter by lazy {
        MSingleSelectAdapter(R.layout.item_text,data)
    }

    init {
        setContentView(R.layout.popup_arrow)
        // The pivot sits at the arrow's centre, so the 180 degree rotation in onPopupLayout turns
        // it in place instead of swinging it off its edge.
        setViewPivotRatio(binding.ivArrow, 0.5f, 0.5f)
        // A colour value of zero is fully transparent in ARGB, so no window background is drawn
        // behind the layout.
        setBackgroundColor(0)
    }

    lateinit var binding: PopupArrowBinding

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = PopupArrowBinding.bind(contentView)
        binding.rvData.layoutManager = LinearLayoutManager(context)
        binding.rvData.adapter = adapter

        // The item is fetched again from the adapter and only passed on when non-null, but the
        // popup is dismissed either way.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if (null != item){
                onItemClick?.invoke(position, item)
            }
            dismiss()
        }
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper
            .asAnimation()
            .withAlpha(AlphaConfig.IN)
            .toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper
            .asAnimation()
            .withAlpha(AlphaConfig.OUT)
            .toDismiss()
    }

    /**
     * Does nothing for a null view. The pivot is set in a posted block so width and height are
     * read after layout, when they are no longer zero.
     */
    private fun setViewPivotRatio(v: View?, pvX: Float, pvY: Float) {
        v ?: return
        v.post {
            v.pivotX = v.width * pvX
            v.pivotY = v.height * pvY
        }
    }

    override fun onPopupLayout(popupRect: Rect, anchorRect: Rect) {
        // Only the vertical part of the computed gravity is checked, and any value other than TOP
        // or BOTTOM leaves the arrow as it was.
        when (computeGravity(popupRect, anchorRect) and Gravity.VERTICAL_GRAVITY_MASK) {
            // With TOP gravity the arrow goes to the bottom edge, horizontally centred. For
            // example, a 200px popup with a 20px arrow gives (200 - 20) shr 1 = 90px.
            Gravity.TOP -> {
                binding.ivArrow.visibility = View.VISIBLE
                binding.ivArrow.translationX =
                    ((popupRect.width() - binding.ivArrow.width) shr 1).toFloat()
                binding.ivArrow.translationY = (popupRect.height() - binding.ivArrow.height).toFloat()
                binding.ivArrow.rotation = 0f
            }
            // With BOTTOM gravity the arrow goes to the top edge and is turned 180 degrees
            // relative to the TOP case, so it faces the other way.
            Gravity.BOTTOM -> {
                binding.ivArrow.visibility = View.VISIBLE
                binding.ivArrow.translationX =
                    ((popupRect.width() - binding.ivArrow.width) shr 1).toFloat()
                binding.ivArrow.translationY = 0f
                binding.ivArrow.rotation = 180f
            }
        }
    }


    class MSingleSelectAdapter(
        layoutResId: Int,
        data: List<SelectItem>
    ) : SingleSelectAdapter<SelectItem>(layoutResId, data) {
        /**
         * Runs on every bind, after the base class's own convert, so the 10dp padding on each
         * side, centring, 15sp size and colour are reapplied to each recycled row.
         */
        override fun convert(helper: MViewHoder, item: SelectItem) {
            super.convert(helper, item)
            val tv = helper.getView<TextView>(R.id.tvText)
            tv.text = item.typeName
            tv.setPadding(
                DesityUtil.dip2px(10f),
                DesityUtil.dip2px(10f),
                DesityUtil.dip2px(10f),
                DesityUtil.dip2px(10f)
            )
            tv.gravity = Gravity.CENTER
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            tv.setTextColor(MApplication.getAppColor(R.color.black_222222))
        }
    }
}
