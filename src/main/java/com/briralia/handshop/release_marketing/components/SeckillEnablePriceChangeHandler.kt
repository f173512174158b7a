/*
 * Handles changes to the seckill enable-price option. It stores the value judge picks from 1 and
 * 2, depending on whether type is 2. That value goes into the Compose state and is then copied
 * into the model.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.runtime.MutableState
import com.briralia.handshop.release_marketing.model.item.SeckillActivityItemModel
import com.briralia.handshop.utils.judge

internal class SeckillEnablePriceChangeHandler(
    private val seckillActivityModel: SeckillActivityItemModel,
    private val enablePrice: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(type: Int) {
        enablePrice.value = judge(type == 2, 1, 2)
        seckillActivityModel.enablePrice = enablePrice.value
    }

}
