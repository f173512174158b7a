package com.briralia.handshop.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.formatPriceTwoDecimal
import com.briralia.handshop.modle.toLongCentPrice
import com.briralia.handshop.utils.lifecycleNor

/**
 * The service fee of a recharge: the backend tells the fee of the amount being recharged; [fee]
 * (cents) is what the recharge then sends along.
 */
class RechargeFeeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var fee: Long = 0L
        private set

    private var lifecycle: Lifecycle? = null
    private var onChange: (() -> Unit)? = null

    /** Follows the amount typed into [editText]; [onChange] runs whenever the fee shown changes. */
    fun setWatchEditText(editText: EditText, lifecycle: Lifecycle?, onChange: (() -> Unit)? = null) {
        this.lifecycle = lifecycle
        this.onChange = onChange
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                setRechargeAmount(s.toString().toLongCentPrice())
            }
        })
    }

    /** Shows the fee of recharging [amount] cents, asked for while [lifecycle] lasts. */
    fun setRechargeAmount(amount: Long?, lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
        setRechargeAmount(amount ?: 0L)
    }

    /** Shows the fee of recharging [amount] cents. */
    fun setRechargeAmount(amount: Long) {
        if (amount <= 0L) {
            show(0L)
            return
        }
        HttpApiService.createRequest(HttpApiService.api.getRechargeFee(amount))
            .lifecycleNor(lifecycle)
            .subscribe({ show(it.data ?: 0L) }, { show(0L) })
    }

    private fun show(value: Long) {
        fee = value
        text = "服务费 ￥${value.formatPriceTwoDecimal()}"
        onChange?.invoke()
    }
}
