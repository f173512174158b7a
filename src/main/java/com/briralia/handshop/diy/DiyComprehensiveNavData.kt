package com.briralia.handshop.diy

import com.briralia.handshop.modle.DiyDisplayInfo
import java.io.Serializable

/**
 * The data of a shop's integrated navigation bar module (its DIY home): how many entries the bar
 * has, and the colour the shop configured for it (colorType and color as the DIY colours are
 * given, see ext.setDiyBgColor), which the buttons of the lists under the bar take; its entries
 * ([navigationList]), each a title and the list it shows.
 */
class DiyComprehensiveNavData : Serializable {
    var navigationCount: Int? = null
    var colorType: Int? = null
    var color: String? = null
    var navigationList: MutableList<NavigationItem>? = null

    /** An entry of the bar: its title and what its list page shows ("DISPLAY_INFO"). */
    class NavigationItem : Serializable {
        var title: String? = null
        var displayInfo: DiyDisplayInfo? = null
    }
}
