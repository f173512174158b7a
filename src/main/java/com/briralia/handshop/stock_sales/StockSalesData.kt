package com.briralia.handshop.stock_sales

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The shop's stock and sales display settings: showInventory 1 shows stock; showSales 1 hides
 * sales, 2 shows real sales, 3 virtual sales in [virtualSalesRange].
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class StockSalesData(
    var showInventory: Int = 0,
    var showSales: Int = 1,
    var virtualSalesRange: String? = null,
) : JsonObject
