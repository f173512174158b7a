package com.briralia.handshop.dialog

/** A good of a live as the assistant's goods lists hold it: its entry [id], the good [goodsId] and its kind [goodsType]. */
class LiveGoodDTO {
    var id: Long? = null
    var goodsId: Long? = null
    var goodsType: Int? = null
}
