/*
 * A form fragment that creates a popularity prize activity from a prize name, a reward threshold,
 * a reward image and a video display scope. Tapping the image opens a picker with request code 10.
 * onActivityResult uploads the picked file and stores the resulting URL in defaultImg, so a later
 * submit sends the uploaded image instead of the default one. selectCategory keeps the dialog's
 * ShowType in showType. release reads defaultImg and showType as they stand when it is called,
 * checks the inputs, and submits. It relies on the host activity being a VideoDrainageTabActivity,
 * which it asks to reload after success.
 */
package com.briralia.handshop.fragment.drainage

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.OnClick

import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.briralia.handshop.R
import com.briralia.handshop.activity.VideoDrainageTabActivity
import com.briralia.handshop.dialog.DrainageShowTypeSelectDialog
import com.briralia.handshop.dialog.ExampleDescriptionDialog
import com.briralia.handshop.dialog.ExampleType
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.fragment.PopularityActivityHistoryFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.drainage.ShowType
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.oss.OssFileUpload
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.PhoteUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.utils.stringFilter
import com.briralia.handshop.view.CustomBgButton
import com.zhihu.matisse.Matisse

import java.math.BigDecimal

/**
 * 播放积攒人气
 */
class GatherPopularityAddFragment : BaseFragment<IPresenter<*>>() {

    override fun initView() {
        // The default reward image is shown at thumbnail size 65 before any pick; the same size is
        // used again after an upload so the view looks the same.
        ImageProxy.loadOssTumbnail(defaultImg, view!!.findViewById<QMUIRadiusImageView>(R.id.ivRewardImg), 65)
        view!!.findViewById<EditText>(R.id.etPrizeName).stringFilter(20)
    }

    /**
     * Starts as a default ShowType, so submitting without opening the selector sends whatever
     * fields a fresh ShowType holds.
     */
    private var showType: ShowType = ShowType()

    @OnClick(R.id.btnExample, R.id.tvSelectCategory, R.id.ivRewardImg, R.id.btnOpenActivity, R.id.tvLookHistoryRecord)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnOpenActivity -> {
                release()
            }

            R.id.ivRewardImg -> {
                // Request code 10 must match the check in onActivityResult, or the picked image is
                // ignored.
                PhoteUtil.openPhoto(this, 10, 1)
            }
            R.id.tvSelectCategory -> {
                selectCategory()
            }
            R.id.tvLookHistoryRecord -> {
                startWithSampleAct(PopularityActivityHistoryFragment::class.java, activity!!, "历史活动记录", null)
            }
            R.id.btnExample -> {
                ExampleDescriptionDialog(ExampleType.GATHER_POPULARITY).show(activity)
            }
        }
    }

    private fun selectCategory() {
        // The dialog gets the current showType, and the subscription is disposed with the
        // fragment's lifecycle so the callback cannot touch a destroyed view.
        DrainageShowTypeSelectDialog().rxShow(activity, showType).`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe {
                showType = it
                // Only showType 1 gets the all-videos label; every other value, including the
                // default, is labelled as partial videos.
                view!!.findViewById<TextView>(R.id.tvSelectCategory).text =
                    if (showType.showType == 1) "所有视频" else "部分视频"
            }
    }

    fun release() {
        val popularityValue = view!!.findViewById<EditText>(R.id.etPopularity).text.toString().trim()
        val prizeName = view!!.findViewById<EditText>(R.id.etPrizeName).text.toString().trim()
        // Checks run in order: prize name, then threshold present, then threshold positive; the
        // first failure shows a toast and stops.
        if (TextUtils.isEmpty(prizeName)) {
            ViewUtils.showToast("请输入奖品名称")
            return
        }
        if (TextUtils.isEmpty(popularityValue)) {
            ViewUtils.showToast("请输入领奖条件")
            return
        }
        // BigDecimal(String) throws NumberFormatException on non-numeric text. Only values above
        // zero pass: "0" and "-3" are rejected, "5" passes.
        if (BigDecimal(popularityValue).compareTo(BigDecimal.ZERO) <= 0) {
            ViewUtils.showToast("领奖条件≥1")
            return
        }
        // Disabled until the request finishes, so repeated taps do not create several activities.
        view!!.findViewById<CustomBgButton>(R.id.btnOpenActivity).isEnabled = false

        HttpApiService.api.createPopularityActivity(
            prizeName,
            popularityValue,
            defaultImg,
            showType.showType,
            showType.category,
            showType.isExcludeLive,
            showType.isExcludeGood
        ).lifecycleRequest(lifecycle).subscribe(object : RequestObserver<JsonNode>(activity, true) {
            override fun onError(code: Int, errorMsg: String?) {
                super.onError(code, errorMsg)
                // Re-enabled on failure so the user can correct input and retry.
                this@GatherPopularityAddFragment.view!!.findViewById<CustomBgButton>(R.id.btnOpenActivity).isEnabled = true
            }

            override fun onSucceed(data: JsonNode?) {
                this@GatherPopularityAddFragment.view!!.findViewById<CustomBgButton>(R.id.btnOpenActivity).isEnabled = true
                (this@GatherPopularityAddFragment.activity as VideoDrainageTabActivity).getPopularityActivity()
            }
        })
    }

    override fun layoutId() = R.layout.fragment_drainage_enter_gather_popularity_add

    /**
     * Replaced by the uploaded image's URL in onActivityResult; release submits whichever value is
     * current.
     */
    var defaultImg = "https://oss.shop.example/app/images/drainage_reward.png"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 10 that carry data are handled; other results fall through
        // to the superclass only.
        if (requestCode == 10 && data != null) {
            //图片选择
            val list = Matisse.obtainPathResult(data)
            // An empty selection leaves defaultImg and the thumbnail unchanged.
            if (DataUtil.listIsNull(list)) return

            // Only the first picked path is uploaded.
            OssFileUpload.uploadImage(list[0], activity)
                .lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<String>(context, true) {
                    override fun fire(value: String) {
                        // The upload result is turned into a full URL before being stored, because
                        // release sends defaultImg as is.
                        defaultImg = ImageProxy.makeHttpUrl(value)
                        ImageProxy.loadOssTumbnail(
                            defaultImg,
                            this@GatherPopularityAddFragment.view!!.findViewById<QMUIRadiusImageView>(R.id.ivRewardImg),
                            65
                        )

                    }
                })
        }
    }


}
