/*
 * Lists a live's related moments as plain text rows. The companion opens this fragment through
 * startCommon, passing the live's id and name as arguments. onViewCreated shows the name and asks
 * getRelativeDynamic for the moments keyed by liveId, with the request tied to the view's
 * lifecycle. readMoments turns the reply into DynamicInfo objects, and show rebuilds the container
 * from them.
 */
package com.briralia.handshop.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable

/**
 * The moments related to a live, which a staff member promotes along with it.
 */
class RelativeDynamicFra : Fragment() {

    /**
     * Read once, on first use. A missing key gives 0, and missing arguments make requireArguments
     * throw.
     */
    private val liveId: Long by lazy { requireArguments().getLong("liveId") }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fra_relative_dynamic, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).text = requireArguments().getString("liveName").orEmpty()
        HttpApiService.createRequest(HttpApiService.api.getRelativeDynamic(null, null, liveId, null, 1, 50, 2))
            .lifecycleNor(viewLifecycleOwner.lifecycle)
            .subscribe(object : BaseObserver<Data<JsonNode>>(requireActivity()) {
                override fun fire(value: Data<JsonNode>) {
                    super.fire(value)
                    show(readMoments(value.data))
                }
            })
    }

    /**
     * The reply may be the list itself or an object holding it under "data". Null, JSON null, an
     * object without "data", or content that does not read back as a list all give an empty list.
     */
    private fun readMoments(node: JsonNode?): List<DynamicInfo> {
        val list = when {
            node == null || node.isNull -> return emptyList()
            node.isArray -> node
            else -> node.get("data") ?: return emptyList()
        }
        @Suppress("UNCHECKED_CAST")
        return JacksonUtil.readCollectionValue(list.toString(), ArrayList::class.java, DynamicInfo::class.java)
            as? List<DynamicInfo> ?: emptyList()
    }

    private fun show(moments: List<DynamicInfo>) {
        // If the fragment has no view when the reply arrives, nothing is drawn.
        val view = view ?: return
        val content = view.findViewById<LinearLayout>(R.id.layoutContent)
        // Rows are rebuilt from scratch, so a later reply replaces the earlier rows rather than
        // adding to them.
        content.removeAllViews()
        view.findViewById<View>(R.id.tvEmpty).visibility = if (moments.isEmpty()) View.VISIBLE else View.GONE
        moments.forEach { moment ->
            content.addView(TextView(requireContext()).apply {
                // A moment without a promotion script shows its time string instead, and an empty
                // row if that is null too.
                text = moment.promotionScript ?: moment.timeStr.orEmpty()
                textSize = 14f
                setPadding(0, 12, 0, 12)
            })
        }
    }

    companion object {
        /** Opens the moments related to the live [liveInfo] for a staff member to promote. */
        @JvmStatic
        fun staffStartPromoteHeader(activity: FragmentActivity, liveInfo: LiveShopInfo): Observable<Boolean> =
            Observable.fromCallable {
                // This runs inside fromCallable, so the page opens only when the Observable is
                // subscribed, and true is then emitted once. A live without an id opens with
                // liveId 0.
                RelativeDynamicFra::class.java.startCommon(
                    activity, bundleOf("liveId" to (liveInfo.id ?: 0L), "liveName" to liveInfo.name), "关联动态"
                )
                true
            }
    }
}
