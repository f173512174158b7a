/*
 * Hosts an H5 page where the user picks task publish targets, and hands the chosen TaskObject back
 * to the caller. start and startV2 build a map of query parameters, drop null or empty values,
 * turn it into a page URL and launch this activity for a result. The returned Observable emits the
 * TaskObject parcelled under "data" in the result intent, or completes empty. initView passes the
 * URL and any preselected TaskObject to the fragment. After the first page finish, the fragment's
 * web client pushes that preselection to the page by calling getSelectedObjects with escaped JSON,
 * or with an empty string.
 */
package com.briralia.handshop.activity

import android.os.Bundle
import android.webkit.WebView

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.ext.ob
import com.briralia.handshop.ext.putExtraParcelable
import com.briralia.handshop.fragment.WebFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.task.task_object.model.TaskObject
import com.briralia.handshop.utils.getJackJson
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.ViewUtils

import io.reactivex.Observable

import androidx.fragment.app.FragmentActivity

class SelectTaskObjWebActivity : WebActivity() {
    class SelectTaskObjWebFragment : WebFragment() {
        companion object {
            /**
             * Fills the arguments WebFragment reads: fixed title, back and share settings plus the
             * URL. The TaskObject is stored only when given, so onPageFinished finds nothing when
             * there was no preselection.
             */
            fun newInstance(loadUrl: String, taskObject: TaskObject? = null): SelectTaskObjWebFragment {
                val fragment = SelectTaskObjWebFragment()
                val bundle = Bundle()
                bundle.putString("loadUrl", loadUrl)
                bundle.putString("title", "")
                bundle.putBoolean("isBack", true)
                bundle.putBoolean("isShare", false)
                bundle.putString("description", "")
                bundle.putString("articleicon", "")
                bundle.putBoolean("haveTitle", true)
                if (taskObject != null) bundle.putParcelable(EXTRA_TASK_OBJECT, taskObject)
                fragment.arguments = bundle
                return fragment
            }
        }

        /**
         * Belongs to this fragment instance and is set before any work in onPageFinished. The
         * preselection is therefore pushed only after the first page finish; later navigations or
         * reloads skip it.
         */
        var isSetSelectTaskObj = false

