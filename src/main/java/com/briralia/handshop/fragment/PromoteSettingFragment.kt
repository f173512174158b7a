/*
 * Shows two promotion-sharing switches and keeps each in step with the server and with the shared
 * net config from ShareNetConfigTool. Toggling either switch calls promoteSetting with both flags,
 * the new value for that switch and the current state of the other. promoteSetting turns the
 * request's success or error into a Boolean on a PublishSubject. On true, the switch keeps its new
 * state and the matching netConfig field is updated. On false, the switch is set back without
 * firing its listener.
 */
package com.briralia.handshop.fragment

import android.util.Log
import android.widget.ImageView
import com.fasterxml.jackson.databind.JsonNode
import com.kyleduo.switchbutton.SwitchButton
import com.briralia.handshop.R
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.toInt
import com.briralia.handshop.sharecomponents.ShareNetConfigTool
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PromoteSettingFragment : NoPresenterFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_share_setting
    }

    lateinit var switchWeChatUrl : SwitchButton
    lateinit var switchAntiFold : SwitchButton

    override fun initView() {
        switchWeChatUrl = findViewById(R.id.switchWeChatUrl)
        switchAntiFold = findViewById(R.id.switchAntiFold)

        // The request always carries both flags, so this handler pairs its own new value with the
        // anti-fold switch's current state.
        switchWeChatUrl.setOnCheckedChangeListener {  buttonView, checkedId ->
            val proxy = promoteSetting(checkedId.toInt(), switchAntiFold.isChecked.toInt())
            proxy.lifecycleNor(lifecycle).subscribe {
                // Revert the switch if the server rejected the change
                switchWeChatUrl.setCheckedNoEvent(if (it) checkedId else !checkedId)
                if (it) {
                    // The cached config changes only after a successful request, so it never holds
                    // a value the server refused.
                    ShareNetConfigTool.getInstance().netConfig.autoAppendLink = checkedId
                }
            }
        }

        // Same flow as the link switch, with the roles of the two flags swapped.
        switchAntiFold.setOnCheckedChangeListener {  buttonView, checkedId ->
            val proxy = promoteSetting(switchWeChatUrl.isChecked.toInt(), checkedId.toInt())
            proxy.lifecycleNor(lifecycle).subscribe {
                switchAntiFold.setCheckedNoEvent(if (it) checkedId else !checkedId)
                if (it) {
                    Log.e("yam", "--wechatMomentNoFold--"+ShareNetConfigTool.getInstance().netConfig.wechatMomentNoFold)
                    Log.e("yam", "--checkedId--"+checkedId)
                    ShareNetConfigTool.getInstance().netConfig.wechatMomentNoFold = checkedId
                }
            }
        }

        // Initial states are set with setCheckedNoEvent after the listeners are attached, so
        // filling in the stored config does not send a request.
        switchWeChatUrl.setCheckedNoEvent(ShareNetConfigTool.getInstance().netConfig.autoAppendLink)

        switchAntiFold.setCheckedNoEvent(ShareNetConfigTool.getInstance().netConfig.wechatMomentNoFold)

        findViewById<ImageView>(R.id.ivExplain).setOnClickListener {
            WebUrlHelper.wechatFriendsTextAntiFold(
                activity
            )
        }
    }

    /**
     * Errors are mapped to false rather than passed on, so callers only ever see a success flag
     * and never have to handle a failure themselves.
     */
    private fun promoteSetting(copyDocumentsAddShortLink:Int, wechatMomentsDocumentsPreventFold:Int): Observable<Boolean> {

        val subject: PublishSubject<Boolean> = PublishSubject.create()
        val proxy = HttpApiService.api.promoteSetting( copyDocumentsAddShortLink,wechatMomentsDocumentsPreventFold).lifecycleRequest(lifecycle)
        proxy.subscribe(object : RequestObserver<JsonNode>(context) {
            override fun onError(throwable: Throwable) {
                subject.onNext(false)
            }

            override fun onSucceed(data: JsonNode) {
                subject.onNext(true)
            }

        })

        // The subject is returned in place of the request stream, so subscribers get the mapped
        // Boolean rather than the raw JsonNode.
        return subject
    }


}
