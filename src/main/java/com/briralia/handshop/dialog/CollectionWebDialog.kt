/*
 * Shows a non-cancelable, centered dialog prefilled with a page title and URL, lets the user edit
 * both, and saves them through HttpApiService. onViewCreated fills the fields, the OK button runs
 * checkForm before sending anything, and a successful reply dismisses the dialog.
 */
package com.briralia.handshop.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import butterknife.OnClick
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.NameLengthFilter
import com.briralia.handshop.utils.StringFilter
import com.briralia.handshop.utils.ViewUtils
import kotlinx.android.synthetic.main.dialog_collection_web.*

/**
 * 收藏网页
 */
class CollectionWebDialog(private val webTitle: String, private val webUrl: String) : BaseDialogFragment<Int>() {
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Back presses and outside taps no longer close the dialog, so it closes through the
        // cancel button or a successful save.
        cancelable = false
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_collection_web
    }

    override fun initView() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etWebTitle.filters = arrayOf(StringFilter(), NameLengthFilter(30))
        etWebUrl.filters = arrayOf(StringFilter())
        // setText runs after the filters are installed, so the prefilled values also pass through
        // them.
        etWebTitle.setText(webTitle)
        etWebUrl.setText(webUrl)
        etWebTitle.setSelection(etWebTitle.text.length)
    }

    @OnClick(R.id.btnCancel, R.id.btnOk)
    fun onClick(v: View) {
        when (v.id) {
            com.briralia.beautiful.R.id.btnCancel -> dismiss()
            com.briralia.beautiful.R.id.btnOk -> if (checkForm()){
                collectionWebUrl()
            }
        }
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    private fun checkForm():Boolean{
        return when{
            TextUtils.isEmpty(etWebTitle.text) -> {
                ViewUtils.showToast("标题不能为空")
                false
            }
            TextUtils.isEmpty(etWebUrl.text) -> {
                ViewUtils.showToast("网页地址不能为空")
                false
            }
            !etWebUrl.text.startsWith("http://")&&!etWebUrl.text.startsWith("https://") -> {
                ViewUtils.showToast("请输入正确的网页地址")
                false
            }
            else -> true
        }

    }

    private fun collectionWebUrl(){
        // Reads the fields at send time, so the user's edits are saved rather than the constructor
        // values; the subscription is tied to the dialog's lifecycle.
        HttpApiService.api.collectionWebUrl(etWebTitle.text.toString(), etWebUrl.text.toString())
            .compose(HttpApiService.schedulersTransformer())
            .`as`(HttpApiService.autoDisposable(this.lifecycle))
            .subscribe(object : RequestObserver<JsonNode>(activity, true){
                // Only a successful reply closes the dialog here.
                override fun onSucceed(value: JsonNode?) {
                    dismiss()
                }
            })
    }
}
