/*
 * Lets the user pick one category from a list loaded from the server and hands it back to the
 * caller as an activity result. The companion start opens the screen with a preselected id and a
 * type code as arguments. initView reads these back and picks image-text or product mode, which
 * sets the endpoint loadData calls, the empty view and the prompts. The adapter's bind callback
 * and its click listener share selPosition and selCategoryId: binding turns the preselected id
 * into a position, and a click replaces it. The confirm button puts the chosen item in the result
 * intent under "data", where start reads it back.
 */
package com.briralia.handshop.fragment.douyin.picture

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemFenleiBinding
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.helper.AdapterHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.startWithSampleActResult
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.Observable

class ImageTextCategoryListFragment : ListViewFragment<CategoryItem, IPresenter<*>>() {
    /**
     * The type number is what travels in the "TYPE" argument and is compared against 1 to restore
     * the mode.
     */
    sealed class CategoryType(val type: Int) {
        object ImageText : CategoryType(1)
        object Product : CategoryType(2)
    }

    lateinit var btnOk: View

    /**
     * -1 means nothing is selected, which the confirm button checks before returning a result.
     */
    var selPosition = -1

    /**
     * Id of the row to preselect, 0 when there is none.
     */
    var selCategoryId: Long = 0

    var categoryType: CategoryType = CategoryType.ImageText

    override fun initView() {
        super.initView()
        arguments?.apply {
            selCategoryId = getLong("ID")
            // A missing TYPE defaults to ImageText, and any value other than 1 becomes Product.
            categoryType = (getInt("TYPE", CategoryType.ImageText.type) == CategoryType.ImageText.type).judge(
                CategoryType.ImageText, CategoryType.Product
            )
        }
        btnOk = findViewById(com.briralia.beautiful.R.id.btnComplete)
        btnOk.setOnClickListener {
            // With no selection, a toast worded for the current mode is shown instead of closing.
            if (selPosition > -1) {
                setResult(
                    Activity.RESULT_OK,
                    Intent().apply {
                        // The item is stored under "data", the key that start reads back.
                        adapter.getItem(selPosition)?.let {
                            putExtra("data", it)
                        }
                    }
                )
                close()
            } else {
                (categoryType.type == CategoryType.ImageText.type).judge("请选择分类", "请选择类目").showToast()
            }
        }
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        val adapter = AdapterHelper.createAdapter(
            R.layout.item_fenlei,
            null
        ) { mViewHoder: MViewHoder, item: CategoryItem ->
            (mViewHoder.getBinding() as ItemFenleiBinding?)?.apply {
                fenlei.text = item.name

                // The preselected id only becomes a position when its row is bound, so selPosition
                // stays -1 until then.
                if (item.id == selCategoryId) {
                    selPosition = mViewHoder.adapterPosition
                }
                bottomSpace.visibility = View.GONE
                // Only the row at selPosition shows the check mark.
                ivChoose.setVisibility(
                    (mViewHoder.adapterPosition == selPosition).judge(View.VISIBLE, View.GONE)
                )
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            if (position != selPosition) {
                // Clearing selCategoryId keeps later rebinds from moving the selection back to the
                // preselected row. The full notifyDataSetChanged redraws both the old and the new
                // check mark.
                selCategoryId = 0
                selPosition = position
                adapter.notifyDataSetChanged()
            }
        }
        return adapter
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        val observable = if (categoryType == CategoryType.ImageText) {
            // The page size is fixed at 100 for both endpoints.
            HttpApiService.api.imageTxtCategoryList(pageIndex, 100)
        } else {
            HttpApiService.api.productCategoryList(pageIndex, 100)
        }
        observable.lifecycleRequest(lifecycle).subscribe(object : RequestObserver<List<CategoryItem>>() {
            // The error code and message are dropped, and the list only shows a failed refresh.
            override fun onError(code: Int, msg: String?) {
                refreshingFail()
            }

            override fun onSucceed(data: List<CategoryItem>?) {
                refreshing(data)
            }
        })
    }


    override fun getEmptyView(): View {
        return TextSpanHelper.newInstance().apply {
            if (categoryType.type == CategoryType.ImageText.type) {
                append("当前无分类点击")
                // Only image-text mode offers a clickable link that opens the category editor. The
                // list refreshes when the returned intent carries a "data" extra.
                append(" 添加分类 ", TextSpanHelper.createForegroundColorSpan("#5b698a"), object : QMUITouchableSpan(0, 0, 0, 0) {
                    override fun onSpanClick(widget: View) {
                        EditScriptCategoryFragment.start(requireActivity(), null)
                            .lifecycleNor(lifecycle)
                            .subscribe(object : BaseObserver<ActivityResultInfo>() {
                                override fun fire(value: ActivityResultInfo?) {
                                    if (value?.data?.hasExtra("data") == true) {
                                        refreshLayout.autoRefresh()
                                    }
                                }
                            })
                    }
                })
            } else {
                append("暂无类目")
            }
        }.build().run {
            // The built text is wrapped again at size 14 and shown centered under the empty_data
            // image, with -10 passed straight through.
            ViewUtils.getDefaultView(
                R.drawable.empty_data,
                TextSpanHelper.newInstance().append(this, TextSpanHelper.createTextSizeSpan(14)).build(),
                Gravity.CENTER, -10
            )
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_image_txt_category_listview
    }

    companion object {
        /**
         * Emits the chosen CategoryItem, or completes without a value when the result has no
         * intent. A null categoryItem sends id 0, so no row is preselected.
         */
        fun start(activity: FragmentActivity, categoryItem: CategoryItem?, categoryType: CategoryType): Observable<CategoryItem> {
            return ImageTextCategoryListFragment::class.java.startWithSampleActResult(
                activity,
                (categoryType.type == CategoryType.ImageText.type).judge("选择分类", "选择类目"),
                bundleOf("ID" to (categoryItem?.id ?: 0L), "TYPE" to categoryType.type),
            ).flatMap {
                if (it.data != null) {
                    Observable.just(it.data!!.getSerializableExtra("data") as CategoryItem)
                } else {
                    Observable.empty()
                }
            }
        }
    }
}
