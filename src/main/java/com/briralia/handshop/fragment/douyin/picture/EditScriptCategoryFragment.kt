/*
 * Shows a form for adding a category or renaming an existing one, with add mode when no
 * CategoryItem is passed in and edit mode when one is. The save button checks that the name is not
 * empty, builds a request CategoryItem and sends it through imagetextCategoryOps, bound to the
 * fragment lifecycle. On success the request item is returned to the caller as the "data" extra
 * with RESULT_OK, and the hosting activity finishes.
 */
package com.briralia.handshop.fragment.douyin.picture

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.databinding.LayoutEditScriptCategoryBinding
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.StringFilter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycle
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.utils.visible
import io.reactivex.Observable
import java.io.Serializable
import kotlinx.coroutines.flow.MutableStateFlow

class EditScriptCategoryFragment : BaseVMDBFragment<BaseVM, LayoutEditScriptCategoryBinding>() {
    companion object {
        //修改分类
        fun start(fragmentActivity: FragmentActivity, data: CategoryItem? = null): Observable<ActivityResultInfo> =
            EditScriptCategoryFragment::class.java.startCommonResult(fragmentActivity) {
                putSerializable("data", data)
            }
    }

    /**
     * This is true only when an existing item is being edited and its isShareWorksChildOrg is
     * true. It stays false in add mode.
     */
    private val openStoreSwitch = MutableStateFlow(false)

    override fun layoutId(): Int = R.layout.layout_edit_script_category

    override fun initView() {
        super.initView()
        // The key matches the one written in start. A missing value or one of another type gives
        // null, which selects add mode.
        val data = arguments?.getSerializable("data") as? CategoryItem
        openStoreSwitch.value = data != null && data.isShareWorksChildOrg.isTrue()
        binding?.apply {
            // Input passes through StringFilter and is capped at 8 characters.
            etClassificationName.filters =
                arrayOf<InputFilter>(StringFilter(), InputFilter.LengthFilter(8))
            layoutTitle.btnBack.onClick {
                requireActivity().onBackPressed()
            }
            ViewUtils.setEditText(etClassificationName, data?.name)
            layoutTitle.txtTitle.text =
                if (data == null) "添加分类" else "编辑分类"
            layoutTitle.btnRightTxt.apply {
                visible(true)
                setTextColor(ColorUtil.getColor(R.color.red_f0142d))
                text = "保存"
                onClick {
                    // Only an empty string is rejected here, so a name of only spaces still passes
                    // this check.
                    if (etClassificationName.text.toString().isEmpty()) {
                        ViewUtils.showToast("请输入分类名称")
                        return@onClick
                    }
                    // In add mode categoryId is null. The value of type is picked by judge from
                    // whether no incoming item exists, giving 1 or 2.
                    val reqData = CategoryItem().apply {
                        categoryId = data?.id
                        categoryName = etClassificationName.text.toString()
                        type = (data == null).judge(1, 2)
                    }
                    HttpApiService.api.imagetextCategoryOps(reqData)
                        .lifecycleRequest(lifecycle)
                        .subscribe(object : RequestObserver<JsonNode>(requireContext(), true) {
                            override fun onSucceed(data: JsonNode) {
                                ViewUtils.showToast("保存成功")
                                // The result holds the request item, not the server response. It
                                // carries categoryId and categoryName, while the incoming item was
                                // read through id and name.
                                setResult(
                                    Activity.RESULT_OK,
                                    Intent().putExtra("data", reqData as Serializable)
                                )
                                this@EditScriptCategoryFragment.requireActivity().finish()
                            }
                        })
                }
            }
        }
    }

}
