package com.briralia.handshop.diy

import java.io.Serializable

/**
 * The data of a shop's integrated navigation bar module (its DIY home): how many entries the bar
 * has, and the colour the shop configured for it (colorType and color as the DIY colours are
 * given, see ext.setDiyBgColor), which the buttons of the lists under the bar take.
 */
class DiyComprehensiveNavData : Serializable {
    var navigationCount: Int? = null
    var colorType: Int? = null
    var color: String? = null
}
