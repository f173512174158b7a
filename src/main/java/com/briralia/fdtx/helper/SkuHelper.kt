package com.briralia.fdtx.helper

import com.briralia.fdtx.bean.ChipItem
import com.briralia.fdtx.bean.SkuEntity
import com.briralia.fdtx.bean.SpecsItem

/**
 * Specification data of the product being edited: turns the attribute arrays that travel between
 * screens (group names, and per group its values joined by ",") into groups and back, and keeps
 * the price and stock set per SKU.
 */
object SkuHelper {

    /** Price and stock per SKU, by attribute; set when the specifications are saved. */
    private val priceAndStock = LinkedHashMap<String, SkuEntity>()

    /**
     * Groups from the attribute arrays: group i is named attrGroupName[i] with the values of
     * attrName[i]. A value is checked when [checkAll] is set or it is among [checkedName]'s
     * values of that group.
     */
    fun array2Specs(
        attrGroupName: Array<String>,
        attrName: Array<String>,
        checkedName: Array<String>?,
        checkAll: Boolean
    ): MutableList<SpecsItem> = attrGroupName.mapIndexed { index, title ->
        val checked = checkedName?.getOrNull(index)?.split(",").orEmpty()
        val chips = attrName.getOrNull(index)?.split(",").orEmpty().filter { it.isNotEmpty() }
            .map { ChipItem(it, checkAll || it in checked, index) }
        SpecsItem(title, ArrayList(chips), index)
    }.toMutableList()

    /** Keeps the price and stock of [list] (the SKUs now on sale; others are dropped). */
    fun setPriceAndStockData(list: List<SkuEntity>) {
        priceAndStock.clear()
        list.forEach { priceAndStock[it.attribute] = it }
    }

    /** Every SKU kept, with its price and stock. */
    fun getPriceAndStockList(): List<SkuEntity> = priceAndStock.values.toList()

    /** The price and stock kept for this attribute, if any. */
    fun getPriceAndStock(attribute: String): SkuEntity? = priceAndStock[attribute]
}