        override fun setWebViewClient() {
            webview.webViewClient = object : MWebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (!isSetSelectTaskObj) {
                        isSetSelectTaskObj = true
                        this@SelectTaskObjWebFragment.arguments?.apply {
                            val taskObject = getParcelable<TaskObject>(EXTRA_TASK_OBJECT)
                            //方法含义getSelectedObjects職責 : 是把已选的发布对象传给H5, 给H5处理;
                            if (taskObject != null) {
                                // Cleared before serializing, so that field is not part of the
                                // JSON the page receives.
                                taskObject.objTitleListJson = null
                                // A null result falls through to the empty-string call below
                                // instead of sending broken script.
                                val jackJson = taskObject.getJackJson()
                                if (jackJson != null) {
                                    // keep the JSON inside a single-quoted JS string literal
                                    val escapedJson = jackJson.replace("\\", "\\\\").replace("'", "\\'")
                                    // The return skips the fallback call, so the page gets exactly
                                    // one getSelectedObjects call per fragment.
                                    webview.loadUrl("javascript:getSelectedObjects('$escapedJson');")
                                    return
                                }
                            }
                        }
                        // Reached when there are no arguments, no TaskObject or no JSON; the page
                        // is still told that nothing is preselected.
                        webview.loadUrl("javascript:getSelectedObjects('');")
                    }
                }

            }
        }
    }

    companion object {
        /**
         * The same key is used for the intent extra and for the fragment argument, which lets
         * initView pass it straight through.
         */
        const val EXTRA_TASK_OBJECT = "EXTRA_TASK_OBJECT"
        const val EXTRA_STAFF_NUM = "staffNum"

        /**
         * isEdit is sent as "1" or "0", and isHeadquarter is converted through intValue. orgId and
         * bossOrgId are read from AccountHelper at call time, not passed in.
         */
        fun start(
            activity: FragmentActivity, isEdit: Boolean, orgBusinessType: Int? = null, isDiy: Int? = null,
            isHeadquarter: Boolean = AccountHelper.getUser().isFirstHeadquarters,
            taskObject: TaskObject? = null, adminOrgList: ArrayList<Long>? = null,
            releaseType: Int = 0, withEventCard: Int? = null
        ): Observable<TaskObject> {
            // The flatMap emits one TaskObject when the result intent carries "data". If the
            // result has no data or no intent, it completes without emitting.
            return ActivityResultUtil(activity)
                .startForResult(activity.intent<SelectTaskObjWebActivity>().apply {
                    val params = hashMapOf<String, String?>().apply {
                        put("isEditNotice", if (isEdit) 1.toString() else 0.toString())
                        put("orgBusinessType", orgBusinessType?.toString())
                        put("isDiy", isDiy?.toString())
                        put("isHeadquarter", isHeadquarter.intValue.toString())
                        put("orgId", AccountHelper.getUser().orgId.toString())
                        put("bossOrgId", AccountHelper.getBossOrgId().toString())
                        put("releaseType", releaseType.toString())
                        put("withEventCard", withEventCard?.toString())
                    }.filter { !it.value.isNullOrEmpty() }
                    val url = WebUrlHelper.obtainUrl("missionCenter/mission.html#/missionCenter/taskObject", params)
                    putExtra("loadUrl", url.toString())
                    if (taskObject != null) putExtraParcelable(EXTRA_TASK_OBJECT, taskObject)
                    putCommTitle(null)
                }).flatMap { info ->
                    info.data?.getParcelableExtra<TaskObject>("data")?.ob ?: Observable.empty()
                }
        }

        /**
         * Same flow as start, but it opens the taskObjectV2 route and sends no withEventCard
         * parameter.
         */
        fun startV2(
            activity: FragmentActivity, isEdit: Boolean, orgBusinessType: Int? = null, isDiy: Int? = null,
            isHeadquarter: Boolean = AccountHelper.getUser().isFirstHeadquarters,
            taskObject: TaskObject? = null,  // 回显已选择的对象列表
            adminOrgList: ArrayList<Long>? = null,
            releaseType: Int = 0
        ): Observable<TaskObject> {
            return ActivityResultUtil(activity)
                    .startForResult(activity.intent<SelectTaskObjWebActivity>().apply {
                        val params = hashMapOf<String, String?>().apply {
                            put("isEditNotice", if (isEdit) 1.toString() else 0.toString())
                            put("orgBusinessType", orgBusinessType?.toString())
                            put("isDiy", isDiy?.toString())
                            put("isHeadquarter", isHeadquarter.intValue.toString())
                            put("orgId", AccountHelper.getUser().orgId.toString())
                            put("bossOrgId", AccountHelper.getBossOrgId().toString())
                            put("releaseType", releaseType.toString())
                        }.filter { !it.value.isNullOrEmpty() }
                        val url = WebUrlHelper.obtainUrl("missionCenter/mission.html#/missionCenter/taskObjectV2", params)
                        putExtra("loadUrl", url.toString())
                        if (taskObject != null) putExtraParcelable(EXTRA_TASK_OBJECT, taskObject)
                        putCommTitle(null)
                    }).flatMap { info ->
                        info.data?.getParcelableExtra<TaskObject>("data")?.ob ?: Observable.empty()
                    }
        }

        /**
         * Launches without listening for a result; the URL is used exactly as given.
         */
        fun start(activity: FragmentActivity, url: String, taskObject: TaskObject? = null) {
            activity.intent<SelectTaskObjWebActivity>().apply {
                putExtra("loadUrl", url)
                taskObject?.run {
                    putExtraParcelable(EXTRA_TASK_OBJECT, taskObject)
                }
                putCommTitle(null)
                ViewUtils.startActivity(this, activity)
            }
        }
    }

    override fun initView() {
        // A missing URL becomes an empty string rather than null.
        val loadUrl = intent.getStringExtra("loadUrl") ?: ""
        // The preselected TaskObject may be null; newInstance then stores nothing under
        // EXTRA_TASK_OBJECT.
        webFragment = SelectTaskObjWebFragment.newInstance(loadUrl, intent.getParcelableExtra(EXTRA_TASK_OBJECT))
        addFragmentToActivity(supportFragmentManager, webFragment, R.id.contentFrame)
    }


}
