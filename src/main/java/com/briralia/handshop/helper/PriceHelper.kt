package com.briralia.handshop.helper

import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import java.math.BigDecimal
import java.math.RoundingMode

/** Prices as the app shows them: amounts in fen, shown in yuan. */
object PriceHelper {

    /** fen as yuan without trailing zeros, e.g. 1250 -> "12.5". */
    @JvmStatic
    fun fen2Yuan(fen: Long?): String =
        BigDecimal.valueOf(fen ?: 0L).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    /**
     * The retail price of a goods' supply, "¥12.5"; a help product is sold at its lowest retail
     * price, when it has one.
     */
    @JvmStatic
    fun getRetailPrice(supply: OnlineProductInfo.GoodsSupply?, isHelpProduct: Boolean): String {
        val fen = if (isHelpProduct) supply?.minRetailPrice ?: supply?.retailPrice else supply?.retailPrice
        return "¥" + fen2Yuan(fen)
    }

    /** A commission scale, kept as hundredths of a percent, as shown: 1050 -> "10.5". */
    @JvmStatic
    fun convertCommissionToString(scale: Int?): String = fen2Yuan(scale?.toLong())

    /** A commission percent as entered, as kept: 10.5 -> 1050; none is 0. */
    @JvmStatic
    fun convertCommission(percent: Float?): Int =
        BigDecimal((percent ?: 0f).toString()).multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP).toInt()

    /** fen as yuan text, e.g. 1250 -> "12.5". */
    @JvmStatic
    fun getRMBPrice(fen: Number?): String = com.briralia.handshop.utils.StringUtil.getRMBPrice(fen)

    /** A price as entered in yuan, in fen: "12.5" -> 1250; an empty or unreadable entry is 0. */
    @JvmStatic
    fun getPrice(yuan: CharSequence?): Long =
        yuan?.toString()?.trim()?.toBigDecimalOrNull()?.multiply(BigDecimal.valueOf(100))
            ?.setScale(0, RoundingMode.HALF_UP)?.toLong() ?: 0L
}
