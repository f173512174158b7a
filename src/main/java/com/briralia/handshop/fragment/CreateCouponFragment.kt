/*
 * Lets a merchant create a coupon or edit an existing one. initView reads the action type and an
 * optional serialized CouponModel from the arguments, fills the form when a model is given, and
 * sets up filters and watchers. Click handlers open pickers for category, start and end time,
 * share cover and card detail, and their Observable results update the shared fields
 * couponStartTime, couponEndTime, categoryItem and miniProgramCoverUrl. On release, checkData
 * validates the form; the values are then copied into editModel and sent to the add or edit
 * endpoint chosen by type, and on success the host activity finishes with a result.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IntDef

import butterknife.OnClick
import butterknife.OnTextChanged

import com.fasterxml.jackson.databind.JsonNode
import com.kyleduo.switchbutton.SwitchButton
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.activity.FirstCategoryAct
import com.briralia.handshop.dialog.CouponMiniProgramCoverDialog
import com.briralia.handshop.ext.appendPrefix
import com.briralia.handshop.ext.toIntDefValue
import com.briralia.handshop.fragment.coupon.CouponDetaileFragment
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.helper.ImagePickHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.isValid
import com.briralia.handshop.modle.toCentPrice
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.req.CouponModel
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.numberInputFilter
import com.briralia.handshop.utils.stringFilter
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.DatePickerProxyView
import com.briralia.handshop.view.TitleBar

import io.reactivex.Observable

import java.math.BigDecimal

/**
 * Form state lives in these fields rather than in the views, so pickers, checkData and release all
 * read the same values; times are milliseconds compared against Config.serverTime(), and 0 means
 * not chosen.
 */
class CreateCouponFragment : BaseFragment<IPresenter<Any>>() {

    /**
     * Picks the title word, the success toast and the endpoint; only TYPE_PUBLIC takes the add
     * path, and any other value edits.
     */
    var type = TYPE_PUBLIC
    /**
     * Null until initView, which then sets it to the passed model or a new CouponModel; release
     * mutates this same instance in place, and it is also handed to CouponDetaileFragment.
     */
    var editModel: CouponModel? = null
    /**
     * Stays 0 until a start is picked or loaded, and checkData rejects 0.
     */
    var couponStartTime: Long = 0
    /**
     * Passed to the category picker as the current choice; its id becomes the model's categoryId
     * on release, and it is null when nothing was chosen.
     */
    var categoryItem: CategoryItem? = null
    var couponEndTime: Long = 0
    /**
     * An empty string means no cover; release sends the value exactly as held here.
     */
    var miniProgramCoverUrl: String = ""

    // 99 days in milliseconds
    var maxTime = 8553600000L

    companion object {
        const val TYPE_PUBLIC = 1
        const val EXTRA_TYPE = "EXTRA_TYPE"
        const val EXTRA_MODEL = "EXTRA_MODEL"
        const val TYPE_EDIT = 2
        const val TIME_FORMAT = "yyyy-MM-dd HH:mm"
        const val EXTRA_COUPON_STATUS = "coupon_status"

        /**
         * Builds the arguments that initView reads; the model travels as a Serializable and is
         * cast back there.
         */
        fun obtainBundle(@CouponActionType type: Int, couponModel: CouponModel): Bundle {
            val bundle = Bundle()
            bundle.putInt(EXTRA_TYPE, type)
            bundle.putSerializable(EXTRA_MODEL, couponModel)
            return bundle
        }

        /**
         * Restricts the type parameter of obtainBundle to the two action constants when annotated
         * callers are checked.
         */
        @IntDef(TYPE_PUBLIC, TYPE_EDIT)
        @Retention(AnnotationRetention.RUNTIME)
        annotation class CouponActionType
    }

    override fun layoutId(): Int {
        return R.layout.fragment_create_coupon
    }

