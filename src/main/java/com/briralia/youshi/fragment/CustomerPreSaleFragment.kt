/*
 * Shows a customer-service contact screen with the agent's name, phone number, QR code and avatar.
 * start opens it in a generic host activity with a title and a "from" value in the arguments.
 * initView binds the views and gives four Flow groups a shadow. setCustomerInfo overrides a hook
 * from BaseConsultingCustomerFragment and fills those views. The lateinit fields are set only in
 * initView, so setCustomerInfo, onMobileClick and getScreenView need initView to have run first.
 */
package com.briralia.youshi.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import butterknife.OnClick
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.briralia.handshop.R
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.shadowProvider
import com.briralia.handshop.utils.startWithSampleAct

class CustomerPreSaleFragment : BaseConsultingCustomerFragment<IPresenter<*>>() {

    override fun layoutId(): Int {
        return R.layout.fragment_youshi_customer_pre_sale
    }

    companion object {
        /**
         * The title defaults to "咨询客服", but from has no default, so callers must pass it by name
         * when they skip the title.
         */
        fun start(activity: FragmentActivity, title: String = "咨询客服", from: Int) {
            CustomerPreSaleFragment::class.java.startWithSampleAct(
                activity,
                title,
                bundleOf("from" to from)
            )
        }

    }

    lateinit var tvCustomerName: TextView
    lateinit var tvCustomerMobile: TextView
    lateinit var imgQrCode: ImageView
    lateinit var imgHead: QMUIRadiusImageView
    lateinit var layoutCustomerInfo: ConstraintLayout

    override fun initView() {
        super.initView()
        val flow01 = findViewById<Flow>(R.id.flow01)
        val flow02 = findViewById<Flow>(R.id.flow02)
        val flow03 = findViewById<Flow>(R.id.flow03)
        val flow04 = findViewById<Flow>(R.id.flow04)
        imgQrCode = findViewById(R.id.imgQrCode)
        tvCustomerName = findViewById(R.id.tvCustomerName)
        tvCustomerMobile = findViewById(R.id.tvCustomerMobile)
        imgHead = findViewById(R.id.imgHead)
        layoutCustomerInfo = findViewById(R.id.layoutCustomerInfo)

        // All four Flow helpers get the same 2f elevation through shadowProvider.
        flow01.shadowProvider(elevation = 2f)
        flow02.shadowProvider(elevation = 2f)
        flow03.shadowProvider(elevation = 2f)
        flow04.shadowProvider(elevation = 2f)
    }

    override fun setCustomerInfo(
        nickName: String,
        phoneNum: String,
        qrCodeUrl: String,
        headIconUrl: String
    ) {
        tvCustomerName.text = nickName
        tvCustomerMobile.text = phoneNum
        ImageProxy.load(qrCodeUrl, imgQrCode, R.drawable.ic_default_color)
        // The avatar load passes an extra 5f argument that the QR code load does not.
        ImageProxy.load(headIconUrl, imgHead, R.drawable.ic_default_color, 5f)
    }

    @OnClick(R.id.tvCustomerMobile)
    fun onMobileClick(v: View) {
        // Dials whatever text the mobile view shows at tap time, which is the phone number from
        // the last setCustomerInfo call.
        ViewUtils.callPhoneNO(tvCustomerMobile.text.toString(), context)
    }

    /**
     * Hands the customer-info block to the base class, which overrides this method.
     */
    override fun getScreenView(): ConstraintLayout {
        return layoutCustomerInfo
    }
}
