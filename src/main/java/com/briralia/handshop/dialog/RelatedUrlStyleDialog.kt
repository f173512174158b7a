/*
 * Lets the user pick how a related link is shown and hands the choice back as a Style when
 * confirmed. There are three styles: car, label or customize, each with optional text. initView
 * wires the three radio buttons, the content field and the buttons. It then selects the starting
 * style from linkDisplayStyle, which runs the group listener so that styleType, field visibility
 * and the sample image follow it. The sample image file is picked from urlType for each style, and
 * the dialog sits at the bottom of the screen at full width.
 */
package com.briralia.handshop.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.ext.setTextAndSelectionEnd
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.stringFilter

class RelatedUrlStyleDialog(private val urlType: UrlType, private val linkDisplayStyle: Int,private val buttonText:String) : BaseDialogFragment<Style>() {

    /**
     * 1 车 2 标签 3 自定义
     * */
    var styleType = 1

    /**
     * Text kept for the label style while customize is shown. It starts as buttonText and is
     * refreshed from the field each time the customize button gets checked.
     */
    var labelContent: String = buttonText

    /**
     * Text kept for the customize style while label is shown. It starts as buttonText and is
     * refreshed from the field each time the label button gets checked.
     */
    var customizeContent: String = buttonText

    /**
     * The radio button that listener treats as selected. It is set to the car button in initView
     * before any check change can reach listener.
     */
    private lateinit var checkRadioButton: RadioButton

    // keeps only one of the style radio buttons checked at a time
    val listener = CompoundButton.OnCheckedChangeListener{ buttonView, isChecked ->
        val id = buttonView.id
        // Unchecking the old button calls back in with that button's own id, which fails this
        // test, so the callback does not loop. isChecked is not read, so any change on another
        // button moves the mark to that button.
        if (id != checkRadioButton.id) {
            checkRadioButton.isChecked = false
            checkRadioButton = buttonView as RadioButton
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_related_url_style
    }

    override fun initView() {
        checkRadioButton = requireView().findViewById(R.id.radioCarStyle)
        requireView().findViewById<RadioButton>(R.id.radioCarStyle).setOnCheckedChangeListener(listener)
        requireView().findViewById<RadioButton>(R.id.radioLabelStyle).setOnCheckedChangeListener(listener)
        requireView().findViewById<RadioButton>(R.id.radioaCustomizeStyle).setOnCheckedChangeListener(listener)

        stringFilter(requireView().findViewById<EditText>(R.id.etContent), 10)
        requireView().findViewById<TextView>(R.id.btnOk).setOnClickListener {
            // Confirms with the current styleType and the trimmed field text. The field is read
            // even for the car style, where it is hidden.
            onObserverDataChange(Style(styleType, requireView().findViewById<EditText>(R.id.etContent).text.toString().trim()))
        }
        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        // Registered before the initial check further down so that the check sets styleType.
        // Without this order styleType would stay 1 whatever linkDisplayStyle is.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            when(group.checkedRadioButtonId){
                com.briralia.beautiful.R.id.radioCarStyle ->{
                    if (requireView().findViewById<RadioButton>(R.id.radioCarStyle).isChecked){
                        requireView().findViewById<EditText>(R.id.etContent).visibility = View.GONE
                        KeyBoardUtils.closeKeybord(requireView().findViewById<EditText>(R.id.etContent), activity)
                        setCarStyleImage("https://images.example/app/images/${getCarImage()}")
                    }
                    styleType = 1
                }
                com.briralia.beautiful.R.id.radioLabelStyle ->{
                    if (requireView().findViewById<RadioButton>(R.id.radioLabelStyle).isChecked){
                        requireView().findViewById<EditText>(R.id.etContent).visibility = View.VISIBLE
                        // Swaps texts: the field's current text is saved as customizeContent, then
                        // labelContent is shown. For example, typing "abc" under customize and
                        // then choosing label shows labelContent, while "abc" waits in
                        // customizeContent.
                        customizeContent = requireView().findViewById<EditText>(R.id.etContent).text.toString().trim()
                        requireView().findViewById<EditText>(R.id.etContent).setTextAndSelectionEnd(labelContent, true)

                        setCarStyleImage("https://images.example/app/images/${getLableImage()}")
                    }
                    styleType = 2
                }else ->{
                if (requireView().findViewById<RadioButton>(R.id.radioaCustomizeStyle).isChecked){
                    requireView().findViewById<EditText>(R.id.etContent).visibility = View.VISIBLE
                    // Mirror of the label branch: saves the field into labelContent and restores
                    // customizeContent.
                    labelContent = requireView().findViewById<EditText>(R.id.etContent).text.toString().trim()
                    requireView().findViewById<EditText>(R.id.etContent).setTextAndSelectionEnd(customizeContent, true)
                    setCarStyleImage("https://images.example/app/images/${getCustomImage()}")
                }
                styleType = 3
            }
            }
        }
        requireView().findViewById<RadioGroup>(R.id.radioGroup).also {
            // Maps the stored style to a button: 1 selects car with the field hidden, 2 selects
            // label, and any other value, such as 0 or 5, selects customize.
            when(linkDisplayStyle){
                1 ->{
                    requireView().findViewById<EditText>(R.id.etContent).visibility = View.GONE
                    setCarStyleImage("https://images.example/app/images/${getCarImage()}")
                    it.check(com.briralia.beautiful.R.id.radioCarStyle)
                }
                2 ->{
                    requireView().findViewById<EditText>(R.id.etContent).visibility = View.VISIBLE
                    setCarStyleImage("https://images.example/app/images/${getLableImage()}")
                    it.check(com.briralia.beautiful.R.id.radioLabelStyle)
                }else ->{
                    requireView().findViewById<EditText>(R.id.etContent).visibility = View.VISIBLE
                    setCarStyleImage("https://images.example/app/images/${getCustomImage()}")
                    it.check(com.briralia.beautiful.R.id.radioaCustomizeStyle)
                }
            }
        }

