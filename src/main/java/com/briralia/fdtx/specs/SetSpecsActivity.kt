/*
 * Lets the user build up to three product specification groups, each holding a list of value
 * chips, and then hands the result back to the screen that started it. The companion start method
 * packs the group names, value strings, edit flag and optional draft list into the intent, and
 * initData turns them back into adapter items. Adding groups, adding values, deleting and toggling
 * edit mode all change the adapter list directly, and each path keeps the add button, the confirm
 * bar and the list's maximum height in step. Saving loads SKU data through the view model and
 * opens a save dialog, which returns the formatted arrays and finishes; a plain back press instead
 * returns the current adapter list as "tempData".
 */
package com.briralia.fdtx.specs

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.fdtx.bean.ChipItem
import com.briralia.fdtx.bean.SkuEntity
import com.briralia.fdtx.bean.SpecsItem
import com.briralia.fdtx.dialog.sku.SkuSaveDialog
import com.briralia.fdtx.helper.SkuHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.BaseNoMvpActivity
import com.briralia.handshop.databinding.ActivitySetSpecsBinding
import com.briralia.handshop.dialog.CommonInputDialog
import com.briralia.handshop.dialog.LoadingDialog
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.Observable
import kotlinx.coroutines.launch
import java.io.Serializable
import java.util.regex.Pattern

class SetSpecsActivity : BaseNoMvpActivity(), BaseQuickAdapter.OnItemChildClickListener {

    val binding by lazy { ActivitySetSpecsBinding.inflate(layoutInflater) }
    val viewModel: SetSpecsVM by viewModels()
    val adapter by lazy { SpecsAdapter() }
    var attrGroupName: Array<String> = emptyArray()
    var attrName: Array<String> = emptyArray()
    var enableEdit = true
    private val loadingDialog by lazy { LoadingDialog(this, "请稍候...") }
    val layoutManager by lazy { LinearLayoutManager(this) }
    var flSetHeight = 0
    var flContentHeight = 0
    /**
     * Set to true only in the save dialog callback, so that onBackPressed no longer puts the draft
     * result in place of the saved attribute arrays.
     */
    var back = false

    //过滤特殊字符
    var filterSpeChat = InputFilter { source, _, _, _, _, _ ->
        val pattern =
            Pattern.compile("[`~!@#_\$%^&*()=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014 |{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]")
        val matcher = pattern.matcher(source.toString())
        if (matcher.find()) "" else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and before the lazy binding inflates
        // views, or they would be inflated with the previous theme.
        setTheme(R.style.MaterialComponents)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
    }

    override fun initView() {
        enableEdit = intent.getBooleanExtra("enableEdit", true)
        binding.assTitleBar.apply {
            setTitle("设置规格")
            if (enableEdit) {
                // The edit action is only added when the caller allows editing, so edit() cannot
                // be reached from the title bar otherwise.
                setTvOperationNoClickProxy("编辑", ::edit)
            }
            setBackBtnClickListener {
                onBackPressed()
            }
        }
        binding.btnSet.setOnClickListener(::setPriceAndStock)
        //展开式RV配置
        binding.assRvSpecs.apply {
            isNestedScrollingEnabled = false
            layoutManager = this@SetSpecsActivity.layoutManager
            adapter = this@SetSpecsActivity.adapter
        }
        adapter.apply {
            showAdd = enableEdit
            setOnItemChildClickListener(this@SetSpecsActivity)
            setOnAddListener(::onAddTagListener)
        }
        binding.assFlAdd.setOnClickListener(::addSpec)
        binding.assFlAdd.isVisible = enableEdit
        //获取flSet实际高度及assLlContent实际高度
        binding.assLlContent.post {
            flSetHeight = binding.flSet.measuredHeight
            flContentHeight = binding.assLlContent.measuredHeight
            setRvHeight()
            initObserver()
            initData()
        }
    }

