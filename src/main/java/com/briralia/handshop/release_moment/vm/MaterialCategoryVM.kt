package com.briralia.handshop.release_moment.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briralia.handshop.modle.Res.CategoryItem

/** The category chosen on a category page, shared by its lists, and the boss shop whose categories they show (null: the own shop's). */
class MaterialCategoryVM : ViewModel() {

    val currCategoryItem: MutableLiveData<CategoryItem>? = MutableLiveData()

    var bossOrgId: Long? = null
}
