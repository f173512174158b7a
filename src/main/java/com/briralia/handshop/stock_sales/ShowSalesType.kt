package com.briralia.handshop.stock_sales

/**
 * The showSales values of [StockSalesData] for the two shown kinds: 2 shows the real sales, 3 a
 * virtual figure from virtualSalesRange (1, sales hidden, is sent when the switch is off).
 */
enum class ShowSalesType(val showSales: Int) {
    SHOW_REALITY(2),
    SHOW_VIRTUAL(3),
}
