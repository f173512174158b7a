package com.briralia.handshop.view.filterview

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.view.simplefilter.SimpleFilterGroup
import com.briralia.handshop.view.simplefilter.SimpleFilterItem
import com.briralia.handshop.view.simplefilter.SimpleFilterView
import io.reactivex.Observable

/**
 * The filter drawer of the moment and product lists: [open] puts it in the drawer's menu
 * container, and gives one request, a copy of the list's request with the chosen filters, when
 * the user confirms (nothing if the drawer is left otherwise).
 */
open class MomentFilterView(context: Context) : FrameLayout(context) {

    private val filterView = SimpleFilterView(context)

    init {
        setBackgroundColor(Color.WHITE)
        addView(filterView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** [isProduct]: the list is one of products (filters by the kind of product), else of moments (by source). */
    open fun open(
        drawerLayout: DrawerLayout?,
        menuLayout: ViewGroup?,
        reqData: AllMomentReqData,
        isProduct: Boolean
    ): Observable<AllMomentReqData> {
        val groups = if (isProduct) listOf(productKindGroup(reqData)) else listOf(sourceGroup(reqData))
        filterView.setSortGroupList(groups)
        (parent as? ViewGroup)?.removeView(this)
        menuLayout?.removeAllViews()
        menuLayout?.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        drawerLayout?.openDrawer(GravityCompat.END)
        return Observable.create { emitter ->
            filterView.onSelectedListener = object : SimpleFilterView.OnSelectedListener {
                override fun onSelected(dateSortGroup: SimpleFilterGroup?, sortGroupList: List<SimpleFilterGroup>?) {
                    filterView.onSelectedListener = null
                    drawerLayout?.closeDrawer(GravityCompat.END)
                    val result = reqData.clone()
                    if (isProduct) applyProductKind(result, groups[0].selectSortItem?.itemValue)
                    else applySource(result, groups[0].selectSortItem?.itemValue)
                    emitter.onNext(result)
                    emitter.onComplete()
                }
            }
        }
    }

    private fun group(title: String, names: List<String>, current: Int): SimpleFilterGroup {
        val items = names.mapIndexed { index, name -> SimpleFilterItem(name, index.toLong()) }
        return SimpleFilterGroup(title, items, items[0]).apply {
            tempSelectSortItem = items[current]
            refreshRealSelectSortItem()
        }
    }

    private fun productKindGroup(reqData: AllMomentReqData) = group(
        "商品类型", listOf("全部", "助力商品", "秒杀商品", "拼团商品"),
        when {
            reqData.isHelpProduct == YES -> KIND_HELP
            reqData.isSeckill == YES -> KIND_SECKILL
            reqData.isGroupPurchase == 1 -> KIND_GROUP
            else -> 0
        }
    )

    private fun applyProductKind(req: AllMomentReqData, kind: Long?) {
        req.isHelpProduct = if (kind == KIND_HELP.toLong()) YES else null
        req.isSeckill = if (kind == KIND_SECKILL.toLong()) YES else null
        req.isGroupPurchase = if (kind == KIND_GROUP.toLong()) 1 else null
    }

    private fun sourceGroup(reqData: AllMomentReqData) = group(
        "来源", listOf("全部", "我发布的", "我收藏的"),
        when {
            reqData.isMyself == 1 -> 1
            reqData.isMyCollect == 1 -> 2
            else -> 0
        }
    )

    private fun applySource(req: AllMomentReqData, source: Long?) {
        req.isMyself = if (source == 1L) 1 else null
        req.isMyCollect = if (source == 2L) 1 else null
    }

    companion object {
        /** The requests' "yes" for the help and seckill product flags (as the task lists send it). */
        const val YES = 2
        const val KIND_HELP = 1
        const val KIND_SECKILL = 2
        const val KIND_GROUP = 3
    }
}
