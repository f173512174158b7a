/*
 * Sets up the first step of the red packet from the config with prizeType 1 in the shared red
 * packet info. initView fills the total and count from that config, preferring its random fields,
 * and falls back to the recharge amount passed at creation. checkData checks both fields and
 * writes them into the config. It creates the config list and the entry when they are missing.
 */
package com.briralia.handshop.fragment

import android.widget.EditText
import androidx.core.os.bundleOf
import com.briralia.handshop.R
import com.briralia.handshop.modle.ShortVideoRedPacketConfig
import com.briralia.handshop.modle.formatPriceTwoDecimal
import com.briralia.handshop.modle.toLongCentPrice
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ViewUtils

/**
 * 设置奖励, the first step of a short-video red packet activity: the cash red packet with random
 * amounts, as how many packets share which total. It starts from the last activity's packet, else
 * from the amount just recharged for it.
 */
class ShortVideoSetRewardFragment : ReleaseShortVideoRedPacketChildFragment<IPresenter<Any>>() {

    companion object {
        private const val EXTRA_AMOUNT = "amount"

        /**
         * A null amount is stored as 0, which initView treats as no amount.
         */
        fun newInstance(fastRechargeReleaseAmount: Long?): ShortVideoSetRewardFragment =
            ShortVideoSetRewardFragment().apply { arguments = bundleOf(EXTRA_AMOUNT to (fastRechargeReleaseAmount ?: 0L)) }
    }

    override fun layoutId(): Int = R.layout.fragment_short_video_set_reward

    /** The activity's cash red packet, if it has one. */
    private fun redPacket(): ShortVideoRedPacketConfig? =
        getShortVideoRedPacketInfo().configs?.firstOrNull { it.prizeType == 1 }

    override fun initView() {
        val redPacket = redPacket()
        // Amounts are Long cents. For example, with no config and an argument of 5000, the total
        // is 5000 and is shown with two decimals. A total of 0 leaves the field empty.
        val total = redPacket?.randomTotalAmount ?: redPacket?.totalAmount ?: arguments?.getLong(EXTRA_AMOUNT) ?: 0L
        // With no config the count stays null and its field is left empty.
        val num = redPacket?.randomRedEnvelopeNum ?: redPacket?.redEnvelopeNum
        if (total > 0L) findViewById<EditText>(R.id.etTotalAmount).setText(total.formatPriceTwoDecimal())
        if (num != null) findViewById<EditText>(R.id.etRedEnvelopeNum).setText(num.toString())
    }

    override fun onResume() {
        super.onResume()
        setParentTitle("设置奖励")
        setBtnText("下一步")
    }

    override fun checkData(): Boolean {
        // Count text that is not a number becomes 0 and is then refused as missing.
        val num = findViewById<EditText>(R.id.etRedEnvelopeNum).text.toString().trim().toIntOrNull() ?: 0
        val total = findViewById<EditText>(R.id.etTotalAmount).text.toString().trim().toLongCentPrice()
        if (num <= 0) {
            ViewUtils.showToast("请输入红包个数")
            return false
        }
        if (total <= 0L) {
            ViewUtils.showToast("请输入红包总金额")
            return false
        }
        val info = getShortVideoRedPacketInfo()
        val configs = info.configs ?: ArrayList<ShortVideoRedPacketConfig>().also { info.configs = it }
        // A new config is added to the list here, so redPacket() finds it on a later check and no
        // second entry is made.
        val redPacket = redPacket() ?: ShortVideoRedPacketConfig(prizeType = 1).also { configs.add(it) }
        redPacket.mode = 1
        redPacket.redEnvelopeNum = num
        redPacket.totalAmount = total
        // The fixed and random count and total get the same values, and the single amount is
        // cleared.
        redPacket.singleAmount = null
        redPacket.randomRedEnvelopeNum = num
        redPacket.randomTotalAmount = total
        return true
    }
}
