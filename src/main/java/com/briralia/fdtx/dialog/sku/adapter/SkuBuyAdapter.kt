/*
 * Shows each SKU row as a quantity picker with title, stock, price, struck-through line price,
 * minus/plus buttons and an editable count. The buttons only rewrite the count text. The
 * TextWatcher added in VH reads that text, clamps it to stock and stores it in the row's
 * BuySkuEntity.buyNumber. It then reports the change through the callback given to
 * setUpdateDotCallBack, so the entity is the state that binding and editing share. Register the
 * callback before users edit, since changes made earlier are stored but not reported.
 */
package com.briralia.fdtx.dialog.sku.adapter

import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.fdtx.bean.BuySkuEntity
import com.briralia.fdtx.bean.SkuContentEntity
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemSkuBuyBinding
import com.briralia.handshop.ext.selectionEnd
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.utils.StringUtil

class SkuBuyAdapter(data: MutableList<SkuContentEntity>) :
    BaseQuickAdapter<SkuContentEntity, SkuBuyAdapter.VH>(data) {

    /**
     * Gets the adapter position, the edited entity and the count field, and fires only when
     * buyNumber really changes.
     */
    private var updateDotCallback: ((Int, BuySkuEntity, EditText) -> Unit)? = null

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): VH {
        return VH(ItemSkuBuyBinding.inflate(LayoutInflater.from(parent?.context), parent, false))
    }

    override fun convert(helper: VH, item: SkuContentEntity?) {
        helper.binding?.run {
            // A row whose sku is not a BuySkuEntity is left unbound and keeps whatever a recycled
            // view last showed.
            val skuEntity = item?.sku as? BuySkuEntity ?: return
            isbTvTitle.text = item.attribute
            // This setText also fires the watcher, but because the text equals buyNumber no
            // callback follows unless buyNumber is above stock.
            isbEtNumber.setText("${skuEntity.buyNumber}")
            isbTvStock.text = "库存: ${skuEntity.stockQuantity}"
            isbTvPrice.text = StringUtil.getRMBPrice(skuEntity.retailPrice)
            isbTvLinePrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            // A linePrice of -1 means no line price, and the struck-through text is shown only
            // when both prices are real.
            isbTvLinePrice.text =
                if (skuEntity.linePrice == -1L) "" else StringUtil.getRMBPrice(skuEntity.linePrice)
            isbTvLinePrice.setVisible(skuEntity.linePrice != -1L && skuEntity.retailPrice != -1L)
            // Does nothing when the text is empty or not a number, and never goes below 0; the
            // watcher then saves the new value.
            isbTvMinus.setOnClickListener {
                isbEtNumber.text.toString().toIntOrNull()?.let {
                    if (it > 0) {
                        isbEtNumber.setText("${it - 1}")
                        isbEtNumber.selectionEnd()
                    }
                }
            }

            // Starting button states come from the entity, for example stock 5 and buyNumber 5
            // disables plus; the watcher recomputes them as the text changes.
            helper.setEnabled(
                R.id.isb_tv_minus,
                skuEntity.stockQuantity > 0 && skuEntity.buyNumber > 0
            )
            helper.setEnabled(
                R.id.isb_tv_plus,
                skuEntity.stockQuantity > 0 && skuEntity.buyNumber < skuEntity.stockQuantity
            )
            // With no stock the field can't be edited.
            helper.setEnabled(R.id.isb_et_number, skuEntity.stockQuantity > 0)
            //retailPrice==-1 表示暂不出售
            helper.setGone(R.id.isb_tv_none, skuEntity.retailPrice == -1L)
                .setGone(R.id.isb_ll_number, skuEntity.retailPrice != -1L)
                .setGone(R.id.isb_tv_price, skuEntity.retailPrice != -1L)
            // Stops at stock, for example with stock 3 the text "3" stays as it is.
            isbTvPlus.setOnClickListener {
                isbEtNumber.text.toString().toIntOrNull()?.let {
                    if (it < skuEntity.stockQuantity) {
                        isbEtNumber.setText("${it + 1}")
                        isbEtNumber.selectionEnd()
                    }
                }
            }
        }

    }

    /**
     * Replaces any callback set before.
     */
    fun setUpdateDotCallBack(callBack: (Int, BuySkuEntity, EditText) -> Unit) {
        this.updateDotCallback = callBack
    }

    /**
     * The watcher is added once per holder and looks up data[adapterPosition] each time it fires,
     * so a recycled holder writes to the row it currently shows.
     */
    inner class VH(val binding: ItemSkuBuyBinding) : BaseViewHolder(binding.root) {
        init {
            binding.isbEtNumber.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val currentItem = data[adapterPosition]
                    // Empty or non-numeric text counts as 0.
                    var buyNumber = binding.isbEtNumber.text.toString().toIntOrNull() ?: 0
                    (currentItem.sku as? BuySkuEntity)?.let {
                        binding.isbTvMinus.isEnabled = buyNumber > 0
                        binding.isbTvPlus.isEnabled = buyNumber < it.stockQuantity
                        // Typing 12 with stock 10 resets the text to "10". That nested watcher
                        // call stores 10 and fires the callback, so this outer call sees no change
                        // and doesn't fire it again.
                        if (buyNumber > it.stockQuantity) {
                            buyNumber = it.stockQuantity
                            binding.isbEtNumber.setText("${buyNumber}")
                            binding.isbEtNumber.selectionEnd()
                        }
                        if (it.buyNumber != buyNumber) {
                            it.buyNumber = buyNumber
                            updateDotCallback?.invoke(adapterPosition, it, binding.isbEtNumber)
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

            })
        }
    }
}
