/*
 * Edits a product's zero-dollar purchase promotion and hands the result back to the calling
 * activity. initView shows the product header and, when the arguments carry an existing
 * ZeroDollarActivityInfo, fills the switch, the invite count, the times, the stock and the limit.
 * The two date pickers write activityStartTime and activityEndTime, and the release button runs
 * checkData and then save. checkData must run first, because it copies the stock and limit text
 * into inventory and limitCount, which save reads. save puts a ZeroDollarActivityInfo under
 * EXTRA_ZERO_BUY and finishes the activity.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.OnClick
import com.kyleduo.switchbutton.SwitchButton
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.dialog.ExampleDescriptionDialog
import com.briralia.handshop.dialog.ExampleType
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.ZeroDollarActivityInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.numberInputFilter
import com.briralia.handshop.utils.timeFormat
import com.briralia.handshop.view.DatePickerProxyView
import com.briralia.handshop.view.RadiusImageView
import com.briralia.handshop.view.TitleBar

class ZeroBuySettingFragment : BaseFragment<IPresenter<*>?>() {
    /**
     * 活动开始时间
     */
    var startTime =
        Config.serverTime() + 10 * 60 * 1000 // 服务器时间加10分钟
    var endTime: Long = 0 // 活动结束时间
    /**
     * Comes from the bundle's stock or from etInventory during checkData, and 0 means no stock was
     * given.
     */
    var inventory = 0 //商品库存
    var limitCount = 0 //每人最大限购数量
    /**
     * Epoch milliseconds, where 0 means not chosen yet. setTime leaves the label alone for 0, and
     * checkData rejects 0.
     */
    var activityStartTime: Long = 0 //活动开始时间
    var activityEndTime: Long = 0 //活动结束时间
    override fun initView() {
        requireView().findViewById<TitleBar>(R.id.titleBar).setTitle("0元购设置")
        val etInventory: EditText = requireView().findViewById(R.id.etInventory)
        etInventory.numberInputFilter()//设置输入过滤器
        val etLimitCount: EditText = requireView().findViewById(R.id.etLimitCount)
        etLimitCount.numberInputFilter()//设置输入过滤器
        val editInvitedFriendsNumber: EditText =
            requireView().findViewById(R.id.editInvitedFriendsNumber)
        editInvitedFriendsNumber.numberInputFilter()//设置输入过滤器

        // This listener is set before isChecked is assigned further down, so a prefilled state
        // that changes the switch also updates contentLayout visibility through it.
        requireView().findViewById<SwitchButton>(R.id.switchZeroBuy)
            .setOnCheckedChangeListener { _, isOpen ->
                requireView().findViewById<LinearLayout>(R.id.contentLayout).visibility =
                    isOpen.getVisible()
            }

        val bundle = arguments

        if (bundle != null) {
            //顶部商品信息
            val productInfo = bundle.getSerializable("productInfo")
            // obtainBundle always stores productInfo, so any bundle built by it carries a product
            // here.
            initTopProductInfo(productInfo as OnlineProductInfo)

            //判断是否有传入0元购信息
            if (bundle.containsKey("zeroDollarActivityInfo")) {
                //拿到0元购信息
                val zeroDollarActivityInfo =
                    bundle.getSerializable("zeroDollarActivityInfo") as ZeroDollarActivityInfo
                //开关
                val state = zeroDollarActivityInfo.isOpen
                // save writes isOpen as 2 for on and 1 for off, and this line turns the stored
                // value back into the switch state through DataUtil.isYes.
                requireView().findViewById<SwitchButton>(R.id.switchZeroBuy)
                    .isChecked = DataUtil.isYes(state)

                //邀请好友数
                val needInviteNumberCount = zeroDollarActivityInfo.needInviteNumber
                requireView().findViewById<EditText>(R.id.editInvitedFriendsNumber)
                    .setText("$needInviteNumberCount")

                //开启时间
                val startTime = zeroDollarActivityInfo.startTime
                // A null start or end time leaves the field at 0, so the label keeps its
                // placeholder and checkData asks the user to pick a time.
                if (startTime != null) {
                    activityStartTime = startTime
                }
                //结束时间
                val endTime = zeroDollarActivityInfo.endTime
                if (endTime != null) {
                    activityEndTime = endTime
                }

                setTime(
                    requireView().findViewById(R.id.tvSelectStartTime),
                    activityStartTime
                )
                setTime(
                    requireView().findViewById(R.id.tvSelectEndTime),
                    activityEndTime
                )

                //商品库存
                val stock = zeroDollarActivityInfo.stock
                // A null stock leaves etInventory empty and inventory at 0, and checkData then
                // rejects the form unless the user types a value.
                if (stock != null) {
                    inventory = stock
                    requireView().findViewById<EditText>(R.id.etInventory)
                        .setText("$inventory")
                }
                //限购数量
                val buyLimit = zeroDollarActivityInfo.buyLimit
                if (buyLimit != null) {
                    limitCount = buyLimit
                    requireView().findViewById<EditText>(R.id.etLimitCount)
                        .setText("$limitCount")
                }
            }
        }
    }

    override fun layoutId() = R.layout.activity_zero_buy_setting


    /**
     * Writes the label only for a positive time and switches it to the title color. A time of 0
     * keeps the layout's default text and color.
     */
    private fun setTime(tv: TextView, time: Long) {
        if (time > 0L) {
            tv.text = time.timeFormat("yyyy-MM-dd HH:mm")
            tv.setTextColor(ColorUtil.getColor(R.color.title_text_color))
        }
    }

    /**
     * 顶部商品信息
     */
    private fun initTopProductInfo(productInfo: OnlineProductInfo) {

        // Loads the main image thumbnail at 75 by 75 into the cover view, with ic_default_color as
        // the fallback drawable.
        ImageProxy.loadOssTumbnail(
            DataUtil.getMainImageUrl(productInfo.mainImagesUrl),
            requireView().findViewById<RadiusImageView>(R.id.ivCoverImage),
            intArrayOf(75, 75), R.drawable.ic_default_color
        )
        requireView().findViewById<TextView>(R.id.tvGoodsName).text = productInfo.name
        val tvPrice: TextView = requireView().findViewById(R.id.tvPrice)
        val textSpan = TextSpanHelper.newInstance()
        // Seckill products show "秒杀价" and the formatted seckill price, and tvPriceStatus is
        // visible only while the seckill activity's enablePrice is not true. Other products show
        // the selling price name and the retail price. The second append argument is 12 for the
        // label and 17 for the amount.
        if (productInfo.isSeckillProduct) {
            productInfo.seckillActivity?.let {
                ViewUtils.setVisible(
                    requireView().findViewById<TextView>(R.id.tvPriceStatus),
                    !(it.enablePrice.isTrue())
                )
            }
            textSpan.append("秒杀价 ", 12)
            textSpan.append("¥" + productInfo.seckillPrice.formatPrice(), 17)
        } else {
            textSpan.append(productInfo.sellingPriceName, 12)
            textSpan.append(" ${productInfo.retailPrice}", 17)
        }
        tvPrice.text = textSpan.build()
    }

    /**
     * ButterKnife routes these four buttons here. Any other id falls to the empty else.
     */
    @OnClick(R.id.btnLookDetails, R.id.btnSelectStartTime, R.id.btnSelectEndTime, R.id.btnRelease)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnLookDetails -> {
                //查看详情
                ExampleDescriptionDialog(ExampleType.ZERO_BUY).show(activity)
            }
            R.id.btnSelectStartTime -> {
                //选择开始时间
                selectStartTime()
            }
            R.id.btnSelectEndTime -> {
                //选择结束时间
                selectEndTime()
            }
            R.id.btnRelease -> {
                //发布
                if (checkData()) {
                    // Release goes ahead only after checkData passes, and that check also
                    // refreshes inventory and limitCount from their inputs.
                    save()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 保存
     */
    private fun save() {
        //0元购
        //是否开启 1-关闭 2-开启  ,
        val intent = if (requireView().findViewById<SwitchButton>(R.id.switchZeroBuy).isChecked)
            // When on, every field is sent, and needInviteNumber is parsed again from text that
            // checkData has already found non-empty and above zero. When off, only isOpen = 1 is
            // sent.
            ZeroDollarActivityInfo(
                isOpen = 2,
                //开启以后需要设置的值
                //需要邀请的好友数 ,
                needInviteNumber = requireView().findViewById<EditText>(R.id.editInvitedFriendsNumber)
                    .text.toString().toInt(),
                //开始时间 ,
                startTime = activityStartTime,
                endTime = activityEndTime,
                //库存 ,
                stock = inventory,
                //限购数量 ,
                buyLimit = limitCount
            )
        else
            ZeroDollarActivityInfo(isOpen = 1)

        // The result is delivered only while the fragment still has an activity. Otherwise nothing
        // is returned.
        activity?.let {
            it.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_ZERO_BUY, intent))
            it.finish()
        }
    }

    private fun selectStartTime() {
        // The picker opens at the current start time, and the subscription is passed through
        // lifecycleNor with this fragment's lifecycle.
        val datePickerProxyView = DatePickerProxyView(requireActivity())
        datePickerProxyView.setTitle("请选择开始日期")
        datePickerProxyView.show(activityStartTime).lifecycleNor(lifecycle).subscribe {
            // Any emitted string other than the immediate-start text is parsed with the pattern
            // "yyyy-MM-dd HH:mm", and the label shows the emitted string as it is.
            val selectTime = it
            //选择立即开始 , 需要取当前的服务器时间
            val time =
                if (selectTime == "发布后立即开始") Config.serverTime() else TimeUtil.formatToLong(
                    selectTime,
                    "yyyy-MM-dd HH:mm"
                )
            activityStartTime = time
            requireView().findViewById<TextView>(R.id.tvSelectStartTime).text = selectTime
            requireView().findViewById<TextView>(R.id.tvSelectStartTime)
                .setTextColor(ColorUtil.getColor(R.color.title_text_color))

            // If the new start is not before the end, the end is cleared and its label goes back
            // to the gray placeholder. For example, start 10:00 with end 09:00 resets the end. An
            // unset end of 0 always matches, so its label is simply rewritten.
            if (activityStartTime >= activityEndTime) {
                requireView().findViewById<TextView>(R.id.tvSelectEndTime).text =
                    "请选择"
                activityEndTime = 0
                requireView().findViewById<TextView>(R.id.tvSelectEndTime)
                    .setTextColor(ColorUtil.getColor(R.color.gray_aaaaaa))
            }
        }
    }


    private fun selectEndTime() {
        val proxyView = DatePickerProxyView(requireActivity())
        proxyView.setTitle("请选择结束日期")
        //设置可选的最早结束时间
        if (activityStartTime > proxyView.startTime) {
            // If the chosen start is later than the picker's default minimum, the earliest end
            // becomes start plus 60000 ms, so a 14:00 start allows ends from 14:01.
            proxyView.startTime = activityStartTime + 1000 * 60
        } else if (Config.serverTime() < activityStartTime && activityStartTime < proxyView.startTime)
            // If the start is still in the future but earlier than the picker's default minimum,
            // the earliest end becomes start plus 600000 ms, which is ten minutes.
            proxyView.startTime = activityStartTime + 1000 * 60 * 10
        proxyView.setShowCheckBox(false)
        // The picker opens at the later of the current end and the earliest allowed end, so an
        // unset end of 0 opens at that minimum.
        val startTemp =
            if (activityEndTime < proxyView.startTime) proxyView.startTime else activityEndTime
        proxyView.show(startTemp).lifecycleNor(lifecycle).subscribe {
            // The end picker's checkbox is hidden, so its emitted string is parsed straight as a
            // date.
            activityEndTime = TimeUtil.formatToLong(it, "yyyy-MM-dd HH:mm")
            requireView().findViewById<TextView>(R.id.tvSelectEndTime).text = it
            requireView().findViewById<TextView>(R.id.tvSelectEndTime)
                .setTextColor(ColorUtil.getColor(R.color.title_text_color))
        }
    }

    /**
     * 提交效验
     *
     * @return boolean
     */
    private fun checkData(): Boolean {

        // With the switch off, nothing is checked and save sends only isOpen = 1.
        if (!requireView().findViewById<SwitchButton>(R.id.switchZeroBuy).isChecked) {
            return true
        }
        //邀请好友数
        if (TextUtils.isEmpty(
                requireView().findViewById<EditText>(R.id.editInvitedFriendsNumber).text.toString()
            )
        ) {
            ViewUtils.showToast("请填写邀请好友数")
            return false
        }
        // The invite field has numberInputFilter and has just been found non-empty, so its text is
        // parsed as an Int and must be above zero.
        if (requireView().findViewById<EditText>(R.id.editInvitedFriendsNumber).text.toString()
                .toInt() <= 0
        ) {
            ViewUtils.showToast("邀请好友数不能为零")
            return false
        }

        //开始时间
        if (activityStartTime == 0L) {
            ViewUtils.showToast("请选择开始日期")
            return false
        }
        // 结束时间
        if (activityEndTime == 0L) {
            ViewUtils.showToast("请选择结束日期")
            return false
        }
        //开始\结束时间比较
        if (activityStartTime > activityEndTime) {
            ViewUtils.showToast("开始时间不能晚于结束时间")
            return false
        }

        // inventory is overwritten only when the field is not blank. Otherwise it keeps its
        // earlier value, which may be the bundle's stock.
        if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etInventory).text.trim())) {
            inventory =
                requireView().findViewById<EditText>(R.id.etInventory).text.toString().toInt()
        }
        // Because of the else-if, etLimitCount is read only once inventory is non-zero. A blank
        // limit field keeps limitCount at its earlier value, which is 0 unless the bundle gave
        // one.
        if (inventory == 0) {
            ViewUtils.showToast("请填写活动商品库存")
            return false
        } else if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etLimitCount).text.trim())) {
            limitCount =
                requireView().findViewById<EditText>(R.id.etLimitCount).text.toString().toInt()
        }
        if (limitCount == 0) {
            ViewUtils.showToast("限领数量不能为0")
            return false
        }
        return true
    }

    companion object {
        /**
         * The result key save uses and the calling activity reads.
         */
        const val EXTRA_ZERO_BUY = "EXTRA_ZERO_BUY"
        /**
         * Builds the arguments initView reads, and the key strings here must match those in
         * initView.
         */
        fun obtainBundle(
            productInfo: OnlineProductInfo,
            zeroDollarActivityInfo: ZeroDollarActivityInfo?
        ): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("productInfo", productInfo)
            // A null info adds no key, so initView skips the prefill and every field keeps its
            // default.
            zeroDollarActivityInfo?.let {
                bundle.putSerializable(
                    "zeroDollarActivityInfo",
                    zeroDollarActivityInfo
                )
            }
            return bundle
        }
    }

}
