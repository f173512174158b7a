/*
 * Collects a bank card number, ID number, real name and mobile number, sends them to the server,
 * and hands off to SMS code verification. Callers open it through startForResult, optionally
 * passing the current card details. When card number, ID number and mobile are all present, the
 * form is prefilled, and the name and ID are shown as read-only text. One shared text watcher
 * enables submit only while all four fields are non-empty, and it marks the form as changed so
 * that leaving asks for confirmation. A successful verification opens the code screen, and when
 * that screen returns RESULT_OK this activity finishes with RESULT_OK too.
 */
package com.briralia.handshop.activity

import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import butterknife.OnClick
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.R
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.listener.BankCardNumTextWatcher
import com.briralia.handshop.listener.SampleTextWatcher
import com.briralia.handshop.modle.hideSome
import com.briralia.handshop.utils.FormValidationUtil
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.NameLengthFilter
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.StringFilter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.EditTextWithDelete
import com.briralia.handshop.view.TitleBar

class EditBankCardActivity : BaseNoMvpActivity() {
    protected override fun initView() {
        super.initView()
        val titleBar: TitleBar = findViewById<TitleBar>(R.id.titleBar)
        // The back button is hidden and the "取消" action goes through onBackPressed, so it shows
        // the same abandon-confirmation dialog once any field has changed.
        titleBar.setBackBtnVisibility(View.GONE).setTvOperation("取消") { v: View? -> this.onBackPressed() }
        val etBankCardNum: EditTextWithDelete = findViewById<EditTextWithDelete>(R.id.etBankCardNum)
        // The card field ends up with two watchers: this one, and the shared textWatcher added
        // further down.
        etBankCardNum.addTextChangedListener(
            BankCardNumTextWatcher(
                findViewById<EditTextWithDelete>(
                    R.id.etBankCardNum
                )
            )
        )
        val intent = intent
        if (intent != null) {
            var cardNo = intent.getStringExtra("cardNo")
            var idCard = intent.getStringExtra("idCard")
            var realName = intent.getStringExtra("realName")
            var mobile = intent.getStringExtra("mobile")
            // 已有绑卡信息时回填，姓名和身份证号只读展示
            if (!TextUtils.isEmpty(cardNo)
                && !TextUtils.isEmpty(idCard)
                && !TextUtils.isEmpty(mobile)
            ) {
                findViewById<EditTextWithDelete>(R.id.etBankCardNum).setText(cardNo)
                // Puts the cursor at the end of the prefilled card number, or at 0 if the text is
                // null.
                findViewById<EditTextWithDelete>(R.id.etBankCardNum)
                    .setSelection(findViewById<EditTextWithDelete>(R.id.etBankCardNum).getText()?.length ?: 0)
                findViewById<EditTextWithDelete>(R.id.etRealName).setText(realName)
                // The hidden edit fields keep their text, so the shared watcher's all-non-empty
                // check and onClick still read the prefilled name and ID.
                findViewById<EditTextWithDelete>(R.id.etRealName).visibility = View.GONE
                findViewById<TextView>(R.id.tvRealName).setText(realName)
                findViewById<TextView>(R.id.tvRealName).visibility = View.VISIBLE
                findViewById<EditTextWithDelete>(R.id.etIdCard).setText(idCard)
                findViewById<EditTextWithDelete>(R.id.etIdCard).visibility = View.GONE
                // The read-only label shows the ID masked with hideSome over positions 1 to length
                // - 1, while etIdCard keeps the full value that gets submitted.
                findViewById<TextView>(R.id.tvIdCard).setText(
                    if (idCard != null) idCard.hideSome(
                        1,
                        idCard.length - 1, "*"
                    ) else null
                )
                findViewById<TextView>(R.id.tvIdCard).visibility = View.VISIBLE
                findViewById<EditTextWithDelete>(R.id.etMobileNum).setText(mobile)
                // Submit starts disabled for a prefilled form and is enabled only once the user
                // edits a field.
                findViewById<CustomBgButton>(R.id.btnSubmit).isEnabled = false
            }
        }
        // The shared watcher is attached only after prefilling. The setText calls above therefore
        // neither enable submit nor set needShowConfirmBackDialog.
        findViewById<EditTextWithDelete>(R.id.etBankCardNum).addTextChangedListener(textWatcher)
        findViewById<EditTextWithDelete>(R.id.etIdCard).addTextChangedListener(textWatcher)
        findViewById<EditTextWithDelete>(R.id.etRealName)
            .filters = arrayOf<InputFilter>(NameLengthFilter(40), StringFilter())
        findViewById<EditTextWithDelete>(R.id.etRealName).addTextChangedListener(textWatcher)
        findViewById<EditTextWithDelete>(R.id.etMobileNum).addTextChangedListener(textWatcher)
    }

    protected override fun layoutId(): Int = R.layout.activity_edit_bank_card

