/*
 * Shows a debug screen of labelled rows, each holding a click action that opens another screen of
 * the app. initView sets row spacing and turns off paging. loadData builds the whole row list on
 * every call and hands it to refreshing. The lazily built adapter shows only each row's title and
 * sends taps to onItemClick, which runs that row's lambda. The alreadySelectList field is written
 * when the content selector returns and read when it is opened again, so earlier picks carry over
 * to the next launch.
 */
package com.briralia.handshop.fragment.debug

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.DouYinCookieCaptureActivity
import com.briralia.handshop.activity.WeChatVideoActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.douyin_followed.ui.record.RecordListFra
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.SelectHQVideoBankFragment
import com.briralia.handshop.fragment.account_record.AccountRecordFragment
import com.briralia.handshop.fragment.douyin.picture.ImagDepotFragment
import com.briralia.handshop.fragment.douyin.picture.ImageTxtCategoryManagerFragment
import com.briralia.handshop.fragment.douyin.picture.ImageTxtCreateFragment
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.briralia.handshop.fragment.select_reaition_content.OnIsSelectableListener
import com.briralia.handshop.fragment.select_reaition_content.RelationContentSelector
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.SelectContentInfo
import com.briralia.handshop.module.red_envelope_inviter.model.AddRedPacketResp
import com.briralia.handshop.module.red_envelope_inviter.view.ClerkReviewFra
import com.briralia.handshop.module.red_envelope_inviter.view.ExpertListFra
import com.briralia.handshop.module.red_envelope_inviter.view.RedPacketListFra
import com.briralia.handshop.module.red_envelope_inviter.view.ReleaseRedEnvelopeInviterSucFra
import com.briralia.handshop.module.red_envelope_inviter.view.envelope_template.RedEnvelopeTemplateListFra
import com.briralia.handshop.module.red_envelope_inviter.view.home.RedEnvelopeInviterHomeFra
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.ReleaseRedEnvelopeInviterFra
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.template_plaza.TemplatePlazaFra
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.view.SpaceItemDecoration
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import io.reactivex.Observable
import android.text.TextUtils
import org.json.JSONObject
import java.io.Serializable

/**
 * Debug entry page listing test buttons that open various screens.
 */
