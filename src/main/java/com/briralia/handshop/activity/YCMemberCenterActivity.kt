package com.briralia.handshop.activity

import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.helper.VipHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The member centre of an account that has held VIP: its state and expiry, and renewing or
 * upgrading through the purchase page.
 */
class YCMemberCenterActivity : BaseNoMvpActivity() {

    override fun layoutId(): Int = R.layout.activity_yc_member_center

    override fun initView() {
        val own = AccountHelper.getOwnInfo()
        ActivityCompat.requireViewById<TextView>(this, R.id.tvMemberState).text =
            if (own.isOpenVip) "会员有效期至 " + SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(own.expire))
            else "会员已过期"
        ActivityCompat.requireViewById<Button>(this, R.id.btnMemberRenew).setOnClickListener {
            VipHelper.toStart(this)
        }
    }
}
