package com.briralia.handshop.fragment

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemLongClickListener
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.beautiful.R as BeautifulR
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.ChatAct
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.activity.commission_record.CommissionRecordAct
import com.briralia.handshop.adapter.ConversationAdapter
import com.briralia.handshop.dao.ConversationDao
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.safeGet
import com.briralia.handshop.ext.setStatusBarColorIfYCMainActivity
import com.briralia.handshop.ext.startWebAct
import com.briralia.handshop.ext.appendTitle
import com.briralia.handshop.fragment.address_book.AddressBookSearchFragment
import com.briralia.handshop.fragment.distributor.DistributorVerifyFra
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.briralia.handshop.fragment.task.NewTaskCenterFragment
import com.briralia.handshop.fragment.task.StaffTaskCenterFragment
import com.briralia.handshop.helper.AppFunctionOpenHelper
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.helper.PageDiyHelper
import com.briralia.handshop.helper.PopupMenuHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Conversation
import com.briralia.handshop.modle.Message
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.Res.GetTeamMsgListResp
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.modle.conversation.BaseConversation
import com.briralia.handshop.modle.conversation.SystemServiceConversation
import com.briralia.handshop.modle.conversation.canDelete
import com.briralia.handshop.modle.conversation.isSysMsg
import com.briralia.handshop.modle.conversation.isSysMsgTopping
import com.briralia.handshop.modle.home.Jump
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.operating_commission.OperatingCommissionFra
import com.briralia.handshop.reserve.client_reserve.ClientReserveListFra
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.MessageUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.isMainActivity
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.view.TitleBar
import com.briralia.handshop.view.popwindow.PopupMenu
import com.briralia.url.TaskUrl
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ConversationFragment : ListViewFragment<BaseConversation, IPresenter<*>>(), OnItemClickListener,
    OnItemLongClickListener {

    private val mAdapter: ConversationAdapter by lazy {
        ConversationAdapter().apply {
            onItemClickListener = this@ConversationFragment
            onItemLongClickListener = this@ConversationFragment
        }
    }

    override fun initView() {
        super.initView()
        isInit = true
        // EventBus rejects a second registration of the same subscriber, and initView may run
        // again while the fragment instance is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        requireView().findViewById<TitleBar>(R.id.titleBar).setAppBarElevationEnable(false)
        if (isMainActivity(activity)) {
            requireView().findViewById<TitleBar>(R.id.titleBar)
                .enableImmersiveStatusBar()
                .setBackBtnVisibility(View.GONE)
        }

        recycleView.setBackgroundColor(Color.WHITE)
        // The full list arrives in one load, so paging is disabled.
        refreshLayout.setEnableLoadMore(false)

        requireActivity().let {
            PopupMenuHelper.setMoreMenuVisibility(
                it,
                requireView().findViewById<ImageButton>(R.id.ibMore)
            )
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering happens in onDestroy, not when the view goes away. A pushed message can
        // therefore arrive while the view is absent.
        EventBus.getDefault().unregister(this)
    }

    //接收到推送的消息
    @Subscribe
    fun receiveMsg(msg: Message) {
        // Every pushed Message reloads the whole list, not just the affected chat.
        refreshConversion()
    }

    override fun onResume() {
        super.onResume()
        // The more button's visibility depends on the page setup, so it is re-evaluated after the
        // setup is fetched again.
        PageDiyHelper.getPageDiySetupDetail(true)
            .lifecycleNor(lifecycle)
            .subscribe {
                requireActivity().let {
                    PopupMenuHelper.setMoreMenuVisibility(
                        it,
                        requireView().findViewById(R.id.ibMore)
                    )
                }
            }
        refreshConversion()
        setStatusBarColorIfYCMainActivity(true)
    }

    override fun getAdapter() = mAdapter

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        val item = adapter?.getItem(position)

        if (item is Conversation) {
            ChatAct.startFromConver(requireContext(), item)
        } else if (item is SystemServiceConversation) {
            // Types 20 to 24, 17 and 18 clear their unread count on the server. The badge is
            // zeroed only when that call succeeds, while navigation starts at once without
            // waiting. An unlisted convType does nothing.
            when (item.convType) {
                20 -> {
                    HttpApiService.api.celarCommissionNotice().lifecycleRequest(lifecycle)
                        .subscribe {
                            item.unreadNum = 0
                            adapter?.notifyItemChanged(position)
                        }
                    OperatingCommissionFra::class.java.startCommon(requireContext())

                }
                21 -> {
                    HttpApiService.api.modifyNotifyRead(
                        mapOf(
                            "businessTypes" to listOf(
                                item.businessType
                            )
                        )
                    ).lifecycleRequest(lifecycle).subscribe {
                        item.unreadNum = 0
                        adapter?.notifyItemChanged(position)
                    }
                    CommissionRecordAct.startCommissionRecord(requireContext())
                }
                22 -> {
                    HttpApiService.api.modifyNotifyRead(
                        mapOf(
                            "businessTypes" to listOf(
                                item.businessType
                            )
                        )
                    ).lifecycleRequest(lifecycle).subscribe {
                        item.unreadNum = 0
                        adapter?.notifyItemChanged(position)
                    }
                    if (AccountHelper.isFromStaff()) {
                        DynamicCenterTabFra.startWithAutoConfigDiyInfo(
                            requireActivity(),
                            DynamicCenterTabFra.QueryType.QUERY_TYPE_MY.type,
                            item.bossOrgId
                        )
                    } else {
                        //审核链接
                        WebActivity.start(activity, WebUrlHelper.getExamineUrl())
                    }
                }

                23 -> {
                    //通知
                    HttpApiService.api.modifyNotifyRead(
                        mapOf(
                            "businessTypes" to listOf(
                                item.businessType
                            )
                        )
                    ).lifecycleRequest(lifecycle).subscribe {
                        item.unreadNum = 0
                        adapter?.notifyItemChanged(position)
                    }
                    WebActivity.start(
                        activity,
                        WebUrlHelper.publicDomainClue(false, AccountHelper.getBossOrgId())
                    )
                }
                24 -> {
                    //通知
                    HttpApiService.api.modifyNotifyRead(
                        mapOf(
                            "businessTypes" to listOf(
                                item.businessType
                            )
                        )
                    ).lifecycleRequest(lifecycle).subscribe {
                        item.unreadNum = 0
                        adapter?.notifyItemChanged(position)
                    }

                    WebActivity.start(
                        activity,
                        WebUrlHelper.creativeBuyRecord(2), true
                    )
                }


                10 -> {
                    ClientReserveListFra.start(requireActivity())
                }
                11 -> {
                    // Only businessType 21 opens the detail page, but both 21 and 22 are marked
                    // read together for this entry.
                    if (item.businessType == 21) {
                        WebActivity.start(
                            requireActivity(),
                            WebUrlHelper.getReserveOrderDetail(item.businessId, null),
                            true
                        )
                    }
                    HttpApiService.api.modifyNotifyRead(
                        mapOf(
                            "businessTypes" to listOf(21, 22)
                        )
                    ).lifecycleRequest(lifecycle).subscribe {
                        item.unreadNum = 0
                        adapter?.notifyItemChanged(position)
                    }
                }
                3 -> {
                    WebActivity.start(requireActivity(), WebUrlHelper.getTeamNotice(), true)
                }
                2 -> {
                    WebActivity.start(
                        requireActivity(), WebUrlHelper.getSaleOrderList(0),
                        "订单通知"
                    )
                }
                1 -> {
                    CheckFunctionAuthorityHelper.jump(
                        Jump().apply {
                            relationType = 7
                            url = "{\"materialTypeId\":\"2\",\"layoutStyles\":\"1\"}"
                        }, requireActivity(), "上游供应链"
                    )
                }
                17 -> {
                    HttpApiService.api.modifyNotifyRead(
                        mapOf(
                            "businessTypes" to listOf(
                                item.businessType
                            )
                        )
                    ).lifecycleRequest(lifecycle).subscribe {
                        item.unreadNum = 0
                        adapter?.notifyItemChanged(position)
                    }
                    NewTaskCenterFragment.start(requireActivity(), null)
                }
                18 -> {
                    HttpApiService.api.modifyNotifyRead(
                        mapOf(
                            "businessTypes" to listOf(
                                item.businessType
                            )
                        )
                    ).lifecycleRequest(lifecycle).subscribe {
                        item.unreadNum = 0
                        adapter?.notifyItemChanged(position)
                    }
                    StaffTaskCenterFragment.start(requireActivity(), null)
                }
                19 -> {
                    AccountHelper.getBoosList().lifecycleNor(requireActivity().lifecycle)
                        .baseSub(object : BaseObserver<List<SpreadShopInfo>>(requireActivity(), true, true) {
                            override fun fire(value: List<SpreadShopInfo>) {
                                super.fire(value)
                                // With no followed bosses a toast is shown. Otherwise only the
                                // first boss's org is used.
                                if (value.size <= 0) {
                                    showToast("没有关注的老板")
                                } else {
                                    value.safeGet(0)?.orgInfo?.let { org ->
                                        requireActivity().startWebAct(
                                            TaskUrl.getTaskDataCenterUrl(org.id, null)
                                                .appendTitle(item.title),
                                            item.title
                                        )
                                    }

                                }
                            }
                        })
                }
                13 -> {
                    AppFunctionOpenHelper.startLiveNotify(requireActivity())
                }
                12 -> {
                    DistributorVerifyFra::class.java.startCommon(requireActivity(), null, "待审核销售")
                }
            }
        }

    }


    /**
     * Always returns true so the long press is consumed.
     */
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
        if (view == null) {
            return true
        }

        val item = adapter?.getItem(position)

        if (item is BaseConversation) {

            // The adapter must have stored the touch point as Float tags on the row view. A
            // missing tag makes this cast throw.
            val x = view.getTag(R.id.touch_event_x) as Float
            val y: Float = view.getTag(R.id.touch_event_y) as Float
            val width = DesityUtil.dip2px(101f)

            // The padding uses two full-width spaces so this label is as wide as the
            // four-character cancel label.
            val toppingName = if (item.isTopping) "取消置顶" else "置顶　　"

            val parms = arrayListOf<PopupMenu.PopupMenuItem>(
                PopupMenu.PopupMenuItem(1, toppingName, false, 0)//置顶
            )


            //员工：联系人可以删除。特殊会话固定无法删除，不在删除项中展示。
            val showSCon = item is SystemServiceConversation && !canDelete(item)

            // Deletion is offered for every local chat. Staff may also delete any chat except a
            // system conversation that canDelete rejects. Any system conversation flagged
            // isCanRemove may be deleted as well.
            if (item is Conversation || (AccountHelper.getUser().isStaff && !showSCon) || ((item is SystemServiceConversation) && item.isCanRemove.isTrue())) {
                parms.add(
                    PopupMenu.PopupMenuItem(2, "删除聊天", false, 0)
                )
            }


            if (parms.isNotEmpty()) {
                PopupMenu(requireContext(), parms, false, false).setPopupMenuWidth(width)
                    .setItemConvertFun { it }
                    .run {

                        // When the touch is within 1.5 menu widths (101dp each) of the left edge,
                        // the menu is shown with rxShowAlignRight. Farther right it uses
                        // rxShowAlignLeft. Both are lifted by the row height.
                        if (x < 1.5 * width) {
                            rxShowAlignRight(view, x.toInt(), (y - view.measuredHeight).toInt())
                        } else {
                            rxShowAlignLeft(view, x.toInt(), (y - view.measuredHeight).toInt())
                        }
                    }.lifecycleNor(lifecycle).subscribe {
                        when (it.id) {
                            1 -> {
                                topConversation(position, item)
                            }
                            2 -> {
                                SimpleDialog.buildConfirmDialog(
                                    "删除后，将清空该聊天的消息记录", "删除", "取消",
                                    context
                                )
                                    .rxShow(activity).flatMap {
                                        // Cancelling yields an empty stream, so fire is never
                                        // called and the row stays.
                                        if (it) {
                                            deleteConversation(position, item)
                                        } else {
                                            Observable.empty<Boolean>()
                                        }
                                    }.lifecycleNor(lifecycle).subscribe(
                                        object : BaseObserver<Boolean>(requireActivity(), true, true) {
                                            override fun fire(value: Boolean) {
                                                super.fire(value)
                                                // The row is removed only after the local or server
                                                // delete has emitted.
                                                adapter?.remove(position)
                                            }
                                        }
                                    )
                            }
                        }
                    }
            }
        }

        return true
    }


    /**
     * A local Conversation is toggled and saved on the device right away. A
     * SystemServiceConversation is toggled on the server, and the local flag changes only after
     * the call succeeds.
     */
    private fun topConversation(position: Int, conv: BaseConversation) {

        if (conv is Conversation) {
            if (conv.isTopping) {
                // isTop 1 means not topped and 2 means topped. The toppingTime of 0 lets the
                // comparator fall back to newestMsgTime.
                conv.isTop = 1
                conv.toppingTime = 0L
            } else {
                conv.isTop = 2
                // Stamping server time makes the most recently topped chat win the
                // topped-versus-topped comparison in CComparator.
                conv.toppingTime = Config.serverTime()
            }
            conv.save()
            move(position, conv)

        } else if (conv is SystemServiceConversation) {

            // The optType values used here are 2 to top and 3 to untop. deleteConversation uses 1
            // to remove.
            val optType = if (conv.isTopping) {
                //已经置顶
                3
            } else {
                //未置顶
                2
            }
            teamMsgSetting(optType, conv.convType).lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<Boolean>(requireActivity(), true, true) {
                    override fun fire(value: Boolean) {
                        super.fire(value)
                        // isTopping is read before isTop is written, so this flips the current
                        // state.
                        conv.isTop = if (conv.isTopping) 1 else 2
                        move(position, conv)
                    }
                })
        }
    }


    fun move(oldPosition: Int, conv: BaseConversation) {
        var position = -1


        // The adapter's data is cast and then mutated directly. It must be an ArrayList, and it
        // must not be empty, because lists[0] is read next.
        val lists = adapter.data as ArrayList<BaseConversation>

        //置顶
        if (lists[0].isTopping || lists[0] == conv) {
            if (conv.isTopping) {
                if (conv is Conversation) {
                    for (i in lists.size - 1 downTo 0) {
                        val v = lists[i]
                        if (v is SystemServiceConversation && v.isTopping) {
                            position = i + 1
                            break
                        } else if (v is Conversation && v.isTopping) {
                            //当前距离比它置顶时间大的时候就为第一条，或者距离最后一条大于该置顶时间时候变成该置顶时间后第一条
                            if (v.toppingTime > conv.toppingTime && v.toppingTime > conv.newestMsgTime ||
                                v.newestMsgTime > conv.toppingTime && v.newestMsgTime > conv.newestMsgTime
                            ) {
                                position = i + 1
                                break
                            }
                        }
                    }
                } else if (conv is SystemServiceConversation) {
                    //如果本身是置顶的最后一个，那么就不用动
                    for (i in lists.indices) {
                        if (lists[i] is SystemServiceConversation && lists[i].isTopping && lists[i].toppingTime > conv.toppingTime) {
                            continue
                        } else {
                            position = i
                            break
                        }
                    }
                }
            } else {
                //未置顶
                for (i in lists.indices) {
                    val v = lists[i]
                    if (!v.isTopping && v.newestMsgTime < conv.newestMsgTime) {
                        position = i
                        break
                    }
                }

                if (position == -1) {
                    position = lists.size
                }
            }
        }
        // Sorting is what actually reorders the rows. It sorts the adapter's own backing list in
        // place and redraws every row, so the old and new positions of conv do not matter here.
        Collections.sort(lists, CComparator())
        adapter.notifyDataSetChanged()
    }

    /**
     * Only the sign of each result matters; 2 and -2 mean the same as 1 and -1. Conversations
     * where isSysMsgTopping() holds come first, then other topped ones, then the rest. Two topped
     * ones are ordered by the later of toppingTime and newestMsgTime. For example, one topped at
     * 100 with a last message at 50 has key 100, and one topped at 80 with a last message at 120
     * has key 120, so the second sorts first. Untopped ones are ordered by newestMsgTime, newest
     * first.
     */
    class CComparator : Comparator<BaseConversation> {
        override fun compare(o1: BaseConversation, o2: BaseConversation): Int {
            if (o1.isSysMsgTopping() && !o2.isSysMsg()) {
                return -1
            }
            if (!o1.isSysMsg() && o2.isSysMsgTopping()) {
                return 2
            }
            if (o1.isSysMsgTopping() && o2.isSysMsgTopping()) {
                return 0
            }

            if (o1.isTopping && o2.isTopping) {
                // o2 goes first when its later time exceeds both of o1's times, o1 goes first in
                // the mirrored case, and a tie compares as equal.
                return if ((o2.toppingTime > o1.toppingTime && o2.toppingTime > o1.newestMsgTime) ||
                    (o2.newestMsgTime > o1.toppingTime && o2.newestMsgTime > o1.newestMsgTime)
                ) {
                    //两个相比较，比较最后一条时间谁大，大的在前面排，这样只管置顶的跟非置顶的取绝对值，倒是比较方便
                    2
                } else if ((o1.toppingTime > o2.toppingTime && o1.toppingTime > o2.newestMsgTime) ||
                    (o1.newestMsgTime > o2.toppingTime && o1.newestMsgTime > o2.newestMsgTime)
                ) {
                    -1
                } else 0
            } else if (o1.isTopping) {
                return -1
            } else if (o2.isTopping) {
                return 2
            }
            return if (o1.newestMsgTime < o2.newestMsgTime) {
                1
            } else if (o1.newestMsgTime == o2.newestMsgTime) {
                0
            } else -2
        }
    }


    private fun deleteConversation(position: Int, conv: BaseConversation): Observable<Boolean> {
        return if (conv is Conversation) {
            ConversationDao.deleteConversaton(conv)
        } else if (conv is SystemServiceConversation) {
            teamMsgSetting(1, conv.convType)
        } else {
            Observable.empty<Boolean>()
        }
    }

    private fun teamMsgSetting(optType: Int, type: Int): Observable<Boolean> {
        return HttpApiService.api.teamMsgSetting(
            optType, type,
            AccountHelper.getUser().roleType
        ).compose(HttpApiService.schedulersDataTransformer()).flatMap {
            // Any successful response is mapped to true, so callers learn only that the call
            // completed.
            Observable.just(true)
        }
    }


    override fun getEmptyView(): View {
        return ViewUtils.getDefaultView(
            R.drawable.empty_message, getEmptyViewStr(),
            Gravity.CENTER, 0
        )
    }


    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        refreshConversion()
    }


    private fun refreshConversion() {
        // zipWith waits for both the local list and the server list. System conversations are
        // added first, and the sort then places everything.
        MessageUtil.getConversionList().zipWith(
            getSystemConversion(),
            BiFunction<List<BaseConversation>, ArrayList<SystemServiceConversation>, List<BaseConversation>> { convrlist, sysSerConvList ->
                val result = ArrayList<BaseConversation>()
                result.addAll(sysSerConvList)
                result.addAll(convrlist)
                Collections.sort(result, CComparator())

                result
            }).compose(HttpApiService.schedulersTransformer())
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<List<BaseConversation>>() {
                override fun fire(value: List<BaseConversation>) {
                    super.fire(value)
                    refreshing(value, RefreshState.Refreshing)
                    refreshBottomNavUnReadMsg()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On failure an already shown list is kept as it is. The failure state appears
                    // only when nothing is displayed.
                    if (DataUtil.listIsNull(mAdapter.data)) {
                        refreshingFail()
                    }
                }
            })
    }


    /**
     * The tab badge adds system unreadNum and chat unreadMsgCount. It is only shown when hosted in
     * YCMainActivity.
     */
    private fun refreshBottomNavUnReadMsg() {
        if (requireActivity() is YCMainActivity) {
            var sum = 0
            adapter?.data?.forEach {
                if (it is SystemServiceConversation) {
                    sum += it.unreadNum
                } else if (it is Conversation) {
                    sum += it.unreadMsgCount
                }
            }

            with(requireActivity() as YCMainActivity) {
                showNewMsgCount(indexOfMessageTab(), sum)
            }

        }
    }

    private fun getSystemConversion(): Observable<ArrayList<SystemServiceConversation>> {
        return HttpApiService.api.getTeamMsgList(AccountHelper.getUser().roleType)
            .compose(
                HttpApiService.schedulersParseDataTransformer(GetTeamMsgListResp())
            )
            .flatMap { data ->
                Observable.just((data.data as GetTeamMsgListResp?)?.list ?: arrayListOf())
            }.onErrorReturn {
                // A failed server call becomes an empty list, so local chats still show and the
                // zip in refreshConversion does not fail.
                arrayListOf()
            }
    }


    @OnClick(value = [R.id.ibMore, R.id.ibSearch])
    fun onClick(v: View) {
        when (v.id) {
            BeautifulR.id.ibMore -> {
                PopupMenuHelper.showAddressBookMoreMenu(requireActivity(), requireView().findViewById(R.id.ibMore))
            }
            BeautifulR.id.ibSearch -> {
                AddressBookSearchFragment::class.java.startCommon(requireActivity())
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_conversion
    }

    /**
     * onResume already calls refreshConversion itself.
     */
    override fun loadDataOnResume(): Boolean {
        return false
    }

}
