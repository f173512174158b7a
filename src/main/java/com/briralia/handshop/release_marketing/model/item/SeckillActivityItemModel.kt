package com.briralia.handshop.release_marketing.model.item

/**
 * A seckill product: its seckill [price] and [deposit] (in fen, as text), [enableDeposit] and
 * [enablePrice] (1 on, 2 off), the [stock] and the limit per buyer.
 */
class SeckillActivityItemModel : ActivityItemModel() {
    var price: String? = null
    var enableDeposit: Int = 2
    var deposit: String? = null
    var enablePrice: Int = 1
    var stock: Int? = null
    var buyLimit: Int? = null
}
