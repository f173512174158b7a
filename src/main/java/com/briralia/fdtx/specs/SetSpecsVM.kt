package com.briralia.fdtx.specs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.fdtx.bean.SkuEntity
import com.briralia.fdtx.bean.SpecsItem
import com.briralia.fdtx.helper.SkuHelper
import com.briralia.handshop.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The rules of the specification screen: what may be set, and the SKUs the checked values make. */
class SetSpecsVM : ViewModel() {

    /** Whether a long piece of work is running (the screen shows its loading dialog). */
    val loadingState = MutableLiveData<Boolean>()

    /** Every group needs at least one checked value; the first that has none is named in a toast. */
    fun checkSelectData(checkedData: List<SpecsItem>): Boolean {
        val empty = checkedData.firstOrNull { it.chips.isEmpty() } ?: return true
        ViewUtils.showToast("请选择${empty.title}的规格值")
        return false
    }

    /**
     * One SKU per combination of the checked values, group by group in order ("Red,S", "Red,M",
     * "Blue,S", ...), with the price and stock already set for it, if any.
     */
    suspend fun getAllSkuData(checkedData: List<SpecsItem>): List<SkuEntity> = withContext(Dispatchers.Default) {
        var combos = listOf(emptyList<String>())
        checkedData.forEach { group ->
            combos = combos.flatMap { combo -> group.chips.map { combo + it.text } }
        }
        combos.filter { it.isNotEmpty() }.map { values ->
            val attribute = values.joinToString(",")
            val kept = SkuHelper.getPriceAndStock(attribute)
            SkuEntity(attribute, kept?.retailPrice ?: -1L, kept?.linePrice ?: -1L, kept?.stockQuantity ?: 0)
        }
    }

    /** Whether one more value in group [position] keeps the number of SKUs (all values combined) within [MAX_SKU]. */
    fun checkSkuNumber(data: List<SpecsItem>, position: Int): Boolean {
        var count = 1L
        data.forEachIndexed { index, group ->
            val size = group.chips.size + if (index == position) 1 else 0
            if (size > 0) count *= size
        }
        return count <= MAX_SKU
    }

    companion object {
        const val MAX_SKU = 500
    }
}
