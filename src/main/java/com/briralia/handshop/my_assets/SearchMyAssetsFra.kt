/*
 * Provides a phone-number search over customer assets. The outer fragment sets up the search box,
 * blocks keywords that are not phone numbers, and creates an inner list fragment that carries the
 * resolved bossOrgId. The inner fragment loads only when a search starts: it stores the keyword
 * and requests page 1 with ten results. Its adapter maps each result's lockStyle to a status
 * label, a color and a binding description.
 */
package com.briralia.handshop.my_assets

import android.text.InputFilter
import android.text.InputType

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rxjava.rxlife.lifeOnMain
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.ext.getLongOrNull
import com.briralia.handshop.ext.isPhoneNum
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.SearchFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.AssetsListReq
import com.briralia.handshop.modle.AssetsListResp
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ViewUtils

class SearchMyAssetsFra : SearchFragment() {

    /**
     * Resolved once, on first read. It uses the "boosOrgId" argument if it is present as a long,
     * otherwise the logged-in user's shop bossOrgId, so the fragment arguments must be set before
     * the first access.
     */
    private val bossOrgIdDelegate by lazy { arguments?.getLongOrNull("boosOrgId") ?: AccountHelper.getUser().loginShopInfo.bossOrgId }

    val bossOrgId get() = bossOrgIdDelegate

    override fun getSearchTag(): String? {
        return this.javaClass.simpleName
    }

    override fun getfragment(): ListViewFragment<*, *> {
        // Copies the resolved id into the list fragment, which cannot read this fragment's
        // arguments itself.
        return ContentFragment().apply { this.bossOrgId = this@SearchMyAssetsFra.bossOrgId }
    }

    override fun initView() {
        super.initView()
        searchET.run {
            hint = "搜索客户的手机号"
            inputType = InputType.TYPE_CLASS_PHONE
            // The anonymous subclass keeps LengthFilter's behavior unchanged and caps input at 11
            // characters.
            filters = arrayOf(object : InputFilter.LengthFilter(11) {
            })
        }
    }

    /**
     * Returning true stops the search. An empty keyword passes through, while any non-empty
     * keyword that fails isPhoneNum shows a toast and is blocked.
     */
    override fun interceptSearch(keyWord: String): Boolean {
        if (keyWord.isNotEmpty()) {
            if (!keyWord.isPhoneNum()) {
                ViewUtils.showToast("请输入正确的手机号码")
                return true
            }
        }
        return false
    }

    class ContentFragment : ListViewFragment<AssetsListResp, IPresenter<*>>() {

        var searchKey: String? = null

        var bossOrgId = 0L

        override fun initView() {
            super.initView()
            // Pull-to-refresh and load-more are both off, so rows appear only after startSearch
            // calls loadData(1).
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(false)
        }

        override fun getAdapter(): BaseQuickAdapter<*, *> {
            return MAdapter()
        }

        class MAdapter : BaseQuickAdapter<AssetsListResp, BaseViewHolder>(R.layout.item_my_assets_search) {
            override fun convert(helper: BaseViewHolder, item: AssetsListResp?) {
                //1：我的客资，2：他人客资，3：企业客资-保护，4：未绑定
                item ?: return
                // Example: lockStyle 4 gives the state 能绑定 in red with the bind text 未绑定. A value
                // outside 1..4 leaves both texts empty, shown in grey.
                val state = when (item.lockStyle) {
                    1 -> "已绑定"
                    2, 3 -> "不能绑定"
                    4 -> "能绑定"
                    else -> ""
                }
                val colorId = when (item.lockStyle) {
                    1 -> ColorUtil.getColor(R.color.color_5aaa00)
                    4 -> ColorUtil.getColor(R.color.red_f0142d)
                    else -> ColorUtil.getColor(R.color.grey_888888)
                }
                val bind = when (item.lockStyle) {
                    1 -> "我的客资"
                    2 -> "他人客资"
                    3 -> "企业客资-保护"
                    4 -> "未绑定"
                    else -> ""
                }
                helper.run {
                    setText(R.id.tvState, state)
                    setTextColor(R.id.tvState, colorId)
                    setText(R.id.tvBind, bind)
                    // tvPhone is resolved from com.briralia.beautiful.R rather than from this
                    // module's R.
                    setText(com.briralia.beautiful.R.id.tvPhone, item.userPhone)
                }
            }
        }

        override fun loadData(pageIndex: Int) {
            super.loadData(pageIndex)
            // Requests one page of 10 for the user's orgId and bossOrgId, with searchKey still
            // null until a search has run. lifeOnMain ties the subscription to this fragment's
            // lifecycle and delivers results on the main thread.
            HttpApiService.createRequest(HttpApiService.api.getAssetsList(AssetsListReq(AccountHelper.getUser().orgId, bossOrgId, null, null, null, pageIndex, 10, searchKey)))
                .lifeOnMain(this)
                .subscribe(object : RequestObserver<List<AssetsListResp>>() {
                    override fun onSucceed(data: List<AssetsListResp>?) {
                        // A null payload becomes an empty list, so the list still leaves its
                        // refreshing state.
                        refreshing(data ?: arrayListOf())
                    }

                    override fun onError(code: Int, msg: String?) {
                        super.onError(code, msg)
                        // After the base error handling, the list is told that the load failed.
                        refreshingFail()
                    }
                })
        }

        override fun startSearch(keyWord: String?, imgFingerprints: String?) {
            super.startSearch(keyWord, imgFingerprints)
            // The keyword is stored before loading because loadData reads searchKey when it builds
            // the request.
            searchKey = keyWord
            loadData(1)
        }


        /**
         * Returning false means this hook starts no request when the fragment resumes.
         */
        override fun loadDataOnResume(): Boolean {
            return false
        }
    }
}