    private val textWatcher: SampleTextWatcher = object : SampleTextWatcher() {
        // Runs on every edit of any of the four fields. It recomputes the button state from all
        // four fields rather than only the one that changed.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            findViewById<CustomBgButton>(R.id.btnSubmit).setEnabled(
                !TextUtils.isEmpty(findViewById<EditTextWithDelete>(R.id.etBankCardNum).getText())
                        && !TextUtils.isEmpty(findViewById<EditTextWithDelete>(R.id.etIdCard).getText())
                        && !TextUtils.isEmpty(findViewById<EditTextWithDelete>(R.id.etRealName).getText())
                        && !TextUtils.isEmpty(findViewById<EditTextWithDelete>(R.id.etMobileNum).getText())
            )
            needShowConfirmBackDialog = true
        }
    }

    @OnClick(R.id.btnSubmit)
    fun onClick(v: View) {
        // Enabling the button only guarantees non-empty fields, so length and format are checked
        // here before any request is sent.
        if (checkForm()) {
            // Spaces are stripped from the card number before sending. The ID, name and mobile are
            // sent exactly as typed.
            val cardNo = findViewById<EditTextWithDelete>(R.id.etBankCardNum).getText()?.toString()
                ?.replace(" ", "")
            val idCard = findViewById<EditTextWithDelete>(R.id.etIdCard).getText()?.toString()
            val realName = findViewById<EditTextWithDelete>(R.id.etRealName).getText()?.toString()
            val mobile = findViewById<EditTextWithDelete>(R.id.etMobileNum).getText()?.toString()
            verifyBank(cardNo, idCard, realName, mobile)
        }
    }

    /**
     * Becomes true on the first edit after the watchers are attached and is never reset to false.
     */
    private var needShowConfirmBackDialog: Boolean = false

    override fun onBackPressed() {
        if (needShowConfirmBackDialog) {
            // The dialog's result stream is disposed with the activity lifecycle, so a dialog left
            // open while the screen is destroyed does not deliver a result later.
            SimpleDialog.buildConfirmDialog(
                null,
                "马上就完成绑卡了，确定放弃吗？",
                "继续绑卡",
                "放弃",
                this
            )
                .rxShow(this)
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe(object : BaseObserver<Boolean?>() {
                    override fun fire(aBoolean: Boolean?) {
                        if (!aBoolean!!) {  //这一步点放弃了
                            finish()
                        }
                    }
                })
        } else {
            finish()
        }
    }

    fun checkForm(): Boolean {
        // Length is read after spaces are stripped, so only digits count toward the 16; empty or
        // null text counts as 0.
        if ((findViewById<EditTextWithDelete>(R.id.etBankCardNum).getText()?.toString()
                ?.replace(" ", "")?.length ?: 0) < 16) {
            ViewUtils.showToast("银行卡号最少16位，请重试")
            return false
        }
        // The ID length counts raw characters, with nothing stripped, and needs at least 15.
        // Format is checked only for the mobile number.
        if ((findViewById<EditTextWithDelete>(R.id.etIdCard).getText()?.length ?: 0) < 15) {
            ViewUtils.showToast("身份证最少15位，请重试")
            return false
        }
        if (!FormValidationUtil.checkPhoneNumber(findViewById<EditTextWithDelete>(R.id.etMobileNum).getText()
                ?.toString())
        ) {
            ViewUtils.showToast("手机号格式不正确，请重试")
            return false
        }
        return true
    }

    private fun verifyBank(cardNo: String?, idCard: String?, realName: String?, mobile: String?) {
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.verifyBank(
                cardNo,
                idCard,
                realName,
                mobile
            ), lifecycle
        )
            .subscribe(object : RequestObserver<JsonNode>(this, true, false) {
                override fun onSucceed(data: JsonNode) {
                    // Records the send-code time for this mobile number before opening the
                    // verification screen.
                    PreferUtil.getInstance().putLastSendCodeTime(mobile)
                    CheckPhoneVerificationCodeActivity.start(
                        this@EditBankCardActivity,
                        mobile,
                        5,
                        null
                    )
                }

                override fun onError(code: Int, msg: String) {
                    // The server message is shown in a single-button dialog after the base
                    // handling in super.
                    super.onError(code, msg)
                    SimpleDialog.buildConfirmDialog(
                        null,
                        msg,
                        "确定",
                        null,
                        this@EditBankCardActivity
                    )
                        .show(this@EditBankCardActivity)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code with RESULT_OK counts as a successful binding. The only screen opened
        // here is the code verification screen.
        if (resultCode == RESULT_OK) {
            ViewUtils.showToast("绑定成功")
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // An activity's onTouchEvent receives only touches that no view consumed, so this closes
        // the keyboard on taps outside the input views.
        if (event.action == MotionEvent.ACTION_UP) {
            KeyBoardUtils.closeKeybord(this)
        }
        return super.onTouchEvent(event)
    }

    companion object {
        fun startForResult(
            activity: FragmentActivity,
            cardNo: String?,
            idCard: String?,
            realName: String?,
            mobile: String?,
            requestCode: Int
        ) {
            val intent = Intent(activity, EditBankCardActivity::class.java)
            // All four extras are attached only when cardNo is non-empty. initView prefills only
            // if idCard and mobile are also non-empty.
            if (!TextUtils.isEmpty(cardNo)) {
                intent.putExtra("cardNo", cardNo)
                    .putExtra("idCard", idCard)
                    .putExtra("realName", realName)
                    .putExtra("mobile", mobile)
            }
            ViewUtils.startActivityForResult(intent, activity, requestCode)
        }
    }
}
