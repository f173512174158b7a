package com.briralia.handshop.release_marketing.model.item

/** A product of a help (boost) activity. */
class BoostActiviyItemModel : ActivityItemModel()
