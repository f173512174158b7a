/*
 * Reads a LiveShopInfo from the arguments and copies its forecastPageModules into a working list
 * that backs ForecastPageModuleAdapter. Edits go to that list until saving. Adding opens
 * AddModuleDialog and appends a module of the chosen type, and the adapter can hand back a whole
 * replacement list through its callback. Saving stores a copy of the list on the LiveShopInfo,
 * returns it with RESULT_OK and finishes. start launches the page through startCommonResult and
 * returns an Observable of the result.
 */
package com.briralia.handshop.live

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.briralia.handshop.R
import com.briralia.handshop.fragment.NoPresenterFragment
import com.briralia.handshop.live.adapter.ForecastPageModuleAdapter
import com.briralia.handshop.live.entity.ForecastPageModuleItem
import com.briralia.handshop.live.entity.LiveSubscriptionDto
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.startCommonResult
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_live_warm_up.*

/**
 * The live's warm-up page: the modules it shows, edited in place (添加模块 adds one). 保存 keeps
 * them on the LiveShopInfo it was handed and hands that back as the result's "liveInfo".
 */
class LiveWarmUpFragment : NoPresenterFragment() {

    private var liveInfo: LiveShopInfo? = null
    // The working copy. It goes back to liveInfo only when saving.
    private val modules = arrayListOf<ForecastPageModuleItem>()
    private val moduleAdapter: ForecastPageModuleAdapter by lazy {
        // modules is a val that was handed to the adapter, so a replacement list is copied into it
        // (clear and refill) rather than assigned.
        ForecastPageModuleAdapter(modules) { list ->
            modules.clear()
            modules.addAll(list)
            moduleAdapter.notifyDataSetChanged()
        }
    }

    override fun layoutId(): Int = R.layout.fragment_live_warm_up

    override fun setActivityTitle(): String = "直播预热"

    override fun initView() {
        // A missing argument leaves liveInfo null. The list then starts empty, and saving puts a
        // null "liveInfo" into the result.
        liveInfo = arguments?.getParcelable("liveInfo")
        liveInfo?.forecastPageModules?.let { modules.addAll(it) }
        moduleAdapter.liveInfo = liveInfo
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = moduleAdapter
        btnAdd.setOnClickListener {
            // Each click opens a new dialog, and each value it emits appends one module.
            AddModuleDialog().rxShow(requireActivity()).subscribe { addModule(it) }
        }
        btnSave.setOnClickListener {
            // A fresh ArrayList, so later changes to the working list do not reach the saved one.
            liveInfo?.forecastPageModules = ArrayList(modules)
            // The cast to Parcelable? picks the Parcelable overload of putExtra.
            setResult(Activity.RESULT_OK, Intent().putExtra("liveInfo", liveInfo as Parcelable?))
            finish()
        }
    }

    /** A new module of [type], named after its type and numbered among those of the type. */
    private fun addModule(type: String) {
        val label = AddModuleDialog.MODULES[type] ?: type
        // The number is the count of modules of the same type plus one. With two "video" modules
        // already present, the next one is named "视频3".
        val item = ForecastPageModuleItem(
            type = type,
            name = "$label${modules.count { it.type == type } + 1}",
            title = label
        )
        // Only the subscription module gets initial content: the live's planStartTime, which is
        // null when liveInfo is null.
        if (type == "LiveSubscription") {
            item.liveSubscription = LiveSubscriptionDto(liveInfo?.planStartTime)
        }
        modules.add(item)
        moduleAdapter.notifyDataSetChanged()
    }

    companion object {
        fun start(act: FragmentActivity, liveShopInfo: LiveShopInfo): Observable<ActivityResultInfo> =
            startCommonResult(
                LiveWarmUpFragment::class.java, act,
                bundleOf("liveInfo" to liveShopInfo as Parcelable)
            )
    }
}
