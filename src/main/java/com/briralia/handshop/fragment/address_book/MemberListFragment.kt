package com.briralia.handshop.fragment.address_book

import androidx.core.os.bundleOf
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.SearchFragment
import com.briralia.handshop.fragment.distributor.StaffAdapter
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.StaffInfo
import com.briralia.handshop.modle.req.GetStaffListReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.JacksonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode

/**
 * The members of the address book (staff, distributors or downstream merchants), filtered by
 * [setReq]. Arguments: "roleType" the role the book is opened as, "TYPE" the member role type to
 * list (1 staff when absent). Inside [AddressBookFragment] each answer's counts go to its tabs.
 */
class MemberListFragment : ListViewFragment<StaffInfo, IPresenter<*>>() {

    private var req: GetStaffListReq? = null
    private var keyWord: String? = null

    private val loginRoleType: Int
        get() = arguments?.getInt("roleType", AccountHelper.getUser().roleType) ?: AccountHelper.getUser().roleType

    /** The filter the list shows; page 1 is loaded again with it. */
    fun setReq(req: GetStaffListReq) {
        this.req = req
        isInit = true
        loadData(1)
    }

    private fun currentReq(): GetStaffListReq = req ?: GetStaffListReq().apply {
        // Merchant (admin) books list every merchant; the others start on the staff tab.
        if (loginRoleType != 5 && loginRoleType != 6) {
            roleType = arguments?.takeIf { it.containsKey("TYPE") }?.getInt("TYPE") ?: 1
        }
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        val req = currentReq()
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.staffList(
                req.roleType, req.sortType, req.sort, req.liveStatus, keyWord, loginRoleType, pageIndex, PAGE_SIZE
            ), lifecycle
        ).subscribe(object : RequestObserver<JsonNode>() {
            override fun onSucceed(data: JsonNode?) {
                val list = data?.get("list")?.let {
                    JacksonUtil.readCollectionValue<List<StaffInfo>>(it.toString(), ArrayList::class.java, StaffInfo::class.java)
                } ?: emptyList()
                refreshing(list)
                finishSearch()
                (parentFragment as? AddressBookFragment)?.showMemberNum(
                    data?.get("staffNum")?.asInt() ?: 0,
                    data?.get("salesNum")?.asInt() ?: 0,
                    data?.get("orgNum")?.asInt() ?: 0
                )
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                refreshingFail()
            }
        })
    }

    override fun startSearch(keyWord: String?, imgFingerprints: String?) {
        super.startSearch(keyWord, imgFingerprints)
        this.keyWord = keyWord
        loadData(1)
    }

    override fun getAdapter(): BaseQuickAdapter<StaffInfo, BaseViewHolder> = StaffAdapter()

    /** Searches the members by name, in the role the book was opened with. */
    class MSearchFragment : SearchFragment() {
        override fun getfragment(): MemberListFragment = MemberListFragment().apply {
            arguments = this@MSearchFragment.arguments?.let { bundleOf().apply { putAll(it) } }
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
