package com.briralia.handshop.view.home

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.fragment.ProductCenterFragment

/** The goods module (productData) of a DIY home: the goods figures; opens the product centre. */
class GoodsManagerView(activity: FragmentActivity) :
    HomeFiguresView(activity, { ProductCenterFragment.start("商品管理") })
