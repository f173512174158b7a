/*
 * Handles the server reply to a 3D moment add or update. It parses the JSON into DynamicInfo and
 * returns momentId and momentType, plus "SHARE" when requested, as an OK result. It then finishes
 * the host activity and shows a success toast.
 */
package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.DynamicListHelper
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.dynamic.Dynamic
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils

internal class ReleaseRequestObserver(val isShare: Boolean, val isEdit: Boolean, val fragment: Release3dRealSceneFragment, activity: FragmentActivity?) : RequestObserver<JsonNode>(activity, true) {
    override fun onSucceed(data: JsonNode) {
        val info = JacksonUtil.readValue(data.toString(), DynamicInfo::class.java)
        var intent = Intent().putExtra("momentId", info.momentId).putExtra("momentType", Dynamic.MOMENT_TYPE_3D)
        if (isShare) intent.putExtra("SHARE", true)
        // Only new posts and re-saves trigger a list refresh; edits of the user's own moments do
        // not.
        if (!isEdit) DynamicListHelper.notifyListDataChange()
        if (fragment.dynamic != null)
            // Statistics are reported only when the fragment started from an existing moment.
            ActionStatisticsHelper.reportReleaseMomentEvent(info as Dynamic, fragment.dynamic)
        fragment.activity!!.setResult(Activity.RESULT_OK, intent)
        fragment.activity!!.finish()
        ViewUtils.showToast("发布成功")
    }
}
