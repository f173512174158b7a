package com.briralia.handshop.fragment.dynamic

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.fragment.SelectRelationContentFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.req.CancelJoinMomentReq
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import io.reactivex.Observable

/**
 * Relating materials to a product ([type] 0) or a live ([type] 1): the materials are picked on the
 * related-content page (its 素材 tab, several at once), then related to [id]
 * (productRelateMoment / liveRelateMoment, the counterparts of the cancel calls). Emits once they
 * are related; a page closed without a pick emits nothing.
 */
object RelateDynamicTabFra {

    private const val TYPE_PRODUCT = 0

    fun start(activity: FragmentActivity, id: Long, type: Int): Observable<ActivityResultInfo> =
        SelectRelationContentFragment.selectRelationContent(
            activity,
            intArrayOf(SelectRelationContentFragment.CONTENT_TYPE_MATERIAL),
            "选择素材",
            SelectRelationContentFragment.SELECT_MODE_MULTI
        ).flatMap { picked ->
            val momentIds = picked.mapNotNull { (it.selectContent as? DynamicInfo)?.momentId }
            val relate = if (type == TYPE_PRODUCT) {
                HttpApiService.api.productRelateMoment(CancelJoinMomentReq(id, momentIds))
            } else {
                HttpApiService.api.liveRelateMoment(mapOf("liveId" to id, "momentIds" to momentIds))
            }
            HttpApiService.createRequest(relate).map { ActivityResultInfo(Activity.RESULT_OK, Intent()) }
        }
}
