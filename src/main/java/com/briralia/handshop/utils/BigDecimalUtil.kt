package com.briralia.handshop.utils

import java.math.BigDecimal
import java.math.RoundingMode

/** Exact arithmetic on numbers of any type. */
object BigDecimalUtil {

    @JvmStatic
    fun toBigDecimal(n: Any?): BigDecimal = when (n) {
        null -> BigDecimal.ZERO
        is BigDecimal -> n
        is Number -> BigDecimal(n.toString())
        else -> n.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
    }

    @JvmStatic
    fun add(a: Any?, b: Any?): BigDecimal = toBigDecimal(a).add(toBigDecimal(b))

    @JvmStatic
    fun subtract(a: Any?, b: Any?): BigDecimal = toBigDecimal(a).subtract(toBigDecimal(b))

    @JvmStatic
    fun multiply(a: Any?, b: Any?): BigDecimal = toBigDecimal(a).multiply(toBigDecimal(b))

    /** a / b at the scale, rounded half up (or by the BigDecimal rounding mode number); 0 when b is 0. */
    @JvmStatic
    @JvmOverloads
    fun divide(a: Any?, b: Any?, scale: Int, roundingMode: Int = BigDecimal.ROUND_HALF_UP): BigDecimal {
        val d = toBigDecimal(b)
        if (d.signum() == 0) return BigDecimal.ZERO.setScale(scale)
        return toBigDecimal(a).divide(d, scale, RoundingMode.valueOf(roundingMode))
    }

    /** a / b as a percentage at the scale. */
    @JvmStatic
    fun getPercent(a: Any?, b: Any?, scale: Int): BigDecimal =
        divide(multiply(a, 100), b, scale)

    /** Rounded half up to a whole number (an amount in fen to whole fen). */
    @JvmStatic
    fun trim(n: BigDecimal?): BigDecimal = (n ?: BigDecimal.ZERO).setScale(0, BigDecimal.ROUND_HALF_UP)
}
