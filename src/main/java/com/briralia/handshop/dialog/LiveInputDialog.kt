package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.Observable

/** The live room's comment input: each 发送 of a text that is not blank reports it. */
class LiveInputDialog : BaseDialogFragment<String>() {

    private var content: String? = null

    override fun getLayoutId(): Int = R.layout.dialog_live_input_value

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        val etValue = findViewById<EditText>(R.id.etValue)
        findViewById<TextView>(R.id.tvTitle).text = "说点什么..."
        findViewById<TextView>(R.id.btnOk).text = "发送"
        etValue.setText(content.orEmpty())
        findViewById<View>(R.id.btnCancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btnOk).setOnClickListener {
            val text = etValue.text.toString()
            if (text.isBlank()) ViewUtils.showToast("请输入内容") else onObserverDataChange(text)
        }
    }

    /** The text the input starts with (a reply's mention), or none. */
    fun setContent(content: String?): LiveInputDialog = also { this.content = content }

    /** Shows the input; the texts sent come through the returned stream. */
    fun showAction(activity: FragmentActivity?): Observable<String> = rxShow(activity)

    fun clearEt(): LiveInputDialog = also {
        content = null
        findViewById<EditText>(R.id.etValue)?.setText("")
    }
}