        // An empty buttonText leaves the field as the branches above left it. Otherwise buttonText
        // is written in, with the flag false only for style 1.
        if (!TextUtils.isEmpty(buttonText)){
            requireView().findViewById<EditText>(R.id.etContent).setTextAndSelectionEnd(buttonText,(linkDisplayStyle!=1))
        }
    }

    /**
     * For urlType TYPE_LIVE the three helpers give car_live.png, lable_live.png and
     * live_custom.png. Any type not listed in a helper falls back to that helper's else name.
     */
    private fun getCarImage(): String{
        return when(urlType){
            UrlType.TYPE_ACTIVITY -> "car_activity.png"
            UrlType.TYPE_LIVE -> "car_live.png"
            UrlType.TYPE_PRODUCT -> "car_goods.png"
            else -> "car_custom.png"
        }
    }

    private fun getLableImage(): String{
        return when(urlType){
            UrlType.TYPE_LIVE -> "lable_live.png"
            UrlType.TYPE_PRODUCT -> "lable_goods.png"
            else -> "lable_activity.png"
        }
    }

    private fun getCustomImage(): String{
        return when(urlType){
            UrlType.TYPE_PRODUCT -> "custom_style.png"
            UrlType.TYPE_LIVE -> "live_custom.png"
            else -> "car_custom.png"
        }
    }


    /**
     * Loads the sample picture for the chosen style into imgSample, passing ic_default_color to
     * ImageProxy along with the URL.
     */
    private fun setCarStyleImage(imageUrl: String) {
        ImageProxy.with(context)
                .prepareLoad(imageUrl, com.briralia.handshop.R.drawable.ic_default_color)
                .into(requireView().findViewById<ImageView>(R.id.imgSample))

    }

    override fun setHeightAndWidth() {
        dialogWindow?.let {
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Fixed height of 348dp, converted to pixels by DesityUtil.dip2px.
            layoutParams.height = DesityUtil.dip2px(348f)
            it.attributes = layoutParams
        }
    }

    /**
     * 重写此方法可以改变Dialog显示位置
     */
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