    override fun onBackPressed() {
        if (!back) {
            val intent = Intent()
            // The adapter list is sent back as a Serializable under "tempData", which initData
            // reads as a draft when no attribute arrays are supplied.
            intent.putExtra("tempData", adapter.data as Serializable)
            setResult(RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    fun initObserver() {
        viewModel.loadingState.observe(this) {
            if (it) showLoading() else hideLoading()
        }
    }

    fun initData() {
        val attrGroupName = intent.getStringArrayExtra("attrGroupName")
        val attrName = intent.getStringArrayExtra("attrName")
        val tempData = intent.getSerializableExtra("tempData") as? List<SpecsItem>
        // The attribute arrays take priority over tempData, which is only used when they are
        // absent or empty.
        if (!attrGroupName.isNullOrEmpty() && attrName != null) {
            //数据转换
            val specs = SkuHelper.array2Specs(attrGroupName, attrName, null, true)
            adapter.setNewData(specs)
        } else if (!tempData.isNullOrEmpty()) {
            adapter.setNewData(tempData)
        }
        //如果数据等于3，隐藏添加按钮
        if (adapter.data.size >= 3) {
            binding.assFlAdd.isVisible = false
            //重新获取rvMaxHeight
            setRvHeight()
        }
        //设置flSet显隐，添加属性时，flSet显示，高度不变；如果有分组但是无属性，则隐藏flSet，高度改变
        val visible =
            if (adapter.data.isNotEmpty() && adapter.data.flatMap { it.chips }
                    .isNotEmpty())
                View.VISIBLE
            else
                View.GONE
        changeSetVisible(visible)
    }

    fun changeSetVisible(targetVisible: Int) {
        val oldVisible = binding.flSet.visibility
        binding.flSet.visibility = targetVisible
        if (oldVisible != targetVisible) {
            // Example: with flSetHeight 120 and content measured at 800, hiding a visible flSet
            // gives 920 and showing it again gives 680, so the list takes up or gives back the
            // bar's space.
            flContentHeight = binding.assLlContent.measuredHeight +
                    if (oldVisible == View.VISIBLE) flSetHeight else -flSetHeight
            setRvHeight()
        }
    }


    /**
     * The Observable emits the entered text; because the check listener rejects null or empty text
     * with the given tip, subscribers only receive non-empty values.
     */
    fun showInputDialog(
        title: String,
        hintTxt: String,
        maxLength: Int,
        nullTips: String
    ): Observable<String> {
        return CommonInputDialog.builder(this@SetSpecsActivity)
            .setTitle(title)
            .setMaxLines(1)
            .setEditHint(hintTxt)
            .setEditFilters(InputFilter.LengthFilter(maxLength))
            .setCheckValueListener {
                if (it.isNullOrEmpty()) {
                    ViewUtils.showToast(nullTips)
                    false
                } else {
                    true
                }
            }.rxShow()
    }

    private fun setPriceAndStock(view: View) {
        // checkedData comes from the adapter's current selection; an empty selection stops here
        // before any loading starts.
        val checkedData = adapter.checkedData
        if (checkedData.isNullOrEmpty()) {
            ViewUtils.showToast("请添加规格")
            return
        }
        if (!viewModel.checkSelectData(checkedData)) {
            return
        }
        lifecycleScope.launch {
            showLoading()
            var allList: List<SkuEntity> = mutableListOf()
            try {
                allList = viewModel.getAllSkuData(checkedData)
            } catch (e: Exception) {
                e.printStackTrace()
                hideLoading()
                ViewUtils.showToast("获取规格数据失败")
                return@launch
            }
            // If loading fails, a message is shown and the save dialog does not open.
            hideLoading()
            // The dialog callback runs only after the user confirms. It stores price and stock
            // through SkuHelper, rebuilds the attribute arrays from the adapter, and returns them
            // with RESULT_OK before finishing.
            SkuSaveDialog(allList, checkedData, 1)
                .setCallBack {
                    SkuHelper.setPriceAndStockData(it)
                    formatAttrData()
                    back = true
                    val intent = Intent().apply {
                        putExtra("attrGroupName", attrGroupName)
                        putExtra("attrName", attrName)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                }
                .show(supportFragmentManager, null)
        }
    }

    fun edit(view: View) {
        // With no data the screen can't enter edit mode, but it can still leave edit mode, because
        // the check only returns while editing is off.
        if (adapter.data.isNullOrEmpty() && !adapter.editEnable) {
            return
        }
        adapter.editEnable = !adapter.editEnable
        // The add button is hidden while editing and hidden again below once there are three
        // groups, whatever the edit state.
        binding.assFlAdd.isVisible = !adapter.editEnable
        binding.assTitleBar.setTvOperation(if (adapter.editEnable) "完成" else "编辑")
        // Selections are cleared on every toggle, so checkedData starts empty after switching
        // modes.
        adapter.clearCheck()
        if (adapter.data.size >= 3) {
            binding.assFlAdd.isVisible = false
        }
        val visible =
            if (!adapter.editEnable && adapter.data.isNotEmpty() && adapter.data.flatMap { it.chips }
                    .isNotEmpty())
                View.VISIBLE
            else
                View.GONE
        changeSetVisible(visible)
    }

    private fun addSpec(view: View) {
        if (adapter.data.size >= 3) {
            ViewUtils.showToast("最多可添加3个规格")
            return
        }
        showInputDialog(
            "请输入规格名",
            "请输入规格名称(字数不能大于5)",
            5,
            "规格名不能为空"
        )
            .`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe({ name ->
                val data = adapter.data
                // Group titles must be unique; a duplicate name is rejected with a toast and
                // nothing is added.
                if (data.find { it.title == name } != null) {
                    ViewUtils.showToast("规格名已存在")
                    return@subscribe
                }
                // The new group's sort is its index, so adding to two existing groups gives sort
                // 2.
                data.add(SpecsItem(name, arrayListOf(), data.size))
                adapter.notifyDataSetChanged()
                //超过3个后隐藏添加按钮
                if (data.size >= 3) {
                    binding.assFlAdd.isVisible = false
                    // Hiding the add button frees its height, so the list's maximum height is
                    // worked out again.
                    setRvHeight()
                }
                //添加时定位到新添加的分类
                layoutManager.scrollToPositionWithOffset(adapter.itemCount - 1, 0)
            }, {
                ViewUtils.showToast("规格名添加失败")
            })
    }

    fun onAddTagListener(position: Int) {
        val data = adapter.data
        // When the view model rejects another value for this group, a toast is shown and no input
        // dialog opens.
        if (!viewModel.checkSkuNumber(data, position)) {
            ViewUtils.showToast("总SKU数不能超过500个")
            return
        }
        showInputDialog(
            "添加规格值",
            "请输入规格值（字数不能大于30）",
            30,
            "规格值不能为空"
        )
            .`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe({ value ->
                val chips = adapter.data[position].chips
                if (chips.find { it.text == value } != null) {
                    ViewUtils.showToast("规格值已存在")
                    return@subscribe
                }
                val sort = adapter.data[position].sort
                // New values go to the front of the group's chip list and carry the group's sort
                // value.
                chips.add(0, ChipItem(value, sort = sort))
                //更改确定按钮显隐
                if (!binding.flSet.isVisible) {
                    changeSetVisible(
                        if (adapter.data.isNotEmpty() && adapter.data.flatMap { it.chips }
                                .isNotEmpty())
                            View.VISIBLE
                        else
                            View.GONE
                    )
                }
                adapter.notifyItemChanged(position)
                layoutManager.scrollToPositionWithOffset(position, 0)
            }, {
                ViewUtils.showToast("规格值添加失败")
            })
    }


    //重新获取rvMaxHeight
    fun setRvHeight() {
        // The add button's measured height plus 10dp of spacing is held back from the list when
        // the button is visible.
        val addHeight =
            if (binding.assFlAdd.isVisible)
                binding.assFlAdd.measuredHeight + DesityUtil.dp2px(this, 10f)
            else
                0
        // Example: flContentHeight 920, button 100 and 10dp as 30px gives a maximum list height of
        // 790.
        val rvMaxHeight = flContentHeight - addHeight
        // After the maximum is worked out, flContentHeight goes back to the content view's current
        // measured height.
        flContentHeight = binding.assLlContent.measuredHeight
        if (binding.assRvSpecs.maxHeight == rvMaxHeight) {
            return
        }
        binding.assRvSpecs.maxHeight = rvMaxHeight
    }

    override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        if (view?.id == R.id.is_iv_del) {
            // Positions past the end of the list are ignored, so a click on an item that has
            // already gone does not reach remove.
            if (position >= adapter.data.size) {
                return
            }
            adapter.remove(position)
        }
    }

    //格式化属性数据
    fun formatAttrData() {
        val data = adapter.data
        // Example: groups "Color" with chips Red and Blue and "Size" with chip L give
        // ["Color","Size"] and ["Red,Blue","L"], index for index.
        attrGroupName = data.map { it.title }.toTypedArray()
        attrName = data.map { it.chips.joinToString(",") { item -> item.text } }.toTypedArray()
    }

    fun showLoading() {
        loadingDialog.show()
    }

    fun hideLoading() {
        loadingDialog.dismiss()
    }

    companion object {

        @JvmStatic
        fun start(
            activity: FragmentActivity,
            attrGroupName: Array<String>,
            attrName: Array<String>,
            enableEdit: Boolean = true,
            tempData: List<SpecsItem>? = null
        ): Observable<ActivityResultInfo> {
            // tempData is only added when it is non-empty, so initData uses it as a fallback only
            // when the attribute arrays are null or empty.
            val intent = Intent(activity, SetSpecsActivity::class.java).apply {
                putExtra("attrGroupName", attrGroupName)
                putExtra("attrName", attrName)
                putExtra("enableEdit", enableEdit)
                if (!tempData.isNullOrEmpty()) {
                    putExtra("tempData", tempData as Serializable)
                }
            }
            // The returned Observable delivers the result, which holds either the attribute arrays
            // after a save or tempData after a back press.
            return ActivityResultUtil(activity).startForResult(intent)
        }
    }
}
