/*
 * Lets the user edit a coupon button's label and its two gradient colors, with a live preview
 * button. The color fields start from the constructor values or from the first preset, and tapping
 * a swatch in the preset grid writes that preset into both fields. Text-changed handlers redraw
 * the preview on each edit. Confirm validates the form and passes a BtnInfo to
 * onObserverDataChange, with each color normalized by getEtColorStr to carry a leading '#'.
 */
package com.briralia.handshop.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import butterknife.OnClick
import butterknife.OnTextChanged
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.R
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.ext.isColorStr
import com.briralia.handshop.ext.selectionEnd
import com.briralia.handshop.ext.setStyle
import com.briralia.handshop.ext.toIntColor
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.dp
import com.briralia.handshop.view.CustomBgButton
import kotlinx.android.synthetic.main.dialog_coupon_btn_edit.*

class CouponBtnEditDialog(
    val btnText : String? = null,
    val startColor: String? = null,
    val endColor : String? = null
) : BaseDialogFragment<CouponBtnEditDialog.BtnInfo>(), BaseQuickAdapter.OnItemClickListener {

    // Grid positions map one-to-one onto this list, so onItemClick can read colorList[position]
    // directly.
    private  val colorList = arrayListOf<ColorInfo>(
        ColorInfo("#F17565", "#DD1B19"),
        ColorInfo("#FD6767", "#FF174F"),
        ColorInfo("#FDBC49", "#F98C2F"),
        ColorInfo("#4595FF", "#3177FE"),
        ColorInfo("#E63CA8", "#6F2FD4")
        )

    override fun initView() {

        setSize(280.dp.toInt(),ViewGroup.LayoutParams.WRAP_CONTENT)
        // A span count of 5 equals the number of presets, so all swatches fit on one row.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 5)
        recyclerView.adapter = ColorAdapter(colorList).apply {
            this.setOnItemClickListener(this@CouponBtnEditDialog)
        }

        // The preset is used only when both colors are null or empty; if just one is given, both
        // fields take the passed values as they stand.
        if(startColor.isNullOrEmpty() && endColor.isNullOrEmpty()){//没有传入默认值
            val defaultColor = colorList[0]
            etStartColor.setText(defaultColor.startColor)
            etEndColor.setText(defaultColor.endColor)

        }else{
            etStartColor.setText(startColor)
            etEndColor.setText(endColor)
        }

        // Only null falls back to the default label; an empty string passed in stays empty and
        // later fails checkForm.
        etBtnText.setText(this.btnText ?: "立即领取")
        etBtnText.selectionEnd()
    }


    // Replacing both field texts triggers the color text handlers, which repaint the preview with
    // the chosen preset.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        colorList[position].apply {
            etStartColor.setText(startColor)
            etEndColor.setText(endColor)
        }
    }


    class ColorAdapter(data: MutableList<ColorInfo>) : BaseAdapter<ColorInfo>(R.layout.item_dialog_coupon_btn_edit,data) {

        /**
         * A null item leaves the swatch unstyled.
         */
        override fun convert(helper: MViewHoder, item: ColorInfo?) {
            item?.apply {
                helper.getView<CustomBgButton>(R.id.btnColor).setStyle {
                    this.startColor = item.startColor.toIntColor()
                    this.endColor = item.endColor.toIntColor()
                }
            }
        }

    }


    // Both colors valid gives a gradient, one valid gives a solid fill in that color, and neither
    // gives a transparent fill. For example, a valid start color with an invalid end color shows a
    // solid start color.
    private fun refreshPreViewColor() {
        val startColor = etStartColor.getEtColorStr().isColorStr()
        val endColor = etEndColor.getEtColorStr().isColorStr()

        if(startColor && endColor)
            btnPreView.setStyle {
                this.startColor = etStartColor.getEtColorStr().toIntColor()
                this.endColor = etEndColor.getEtColorStr().toIntColor()
            }
        else if(startColor)
            btnPreView.setStyle {
                this.normalColor = etStartColor.getEtColorStr().toIntColor()
            }
        else if(endColor)
            btnPreView.setStyle {
                this.normalColor = etEndColor.getEtColorStr().toIntColor()
            }
        else
            btnPreView.setStyle {
                this.normalColor = Color.TRANSPARENT
            }
    }

    // Runs on every keystroke in either color field, so the preview tracks partial input.
    @OnTextChanged(value = [R.id.etStartColor, R.id.etEndColor], callback = OnTextChanged.Callback.TEXT_CHANGED)
    fun  onColorTextChanged(s: CharSequence, start: Int, before: Int, count: Int){
        refreshPreViewColor()
    }

    @OnTextChanged(value = [R.id.etBtnText], callback = OnTextChanged.Callback.TEXT_CHANGED)
    fun  onBtnTextChanged(s: CharSequence, start: Int, before: Int, count: Int){
        btnPreView.text = s
    }


    // Cancel dismisses the dialog, while confirm only emits the result and does not dismiss here.
    @OnClick(value = [R.id.btnCancel, R.id.btnSure])
    fun onClick(v: View){
        when(v.id){
            com.briralia.beautiful.R.id.btnCancel -> dismiss()
            com.briralia.beautiful.R.id.btnSure -> if(checkForm()){
                onObserverDataChange(BtnInfo(
                    etBtnText.text.toString(),
                    etStartColor.getEtColorStr(),
                    etEndColor.getEtColorStr()
                ))
            }
        }
    }

    // Needs non-empty text and at least one color passing isColorStr, so an invalid second color
    // still passes and is submitted as typed.
    private fun checkForm(): Boolean {
        if (etBtnText.text.isNullOrEmpty()){
            ViewUtils.showToast("请输入按钮文案")
            return false
        }
        if (!etStartColor.getEtColorStr().isColorStr() && !etEndColor.getEtColorStr().isColorStr()){
            ViewUtils.showToast("请输入正确的色值")
            return false
        }
        return true
    }


    /**
     * 获取颜色值输入框的颜色字符串
     */
    private fun EditText.getEtColorStr() : String{
        // Empty input returns "", otherwise a missing '#' is added: "F17565" becomes "#F17565",
        // and "#F17565" is returned unchanged.
        val colorStr = this.text
        return if (colorStr.isNullOrEmpty()){
            ""
        }else{
            if (colorStr.startsWith("#")){
                colorStr.toString()
            }else{
                "#$colorStr"
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_coupon_btn_edit


    override fun getGravity(): Int = Gravity.CENTER


    // Result handed to the observer; each color carries a '#' prefix unless its field was empty.
    class BtnInfo(val btnText: String,val startColor: String, val endColor: String)

    // One preset pair holding the gradient start and end hex strings.
    class ColorInfo(val startColor: String, val endColor: String)

}
