package com.briralia.handshop.dialog

/** Which activity's example pictures [ExampleDescriptionDialog] shows. */
enum class ExampleType {
    /** 集人气 */
    GATHER_POPULARITY,
    /** 0元购 */
    ZERO_BUY,
}
