/*
 * Lets the user type a lowest and a highest price, prefilled from the given values, and reports
 * the pair through callBack on confirm. Reset clears both fields. Confirm parses both fields with
 * getPriceFen and rejects a range whose low end exceeds its high end. The subject returned by show
 * is only ever completed, on dismiss, so callers receive the chosen range from callBack and not
 * from the stream.
 */
package com.briralia.handshop.view.popwindow

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.EditText

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity

import com.briralia.beautiful.R
import com.briralia.handshop.ext.getPriceFen
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.basepop.ui.BasePopupWindow

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class FilterPricePopup<T> @JvmOverloads constructor(var activity: FragmentActivity, var lowPrice: Long?, var highPrice: Long?, var callBack: ((Long?, Long?) -> Unit)? = null) :
    BasePopupWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    private var publishSubject: PublishSubject<T>? = null
    private lateinit var etLowPrice: EditText
    private lateinit var etHighPrice: EditText

    init {

        // Completes whatever subject show created. If the popup is dismissed before show has run,
        // publishSubject is null and nothing happens.
        onDismissListener = object :
            OnDismissListener() {
            override fun onDismiss() {
                publishSubject?.onComplete()
            }
        }

        findViewById(R.id.layoutContent).setOnClickListener { dismiss() }
        etLowPrice = findViewById(com.briralia.handshop.R.id.etLowPrice) as EditText
        etHighPrice = findViewById(com.briralia.handshop.R.id.etHighPrice) as EditText
        // A null starting price leaves its field empty instead of filling in a value.
        lowPrice?.let {
            etLowPrice.setText(formatPrice(it))
        }
        highPrice?.let {
            etHighPrice.setText(formatPrice(it))
        }
        findViewById(R.id.btnReset).setOnClickListener {
            etLowPrice.setText("")
            etHighPrice.setText("")

        }
        findViewById(R.id.btnConfirm).setOnClickListener {
            val lowPriceFen = etLowPrice.getPriceFen()
            val highPriceFen = etHighPrice.getPriceFen()
            // A null end is never compared. For example, low 5000 with high 3000 shows a toast and
            // keeps the popup open, while low 5000 with a null high goes straight to callBack.
            if (lowPriceFen != null && highPriceFen != null && lowPriceFen > highPriceFen) {
                ViewUtils.showToast("最低价不能大于最高价")
                return@setOnClickListener
            }
            callBack?.invoke(lowPriceFen, highPriceFen)
            dismiss()
        }
    }

    /**
     * No outside view is given for click-to-dismiss, and this class supplies no show or exit
     * animation.
     */
    override fun getClickToDismissView(): View? = null

    override fun initAnimaView(): View {
        return popupWindowView.findViewById(R.id.layoutContent)
    }

    override fun initShowAnimation(): Animation? = null

    override fun initExitAnimation(): Animation? = null

    override fun showPopupWindow(v: View) {
        super.showPopupWindow(v)
    }

    /**
     * The subject is created only after showPopupWindow returns, and it replaces any subject from
     * an earlier call.
     */
    fun show(v: View): Observable<T> {
        showPopupWindow(v)
        publishSubject = PublishSubject.create<T>()
        return publishSubject!!
    }

    @LayoutRes
    override fun layoutId(): Int {
        return com.briralia.handshop.R.layout.popup_filter_price
    }
}
