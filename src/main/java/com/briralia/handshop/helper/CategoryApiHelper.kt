package com.briralia.handshop.helper

import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Res.CategoryItem
import io.reactivex.Observable

/** Category requests shared by the category pages. */
object CategoryApiHelper {

    /** The categories (with their children) of one moment type (11: coupons) and material type, of the shop [bossOrgId] or the own one. */
    fun categoryListNew(momentType: Int, materialTypeId: Long?, bossOrgId: Long?): Observable<Data<ArrayList<CategoryItem>?>> =
        HttpApiService.api.categoryListNew(momentType, materialTypeId, bossOrgId)
}