class AAATestFragment :
    ListViewFragment<AAATestFragment.ItemInfo, IPresenter<*>>(), BaseQuickAdapter.OnItemClickListener {

    companion object {
        const val LOG_TAG = "AAATestFragment"
    }

    var selectObj: Serializable? = null


    @JvmField
    var alreadySelectList: List<SelectContentInfo>? = null

    /**
     * Created on the first getAdapter call. It uses the platform simple_list_item_1 layout, so
     * each row is the single TextView text1, and it registers this fragment as the item click
     * listener.
     */
    private val mAdapter by lazy {
        object : BaseQuickAdapter<ItemInfo, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            override fun convert(helper: BaseViewHolder, item: ItemInfo) {
                // Only the title is bound; the row's action is not run until onItemClick.
                helper.setText(android.R.id.text1, item.title)
            }
        }.apply {
            setOnItemClickListener(this@AAATestFragment)
        }
    }

    override fun initView() {
        super.initView()
        // Passes zero for the first two of SpaceItemDecoration's four spacing arguments and the
        // dp_01 dimension, in pixels, for the last two.
        recycleView.addItemDecoration(
            SpaceItemDecoration(
                0,
                0,
                resources.getDimensionPixelOffset(R.dimen.dp_01),
                resources.getDimensionPixelOffset(R.dimen.dp_01)
            )
        )
        // The whole list arrives in one call, so there is never a further page to load.
        refreshLayout.setEnableLoadMore(false)
    }

    /**
     * pageIndex is not read; every call, including a pull-to-refresh, rebuilds the same fixed list
     * of rows.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        refreshing(
            arrayListOf(

                ItemInfo("抖音模拟") {
                    // The start call returns an Observable that is passed through lifecycleNor
                    // with this fragment's lifecycle and subscribed with no handlers, so whatever
                    // it emits is dropped. Several rows below follow the same pattern.
                    DouYinCookieCaptureActivity.start(requireActivity())
                        .lifecycleNor(lifecycle)
                        .subscribe()
                },
                ItemInfo("视频号授权") {
                    WeChatVideoActivity.start(requireActivity())
                        .lifecycleNor(lifecycle)
                        .subscribe()
                },

                ItemInfo("导入橱窗商品链接") {
                    ImageTxtCreateFragment.importGoods(requireActivity())
                },
                ItemInfo("图文分类") {
                    ImageTxtCategoryManagerFragment.start(requireActivity())
                        .lifecycleNor(lifecycle)
                        .subscribe()
                },
                ItemInfo("图文创建") {
                    ImageTxtCreateFragment.start(requireActivity())
                        .lifecycleNor(lifecycle)
                        .subscribe()
                },
                ItemInfo("平台背景图库") {
                    ImagDepotFragment.start(requireActivity())
                        .lifecycleNor(lifecycle)
                        .subscribe()
                },
                ItemInfo("抖音跟拍-作品记录") {
                    RecordListFra::class.java.startCommon(requireActivity())
                },

                ItemInfo("红包请达人模板列表") {
                    RedEnvelopeTemplateListFra::class.java.startCommon(requireActivity())
                },

                ItemInfo("红包请达人主页") {
                    RedEnvelopeInviterHomeFra::class.java.startCommon(requireActivity())
                },

                ItemInfo("发红包请达人任务") {
                    ReleaseRedEnvelopeInviterFra::class.java.startCommon(requireActivity())
                },

                ItemInfo("发红包请达人任务成功") {
                    // The success screen gets a bundle with an AddRedPacketResp under the key
                    // "data", built with a fixed taskId.
                    ReleaseRedEnvelopeInviterSucFra::class.java.startCommon(
                        requireActivity(),
                        bundleOf("data" to AddRedPacketResp(taskId = "123123123"))
                    )
                },

                ItemInfo("编辑红包") {
                    // Opens the release screen in edit mode for one fixed album id through
                    // startForResult rather than startCommon.
                    ReleaseRedEnvelopeInviterFra.startForResult(
                        requireActivity(),
                        redEnvelopeAlbumId = "678341299167141888"
                    )
                },
                ItemInfo("红包列表") {
                    RedPacketListFra.start(requireActivity())
                },

                ItemInfo("达人列表") {
                    ExpertListFra::class.java.startWithSampleAct(
                        requireActivity(),
                        "达人列表"
                    )
                },
                ItemInfo("从总部添加") {
                    // The stream returned by start is subscribed with no handler, so its result is
                    // not used here.
                    SelectHQVideoBankFragment.start(
                        requireActivity(),
                        92502L,
                        0L,
                        1
                    ).lifecycleNor(lifecycle)
                        .subscribe()
                },
                ItemInfo("接单审核") {
                    ClerkReviewFra::class.java.startWithSampleAct(
                        requireActivity(),
                        "接单审核"
                    )
                },
                ItemInfo("提送记录") {
                    PushRecordListFragment::class.java.startCommon(
                        requireActivity()
                    )
                },
                ItemInfo("多多选") {
                    // Previously selected items handed back to the selector
                    fun getAlreadySelectList(): ArrayList<Serializable> {
                        // Builds a fresh list on each open, so the selector never holds this
                        // fragment's field directly.
                        val list = ArrayList<Serializable>()
                        // A null field gives an empty list. Elements that fail the Serializable
                        // cast are skipped without notice, so with three stored items of which two
                        // are Serializable, two are passed on.
                        alreadySelectList?.forEach { info ->
                            (info as? Serializable)?.let { list.add(it) }
                        }
                        return list
                    }
                    // Opens the content selector in builder style. The listener below decides, one
                    // pick at a time, whether the pick may go ahead, and the chosen list comes
                    // back through startSelectForSelectContentInfo.
                    RelationContentSelector.from(requireActivity())
                        .choose(7)
                        .setSelectMode(1)
                        .setAlreadySelectList(getAlreadySelectList())
                        .setPageFrom(2)
                        .setOnIsSelectableListener(object : OnIsSelectableListener {
                            override fun onSelect(
                                activity: FragmentActivity,
                                contentType: Int,
                                pageFrom: Int,
                                selectItem: Any
                            ): Observable<Boolean> {
                                // Asks the server, for this pick's id, content type and pageFrom,
                                // whether the content is already linked. onErrorReturn turns any
                                // failure into an empty Data, whose null data then leads to
                                // Observable.just(true), so a failed request still allows the
                                // pick.
                                return HttpApiService.api
                                    .carryMarketingActivity(
                                        pageFrom,
                                        SelectContentInfo.getId(selectItem),
                                        contentType
                                    )
                                    .composeData()
                                    .onErrorReturn { Data() }
                                    .flatMap {
                                        // A non-null data whose text has a non-empty "title" field
                                        // means an existing link. If that text is not a JSON
                                        // object, the JSONObject constructor throws inside flatMap
                                        // and the returned stream ends with that error.
                                        if (it.data != null && !TextUtils.isEmpty(
                                                JSONObject(
                                                    it.data.toString()
                                                ).optString("title")
                                            )
                                        ) {
                                            // The data is parsed a second time to put the linked
                                            // title into the confirmation message. The Boolean
                                            // emitted by rxShow for this dialog becomes the answer
                                            // to whether the pick is accepted.
                                            SimpleDialog.buildConfirmDialog(
                                                null,
                                                "“${SelectContentInfo.getTitle(selectItem)}”已关联优惠券“${JSONObject(it.data.toString()).optString("title")}”，确定替换？",
                                                "确定",
                                                "取消",
                                                activity
                                            )
                                                .rxShow(activity)
                                        } else {
                                            // No linked title was found, so the pick is accepted
                                            // at once without asking.
                                            Observable.just(true)
                                        }
                                    }
                            }
                        }, true)
                        .startSelectForSelectContentInfo()
                        .lifecycleNor(lifecycle)
                        .subscribe {
                            // Replaces the stored selection with the list the selector returns.
                            // The next time this row is tapped, getAlreadySelectList hands that
                            // list back to the selector.
                            alreadySelectList = it
                        }
                },

                ItemInfo("员工账号使用记录") {
                    AccountRecordFragment::class.java.startWithSampleAct(
                        requireActivity(),
                        "员工账号使用记录"
                    )
                },

                ItemInfo("模板广场") {
                    TemplatePlazaFra::class.java.startCommon(requireActivity())
                },

                ItemInfo("公域线索") {
                    // Opens the web page at the URL built by WebUrlHelper.publicDomainClue from
                    // false and the boss org id, with true as the last argument to
                    // WebActivity.start.
                    WebActivity.start(
                        activity,
                        WebUrlHelper.publicDomainClue(
                            false,
                            AccountHelper.getBossOrgId()
                        ), true
                    )
                },
            )
        )
    }

    @Composable
    fun TestStart() {
        DynamicCenterTabFra.startWithAutoConfigDiyInfo(with(ComposeExt) { LocalContext.fraAct }!!)
    }

    /**
     * Returns the same lazy adapter each time; the first call creates it and registers the click
     * listener.
     */
    override fun getAdapter(): BaseQuickAdapter<ItemInfo, BaseViewHolder> {
        return mAdapter
    }

    override fun setActivityTitle(): String? {
        return "测试界面入口"
    }

    /**
     * If the adapter is null or the item is not an ItemInfo, the safe calls make the tap do
     * nothing; otherwise the row's own lambda runs.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as? ItemInfo)?.onClick?.invoke()
    }

    /**
     * Pairs a row label with its action. It is not a data class, so two rows with the same title
     * are still distinct objects.
     */
    class ItemInfo(val title: String, val onClick: () -> Unit)

}
