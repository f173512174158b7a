package com.briralia.handshop.view.home

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.fragment.ProductCenterFragment
import com.briralia.handshop.utils.startCommon

/** The goods module (productData) of a DIY home: the goods figures; opens the product centre. */
class GoodsManagerView(activity: FragmentActivity) :
    HomeFiguresView(activity, { ProductCenterFragment::class.java.startCommon(activity, title = "商品管理") })