    override fun initView() {
        arguments?.let {
            // A bundle without a type defaults to creating.
            type = it.getInt(EXTRA_TYPE, TYPE_PUBLIC)
            // The model is read only when its key exists; otherwise editModel stays null here and
            // is replaced by a blank model further down.
            if (it.containsKey(EXTRA_MODEL)) {
                editModel = it.getSerializable(EXTRA_MODEL) as CouponModel
            }
        }
        // The title word depends on type, so an edit screen is titled differently even when it has
        // no model.
        requireView().findViewById<TitleBar>(com.briralia.handshop.R.id.titleBar).setTitle("${judge(type == TYPE_PUBLIC, "添加", "编辑")}优惠券")

        requireView().findViewById<EditText>(com.briralia.handshop.R.id.editCouponName).stringFilter(10)
        requireView().findViewById<EditText>(com.briralia.handshop.R.id.editCouponPrice).numberInputFilter()
        requireView().findViewById<EditText>(com.briralia.handshop.R.id.editPayMoney).numberInputFilter()
        // The limit field gets explicit numberInputFilter arguments, while the two price fields
        // use its defaults.
        requireView().findViewById<EditText>(com.briralia.handshop.R.id.editLimit).numberInputFilter(5, 0)
        // The currency sign is added to the label only while the field has text, so an empty field
        // shows the bare label.
        requireView().findViewById<EditText>(com.briralia.handshop.R.id.editCouponPrice).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    requireView().findViewById<TextView>(com.briralia.handshop.R.id.labelCouponPrice).setText("券金额 ")
                } else {
                    requireView().findViewById<TextView>(com.briralia.handshop.R.id.labelCouponPrice).setText("券金额  ￥")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        requireView().findViewById<EditText>(com.briralia.handshop.R.id.editPayMoney).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvPayMoneyDesc).setText("领取需支付   ")
                } else {
                    requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvPayMoneyDesc).setText("领取需支付   ￥")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Only the visibility of the condition layout follows the switch; checkData and release
        // read the switch state itself.
        requireView().findViewById<SwitchButton>(com.briralia.handshop.R.id.switchPayCoupon).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<LinearLayout>(com.briralia.handshop.R.id.layoutReceiveCondition).setVisibility(if (isChecked) View.VISIBLE else View.GONE)
        }
        if (editModel != null) {
            val model = editModel!!
            requireView().findViewById<EditText>(com.briralia.handshop.R.id.editCouponName).setText(model.name)
            requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvCouponEditHint).setVisibility(View.VISIBLE)
            requireView().findViewById<View>(com.briralia.handshop.R.id.lineTop).setVisibility(View.GONE)
            // The amount is converted to cents by toCentPrice on release and back to display text
            // by getPriceRMBTrim here, so the two conversions must stay inverse.
            requireView().findViewById<EditText>(com.briralia.handshop.R.id.editCouponPrice).setText(StringUtil.getPriceRMBTrim(model.amount.toIntDefValue()))
            requireView().findViewById<EditText>(com.briralia.handshop.R.id.editUseRule).setText(model.ruleDescription)
            // The times are copied into the fields because checkData and release read the fields,
            // not the TextViews.
            couponStartTime = model.beginTime
            requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvSelectStartTime).setText(formatDateTime(model.beginTime, TIME_FORMAT))
            couponEndTime = model.endTime
            requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvSelectEndTime).setText(formatDateTime(model.endTime, TIME_FORMAT))

            requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvSelectStartTime).setTextColor(ColorUtil.getColor(R.color.title_text_color))
            requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvSelectEndTime).setTextColor(ColorUtil.getColor(R.color.title_text_color))
            // A null or non-positive pay amount leaves the switch unchecked and the pay field
            // empty.
            val payAmount = model.payAmount?.toIntDefValue() ?: 0
            if (payAmount > 0) {
                requireView().findViewById<SwitchButton>(com.briralia.handshop.R.id.switchPayCoupon).setChecked(true)
                requireView().findViewById<EditText>(com.briralia.handshop.R.id.editPayMoney).setText(StringUtil.getPriceRMBTrim(payAmount))
            }
            // maxDrawCount is kept as a string; it fills the field only when it parses to a value
            // above 0.
            if ((model.maxDrawCount?.toIntDefValue() ?: 0) > 0) {
                requireView().findViewById<EditText>(com.briralia.handshop.R.id.editLimit).setText(model.maxDrawCount)
            }
            setCardCouponStatus(model.detailPagePictureUrl)
            // The category is shown only when the id is valid and a name exists; otherwise
            // categoryItem stays null and release sends a null categoryId.
            if (isValid(model.categoryId)) {
                if (!model.categoryName.isNullOrEmpty()) {
                    setCurrentClassifiction(CategoryItem(model.categoryName, model.categoryId))
                }
            }
            miniProgramCoverUrl = model.miniProgramShareCoverUrl
            setMiniProgramShareCover(model.miniProgramShareCoverUrl)
        } else {
            // A blank model lets release and the card-detail handler use editModel!! for new
            // coupons too.
            editModel = CouponModel()
        }
        requireView().findViewById<TextView>(com.briralia.handshop.R.id.lableCouonName).setText("优惠券名称".appendPrefix("*"))
        requireView().findViewById<TextView>(com.briralia.handshop.R.id.lableCouponeContent).setText("优惠内容".appendPrefix("*"))
        requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvStartTime).setText("开始时间".appendPrefix("*"))
        requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvEndTime).setText("结束时间".appendPrefix("*"))
        requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvFuFeiQuan).setText("是否付费券".appendPrefix("*"))
        requireView().findViewById<TextView>(com.briralia.handshop.R.id.lableLimit).setText("每人限领".appendPrefix("*"))
        requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvApplicableScope).setText("适用范围".appendPrefix("*"))

        // While a finger is on the rule field, the parent is told not to intercept, so the
        // multi-line field can scroll its own text; returning false still lets the EditText handle
        // every event.
        requireView().findViewById<EditText>(com.briralia.handshop.R.id.editUseRule).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)

                // Interception is allowed again on lift, and performClick is called because this
                // listener handles the touch.
                MotionEvent.ACTION_UP -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    v.performClick()
                }

                MotionEvent.ACTION_MOVE -> {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            false
        }
    }

    /**
     * Butter Knife calls this on each change of the rule text, and it shows the current length out
     * of 500.
     */
    @OnTextChanged(com.briralia.handshop.R.id.editUseRule, callback = OnTextChanged.Callback.TEXT_CHANGED)
    fun onTextChangedShareDesc(s: CharSequence, start: Int, before: Int, count: Int) {
        requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvUseRuleLength).setText(s.length.toString() + "/500")
    }

    /**
     * Short R ids and fully qualified ones name the same imported R class, so one when branch
     * covers all of these views.
     */
    @OnClick(com.briralia.handshop.R.id.btnRelease, com.briralia.handshop.R.id.layoutlable, com.briralia.handshop.R.id.layoutStartTime, R.id.layoutEntTime, R.id.tvWeChatAppTitle, R.id.ivAppCover, R.id.btnDelAppCover, R.id.layoutCardCoupon)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnRelease -> {
                // The click is tracked before validation, so failed attempts are counted as well.
                ClickEventTrackerHelper.onEvent("coupon_release")
                release()
            }

            R.id.layoutlable -> selectCategory()
            R.id.layoutStartTime -> selectStartTime()
            R.id.layoutEntTime -> selectEndTime()
            R.id.tvWeChatAppTitle -> {
                val couponMiniProgramCoverDialog = CouponMiniProgramCoverDialog()
                couponMiniProgramCoverDialog.show(requireActivity())
            }

            // The picked and uploaded image arrives as a URL string that is both kept for release
            // and previewed; this subscription is tied to the activity lifecycle, while the others
            // use the fragment's.
            R.id.ivAppCover -> {
                //小程序分享封面
                ImagePickHelper.pickImageUpload(requireActivity(), 1)
                    .lifecycleNor(requireActivity().lifecycle)
                    .subscribe {
                        miniProgramCoverUrl = it
                        setMiniProgramShareCover(it)
                    }
            }

            // Clearing stores an empty string, which release then sends as the cover URL.
            R.id.btnDelAppCover -> {
                miniProgramCoverUrl = ""
                setMiniProgramShareCover("")
            }

            R.id.layoutCardCoupon -> {
                // editModel is never null after initView; only the label is refreshed from the
                // returned model's picture URL.
                CouponDetaileFragment.start(requireActivity(), editModel!!).lifecycleNor(lifecycle).subscribe {
                    setCardCouponStatus(it.detailPagePictureUrl)
                }
            }
        }
    }

    /**
     * A null or empty URL shows the add placeholder and hides the delete button; otherwise the
     * image loads from makeHttpUrl with default_image as a fallback and the delete button appears.
     */
    private fun setMiniProgramShareCover(coverUrl: String?) {
        if (coverUrl.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.btnDelAppCover).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivAppCover).setImageResource(R.drawable.add_coupon_cover)
        } else {
            ImageProxy.load(
                ImageProxy.makeHttpUrl(coverUrl),
                requireView().findViewById<ImageView>(R.id.ivAppCover),
                R.drawable.default_image
            )
            requireView().findViewById<ImageView>(R.id.btnDelAppCover).visibility = View.VISIBLE
        }
    }

    /**
     * Changes only the label text and color; the picture URL itself is not stored in this
     * fragment.
     */
    private fun setCardCouponStatus(pictureUrl: String?) {
        if (pictureUrl.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvCardCoupon).setTextColor(ColorUtil.getColor(R.color.gray_aaaaaa))
            requireView().findViewById<TextView>(R.id.tvCardCoupon).setText("请设置")
        } else {
            requireView().findViewById<TextView>(R.id.tvCardCoupon).setTextColor(ColorUtil.getColor(R.color.title_text_color))
            requireView().findViewById<TextView>(R.id.tvCardCoupon).setText("已设置")
        }
    }

    private fun selectCategory() {
        // The result intent carries the chosen CategoryItem under "chooseData"; a result without
        // data leaves the current choice unchanged.
        FirstCategoryAct.start(requireActivity(), categoryItem, 11, null).lifecycleNor(lifecycle).subscribe(object : BaseObserver<ActivityResultInfo>() {
            override fun fire(value: ActivityResultInfo) {
                super.fire(value)
                value.data?.let {
                    setCurrentClassifiction(it.getSerializableExtra("chooseData") as CategoryItem)
                }
            }
        })
    }

    /**
     * A null item is ignored. A default item resets the label to the placeholder and forces the id
     * to 0, so release sends 0 instead of that item's own id.
     */
    private fun setCurrentClassifiction(classifiction: CategoryItem?) {
        classifiction?.let {
            this.categoryItem = classifiction
            if (!classifiction.isDefault) {
                requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvCategoryName).setTextColor(ColorUtil.getColor(R.color.title_text_color))
                requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvCategoryName).setText(classifiction.name)
            } else {
                requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvCategoryName).setTextColor(ColorUtil.getColor(R.color.gray_aaaaaa))
                requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvCategoryName).setText("请选择")
                // categoryItem was just set to the same object, so this changes the passed item's
                // id.
                categoryItem?.id = 0
            }
        }
    }

    private fun selectStartTime() {
        val dialogView = DatePickerProxyView(requireActivity())
        dialogView.title = "请选择开始日期"
        // The picker opens at the current start, which is 0 when none has been chosen.
        dialogView.show(couponStartTime).lifecycleNor(lifecycle).subscribe {
            val str = it
            // The immediate-start label maps to the current server time; any other text is parsed
            // with TIME_FORMAT.
            couponStartTime = if (str.equals("发布后立即开始")) Config.serverTime() else TimeUtil.formatToLong(str, TIME_FORMAT)
            requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvSelectStartTime).setText(str)
            requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvSelectStartTime).setTextColor(ColorUtil.getColor(R.color.title_text_color))
            // Keeps the end strictly after the start. When the end is still 0, any start meets
            // this test, so the end simply stays unset; an end at or before a newly picked start
            // is cleared back to the placeholder.
            if (couponStartTime >= couponEndTime) {
                couponEndTime = 0
                requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvSelectEndTime).setText("请选择")
                requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvSelectEndTime).setTextColor(ColorUtil.getColor(R.color.gray_aaaaaa))
            }
        }
    }

    private fun selectEndTime() {
        val dialogView = DatePickerProxyView(requireActivity())
        dialogView.title = "请选择结束日期"
        // The earliest selectable end follows the start. If the start is later than the picker's
        // own minimum, it becomes start plus 1 minute, so a 10:00 start gives 10:01. If the start
        // is in the future but not past that minimum, it becomes start plus 10 minutes.
        if (couponStartTime > dialogView.getStartTime()) {
            dialogView.setStartTime(couponStartTime + 60 * 1000)
        } else if (Config.serverTime() < couponStartTime && couponStartTime < dialogView.getStartTime())
            dialogView.setStartTime(couponStartTime + 10 * 60 * 1000)
        dialogView.setShowCheckBox(false)
        // An unset or too-early end is raised to the minimum, so the picker never opens before it.
        var time = couponEndTime
        if (time < dialogView.getStartTime()) {
            time = dialogView.getStartTime()
        }
        dialogView.show(time).lifecycleNor(lifecycle).subscribe {
            val str = it
            // Only the lower bound is enforced here; the 99-day ceiling is checked in checkData.
            couponEndTime = TimeUtil.formatToLong(str, TIME_FORMAT)
            requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvSelectEndTime).setText(str)
            requireView().findViewById<TextView>(com.briralia.handshop.R.id.tvSelectEndTime).setTextColor(ColorUtil.getColor(R.color.title_text_color))
        }
    }

    private fun release() {
        // Disabled to block double submits; only onError below turns it back on.
        requireView().findViewById<CustomBgButton>(R.id.btnRelease).isEnabled = false
        // The map runs only when checkData emits, and a validation error skips straight to the
        // subscriber.
        val modelObservable = checkData().map {
            editModel?.let {
                it.orgId = AccountHelper.getUser().orgId
                it.name = requireView().findViewById<EditText>(com.briralia.handshop.R.id.editCouponName).text.toString()
                it.amount = requireView().findViewById<EditText>(R.id.editCouponPrice).text.toString().toCentPrice()
                it.beginTime = couponStartTime
                it.endTime = couponEndTime
                it.categoryId = categoryItem?.id
                it.miniProgramShareCoverUrl = miniProgramCoverUrl
                // With the switch off, the pay amount is sent as "0" whatever the pay field holds.
                it.payAmount = if (requireView().findViewById<SwitchButton>(R.id.switchPayCoupon).isChecked) requireView().findViewById<EditText>(R.id.editPayMoney).text.toString()
                    .toCentPrice() else "0"
                // An empty rule or limit field leaves the value editModel already holds, such as a
                // value loaded for editing.
                if (!requireView().findViewById<EditText>(R.id.editUseRule).text.toString().isNullOrEmpty()) {
                    it.ruleDescription = requireView().findViewById<EditText>(com.briralia.handshop.R.id.editUseRule).text.toString()
                }
                if (!requireView().findViewById<EditText>(R.id.editLimit).text.toString().isNullOrEmpty()) {
                    it.maxDrawCount = requireView().findViewById<EditText>(R.id.editLimit).text.toString()
                }
            }
            // The same editModel instance goes on to the request.
            return@map editModel
        }
        // Kotlin evaluates both arguments, so both request Observables are built before judge
        // runs; flatMap subscribes only to the one judge returns.
        modelObservable.flatMap {
            judge(
                condition = type == TYPE_PUBLIC,
                trueVal = HttpApiService.api.addCoupon(it),
                falseVal = HttpApiService.api.editCoupon(it)
            )
        }.lifecycleRequest(lifecycle).subscribe(object : RequestObserver<JsonNode>(activity, false) {
            override fun onSucceed(data: JsonNode?) {
                ViewUtils.showToast("${judge(type == TYPE_PUBLIC, "添加", "编辑")}优惠券成功")
                activity?.let {
                    // The result extra is 2 when the start is at or after the current server time
                    // and 1 otherwise, so an immediate start taken earlier from server time
                    // usually yields 1.
                    it.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_COUPON_STATUS, if (couponStartTime >= Config.serverTime()) 2 else 1))
                    it.finish()
                }
            }

            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                // Re-enables release so the user can correct the form and retry.
                requireView().findViewById<CustomBgButton>(R.id.btnRelease).isEnabled = true
            }
        })
    }

    /**
     * Rules are checked in order and the first failure wins, returned as an error Observable so
     * release never builds a request.
     */
    private fun checkData(): Observable<Boolean> {
        val etName = requireView().findViewById<EditText>(com.briralia.handshop.R.id.editCouponName).text
        if (TextUtils.isEmpty(etName.trim())) {
            return Observable.error(AppException("请填写优惠券名称"))
        }
        val etMoney = requireView().findViewById<EditText>(com.briralia.handshop.R.id.editCouponPrice).text
        if (TextUtils.isEmpty(etMoney.trim())) {
            return Observable.error(AppException("请填写优惠内容"))
        }
        // The raw text is parsed, so "0" or "0.00" compares equal to zero and is rejected.
        if (BigDecimal(requireView().findViewById<EditText>(R.id.editCouponPrice).text.toString()).compareTo(BigDecimal.ZERO) <= 0) {
            return Observable.error(AppException("券金额不可为0，请重新填写"))
        }

        // When both times are missing, one combined message is shown before the single-field
        // messages.
        if (couponStartTime == 0L && couponEndTime == 0L) {
            return Observable.error(AppException("请填写优惠券有效期"))
        }
        if (couponStartTime == 0L) {
            return Observable.error(AppException("请选择开始日期"))
        }
        if (couponEndTime == 0L) {
            return Observable.error(AppException("请选择结束日期"))
        }
        // maxTime is 99 × 86,400,000 = 8,553,600,000 ms, so an end exactly 99 days after the start
        // passes and one millisecond later fails.
        if (couponEndTime > (couponStartTime + maxTime)) {
            return Observable.error(AppException("限时时长最多为99天，请重新选择"))
        }
        // A pay amount is required only while the switch is on.
        if (requireView().findViewById<SwitchButton>(R.id.switchPayCoupon).isChecked && TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.editPayMoney).text.trim())) {
            return Observable.error(AppException("请填写领取需支付金额"))
        }
        // The emptiness test is repeated so that BigDecimal never parses blank text.
        if (requireView().findViewById<SwitchButton>(R.id.switchPayCoupon).isChecked && !TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.editPayMoney).text.trim()) && BigDecimal(
                requireView().findViewById<EditText>(R.id.editPayMoney).text.toString().trim()
            ).compareTo(BigDecimal.ZERO) <= 0
        ) {
            return Observable.error(AppException("领取需支付金额不可为0，请重新填写"))
        }
        // The limit is optional, but when filled it must be positive, so "0" is rejected.
        if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.editLimit).text.trim()) && BigDecimal(requireView().findViewById<EditText>(R.id.editLimit).text.toString().trim()).compareTo(
                BigDecimal.ZERO
            ) <= 0
        ) {
            return Observable.error(AppException("限领数量不能为0"))
        }

        // The emitted true is ignored; the map in release only needs an item to arrive.
        return Observable.just(true)
    }

}
