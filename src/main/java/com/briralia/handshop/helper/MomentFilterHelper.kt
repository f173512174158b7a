package com.briralia.handshop.helper

import android.content.Context
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.briralia.handshop.fragment.MomentListFragment
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.view.filterview.MomentFilterView
import io.reactivex.Observable

/** Opens the moment filter drawer for a moment list. */
object MomentFilterHelper {

    /**
     * The filter of [reqData] in [rightMenuLayout]'s drawer; on confirm the list [fragment] takes
     * the filtered request, which comes next (the caller reloads).
     */
    fun openMomentFilterView(
        context: Context, drawerLayout: DrawerLayout?, rightMenuLayout: FrameLayout?,
        reqData: AllMomentReqData?, fragment: MomentListFragment, isProduct: Boolean
    ): Observable<AllMomentReqData> {
        return MomentFilterView(context).open(drawerLayout, rightMenuLayout, reqData ?: fragment.getReqData(), isProduct)
            .doOnNext { fragment.setReqData(it) }
    }
}
