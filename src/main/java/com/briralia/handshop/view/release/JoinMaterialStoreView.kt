package com.briralia.handshop.view.release

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.moment_center.view.SelectCategoryDialog

/**
 * "加入商品素材库": whether a moment joins the product material library, the supply-module
 * categories it goes under there (picked one at a time; picking a chosen one again removes it),
 * and whether members may use it. The release pages read the choice back when they send the
 * moment (enableMaterialLib / supplyModuleCategories / enableVipCan, 1 = yes, 0 = no).
 */
class JoinMaterialStoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Whether the view shows at all; the release pages turn it on. */
    var joinmaterialStoreShow: Boolean = true
        set(value) {
            field = value
            visibility = if (value) View.VISIBLE else View.GONE
        }

    private var momentType: Int = 0
    private val categories = ArrayList<CategoryItem>()
    private val switchJoin: SwitchCompat
    private val switchVip: SwitchCompat
    private val layoutCategories: View
    private val tvCategories: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_join_material_store, this, true)
        switchJoin = findViewById(R.id.switchJoinMaterialLib)
        switchVip = findViewById(R.id.switchVipCan)
        layoutCategories = findViewById(R.id.layoutSupplyCategories)
        tvCategories = findViewById(R.id.tvSupplyCategories)
        switchJoin.setOnCheckedChangeListener { _, _ -> showState() }
        layoutCategories.setOnClickListener { pickCategory() }
        showState()
    }

    fun initUI(
        momentType: Int,
        materialTypeId: Long?,
        enableMaterialLib: Int? = null,
        enableVipCan: Int? = null,
        supplyModuleCategories: List<CategoryItem>? = null
    ) {
        initUIOfData(momentType, materialTypeId, enableMaterialLib, enableVipCan, supplyModuleCategories, 0, 0)
    }

    /**
     * Shows the moment's choice; where the moment has none yet, the category's own setting
     * ([categoryEnableMaterialLib], [categoryEnableVipCan]) is the default.
     */
    fun initUIOfData(
        momentType: Int,
        materialTypeId: Long?,
        enableMaterialLib: Int?,
        enableVipCan: Int?,
        supplyModuleCategories: List<CategoryItem>?,
        categoryEnableMaterialLib: Int,
        categoryEnableVipCan: Int
    ) {
        this.momentType = momentType
        switchJoin.isChecked = (enableMaterialLib ?: categoryEnableMaterialLib).isTrue()
        switchVip.isChecked = (enableVipCan ?: categoryEnableVipCan).isTrue()
        categories.clear()
        supplyModuleCategories?.let { categories.addAll(it) }
        showState()
    }

    fun enableMaterialLib(): Int = switchJoin.isChecked.intValue

    fun enableVipCan(): Int = switchVip.isChecked.intValue

    /** The chosen supply-module categories; null when the moment does not join the library. */
    fun supplyModuleCategories(): List<CategoryItem>? =
        if (switchJoin.isChecked) ArrayList(categories) else null

    private fun pickCategory() {
        val activity = context as? FragmentActivity ?: return
        val info = DynamicInfo().apply { momentType = this@JoinMaterialStoreView.momentType }
        SelectCategoryDialog.show(activity, info, 0L).subscribe { item ->
            val chosen = categories.firstOrNull { it.id == item.id }
            if (chosen != null) categories.remove(chosen) else categories.add(item)
            showState()
        }
    }

    private fun showState() {
        val on = switchJoin.isChecked
        layoutCategories.visibility = if (on) View.VISIBLE else View.GONE
        switchVip.visibility = if (on) View.VISIBLE else View.GONE
        tvCategories.text = if (categories.isEmpty()) "请选择"
        else categories.joinToString("、") { it.name ?: it.categoryName ?: "" }
    }
}
