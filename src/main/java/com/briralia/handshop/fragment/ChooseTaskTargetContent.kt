/*
 * Lets the user choose which content a task target's quota counts: all content, a product
 * category, or a hand-picked set of product or live-room ids. The companion's start opens this
 * fragment inside SampleFragmentContainerActivity and maps the returned Intent back to a
 * TaskTarget. initView builds SortItem rows for ContentTypeAdapter, preselects the row matching
 * quotaStyle, and the save button writes the selected row's type and ids into taskTarget before
 * returning it as the activity result. Picking ids goes through chooseTargetContent, which
 * resolves the already chosen items, opens a picker screen and turns its result into ids.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.beautiful.R as BeautifulR
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.activity.ChooseProductActivity
import com.briralia.handshop.activity.ChooseProductActivity.Companion.SELECT_TYPE_PROMOTE_GOODS
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.briralia.handshop.databinding.LayoutChooseTaskContentTypeBinding
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.ext.isEmpty
import com.briralia.handshop.ext.join
import com.briralia.handshop.ext.putExtraParcelable
import com.briralia.handshop.ext.startCommonResult
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.task.task_target.model.isProductTask
import com.briralia.handshop.task.task_target.model.linkIds
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.request
import com.briralia.handshop.utils.startWithSampleActResult
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.TitleBar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable
import java.util.ArrayList

class ChooseTaskTargetContent : BaseVMDBFragment<BaseVM, LayoutChooseTaskContentTypeBinding>() {

    companion object {
        /**
         * The target goes in under "TASK_TARGET", the key initView reads; the returned observable
         * emits once the container activity delivers its result.
         */
        fun start(
            fragmentActivity: FragmentActivity,
            tastTarget: TaskTarget
        ): Observable<TaskTarget> {
            val parent = fragmentActivity
            val bundle = Bundle()
            val resultUtil = ActivityResultUtil(parent)
            val intent = intent(SampleFragmentContainerActivity::class.java, parent)
            bundle.putParcelable("TASK_TARGET", tastTarget)
            CommonAct.obtainIntent(
                intent,
                ChooseTaskTargetContent::class.java,
                bundle,
                "任务指定内容"
            )
            intent.putCommTitle("任务指定内容")
            val intentDataObservable = resultUtil.startForResult(intent)
            // A result with no Intent or no "EXTRA_DATA" extra yields the same tastTarget object
            // that was passed in, so callers always get a target back.
            return intentDataObservable.map {
                val data = it.data
                if (data == null || !data.hasExtra("EXTRA_DATA")) {
                    tastTarget
                } else {
                    data.getParcelableExtra<TaskTarget>("EXTRA_DATA")!!
                }
            }
        }


        /**
         * Resolves the items behind ids so a picker can show them as already chosen. The checks
         * run in order: no ids gives an empty list even when selectedItems is set, cached
         * selectedItems skip the network, and only then is one request made. Starting from
         * Observable.just(true).flatMap defers this choice until subscription.
         */
        fun <D> obtainSelectedItems(
            taskTarget: TaskTarget, selectedItems: ArrayList<D>? = null,
            ids: List<Long>? = null,
            isPreview: Boolean = false
        ): Observable<ArrayList<D>> = Observable.just(true)
            .flatMap {
                when {
                    ids.isNullOrEmpty() -> Observable.just(arrayListOf<D>())
                    !selectedItems.isNullOrEmpty() -> Observable.just(selectedItems!!)
                    else -> HttpApiService.api.getAllDynamicData(AllMomentReqData().apply {
                        informationSource = 3
                        // Product tasks filter the request by ids; live tasks filter by liveIds
                        // together with a list of live statuses.
                        if(isProductTask(taskTarget)){
                            informationType = 2
                            this.ids = ids
                        }else{
                            informationType = 7
                            // The status filter holds the ordinals of TO_LIVE, LIVING and
                            // LIVE_PAUSE; preview also adds LIVE_CLOSE so closed rooms still
                            // appear among the chosen items.
                            liveStatus = arrayListOf(
                                LiveHelper.LiveStatus.TO_LIVE.ordinal,
                                LiveHelper.LiveStatus.LIVING.ordinal,
                                LiveHelper.LiveStatus.LIVE_PAUSE.ordinal
                            ).apply {
                                if (isPreview) {
                                    add(LiveHelper.LiveStatus.LIVE_CLOSE.ordinal)
                                }
                            }
                            liveIds = ids
                        }
                        // A page size of 30 bounds how many records one response can hold.
                        pageSize = 30
                    }).request().map {
                            // The "data" field is turned back into JSON text and read as a list of
                            // AllMomentInfo.
                            val array = JacksonUtil.readCollectionValue(
                                it["data"].toString(),
                                ArrayList::class.java,
                                AllMomentInfo::class.java
                            ) as List<AllMomentInfo?>?
                            if (array.isNullOrEmpty()) {
                                arrayListOf<D>()
                            } else if(isProductTask(taskTarget)){
                                // Product tasks unwrap each record's productInfo, so D stands for
                                // OnlineProductInfo here; live tasks keep the AllMomentInfo
                                // records themselves.
                                array.map { info -> info?.productInfo } as ArrayList<D>
                            }else{
                                array as ArrayList<D>
                            }
                        }
                }

            }.observeOn(AndroidSchedulers.mainThread())

        /**
         * Chooses the element type for chooseContent from the task kind: OnlineProductInfo for
         * product tasks, AllMomentInfo otherwise; isPreview keeps its default of false.
         */
        fun chooseTargetContent(
            fragmentActivity: FragmentActivity,
            taskTarget: TaskTarget,
            ids: List<Long>?,
            itemView: View? = null
        ): Observable<ArrayList<Long>>{
            return if(isProductTask(taskTarget)){
                chooseContent<OnlineProductInfo>(fragmentActivity, taskTarget, ids, itemView)
            }else{
                chooseContent<AllMomentInfo>(fragmentActivity, taskTarget, ids, itemView)
            }
        }

        /**
         * The chain resolves the currently chosen items, opens the matching picker with them, then
         * turns the picker's returned list into ids. itemView.tag serves as a cache of the full
         * item list, so reopening the picker on the same view skips the request.
         */
        fun <D> chooseContent(fragmentActivity: FragmentActivity, taskTarget: TaskTarget,
                              ids: List<Long>?,
                              itemView: View? = null,
                              isPreview: Boolean = false): Observable<ArrayList<Long>>{
            return obtainSelectedItems(taskTarget, itemView?.tag as? ArrayList<D>, ids, isPreview)
                .flatMap {

                    // Storing the resolved list on the view lets the next call pass it in as
                    // selectedItems.
                    itemView?.tag = it
                    val bundle = Bundle().apply {
                        putBoolean("IS_MULTISELECT", true)
                        putSerializable("EXTRA_DATA", it as Serializable)
                        putParcelable("TASK_TARGET", taskTarget)
                        putBoolean("isPreview", isPreview)
                    }
                    // Preview opens SelectedContentFragment and passes the task kind under
                    // IS_PRODUCTTASk; otherwise product tasks open ChooseProductActivity in
                    // SELECT_TYPE_PROMOTE_GOODS mode and live tasks open SelectLiveRoomFragment,
                    // all with the same multi-select bundle.
                    if(isPreview){
                        bundle.putBoolean(TaskTarget.IS_PRODUCTTASk, isProductTask(taskTarget))
                        startWithSampleActResult(SelectedContentFragment::class.java, fragmentActivity,
                            "已选的内容", bundle)
                    }else if(isProductTask(taskTarget)){
                        val intent = ChooseProductActivity.obtainIntent(fragmentActivity, SELECT_TYPE_PROMOTE_GOODS)
                        intent.putExtras(bundle)
                        startCommonResult(intent, fragmentActivity)
                    }else{
                        startWithSampleActResult(SelectLiveRoomFragment::class.java, fragmentActivity,
                            "选择内容", bundle)
                    }
                    }
                .flatMap {
                    // A result with no Intent or no "EXTRA_DATA" list becomes an AppException
                    // error, so no ids are emitted and the caller's row keeps its previous ids.
                    val intentData = it.data
                    val infoList = intentData?.getSerializableExtra("EXTRA_DATA")

                    if(intentData == null || infoList == null){
                        Observable.error(AppException(""))
                    }else{
                        // The returned full objects replace the tag cache, so the next open starts
                        // from the new choice without a request.
                        itemView?.tag = infoList
                        // Ids come from OnlineProductInfo.id for product tasks and from
                        // dynamicInfo.liveInfo.id for live records.
                        Observable.just(if(isProductTask(taskTarget)){
                            (infoList as? ArrayList<OnlineProductInfo>)?.map { it.id } as ArrayList<Long>?
                        }else{
                            (infoList as? ArrayList<AllMomentInfo>)?.map { it.dynamicInfo.liveInfo.id } as ArrayList<Long>?
                        })
                    }
                }
        }
    }

    var taskInfo: TaskCenterContentModel? = null

    /**
     * Read from the "TASK_TARGET" argument in initView; ContentTypeAdapter reads it through owner,
     * and the save button changes it in place before returning it.
     */
    var taskTarget: TaskTarget? = null

    override fun layoutId() = R.layout.layout_choose_task_content_type

    override fun initView() {
        super.initView()
        taskTarget = requireArguments().getParcelable("TASK_TARGET")
        binding.tvTips.text = TextSpanHelper.newInstance().append("请选择").append(
            "【${taskTarget?.displayName()}】", colorSpan("#F0142D")
        ).append("指标在本次任务需要统计的关联内容。").build()
        binding.recycleView.layoutManager = LinearLayoutManager(requireContext())
        // Product tasks get three rows (all products, activity category, specific products); live
        // tasks get two (all lives, specific lives). Each row's type is one of the TaskTarget
        // content-type constants.
        binding.recycleView.adapter = ContentTypeAdapter(this, arrayListOf<SortItem>().apply {
            taskTarget!!.run {
                if(isProductTask(taskTarget!!)){
                    add(SortItem().let {
                        it.typeName = "未指定商品"
                        it.strType = "如不指定商品，则按参与对象所在商户的全部商品进行统计"
                        it.type = TaskTarget.TASK_CONTENT_TYPE_ALL
                        it
                    })
                    add(SortItem().let {
                        it.typeName = "指定活动商品类目"
                        it.strType = "指定具体活动类型的所有商品，商品内容更新可即时统计"
                        it.type = TaskTarget.TASK_CONTENT_TYPE_CUSTOM_TYPE
                        it
                    })
                }else {
                    add(SortItem().let {
                        it.typeName = "未指定直播"
                        it.strType = "如不指定直播，则按参与对象所在商户的全部直播进行统计"
                        it.type = TaskTarget.TASK_CONTENT_TYPE_ALL
                        it
                    })
                }
                add(SortItem().let {
                    if(isProductTask(taskTarget!!)) {
                        it.typeName = "指定部分商品"
                        it.strType = "仅选择具体商品进行任务考核统计"
                    }else {
                        it.typeName = "指定部分直播"
                        it.strType = "仅选择具体直播进行任务考核统计"
                    }
                    it.type = TaskTarget.TASK_CONTENT_TYPE_CUSTOM_IDS
                    it
                })

                // Selects and expands the row whose type equals the current quotaStyle and seeds
                // its ids from linkIds, so reopening shows the saved choice; if no row matches,
                // none is preselected here.
                forEach {
                    if(it.type == taskTarget!!.quotaStyle){
                        it.isSelect = true
                        it.isExpand = true
                        it.ids = taskTarget?.linkIds()
                    }
                }
            }
        }).apply {
            // Child clicks: the arrow toggles the row's expansion, and the choose-content area
            // opens the picker with the row's current ids, storing the returned ids on that row
            // and redrawing.
            setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.getItem(position)!! as SortItem
                when (view.id) {
                    BeautifulR.id.btnExpand -> {
                        item.isExpand = !item.isExpand
                        adapter.notifyDataSetChanged()
                    }

                    R.id.layoutChooseContent -> {
                        // Passing the clicked view as itemView makes that view's tag the cache of
                        // the full chosen objects.
                        chooseTargetContent(requireActivity(), taskTarget!!, item.ids, view)
                            .lifecycleNor(lifecycle).subscribe(object : BaseObserver<ArrayList<Long>>(requireContext(), true) {
                                override fun fire(value: ArrayList<Long>) {
                                    item.ids = value
                                    adapter.notifyDataSetChanged()
                                }
                            })
                    }
                }
            }
            // A plain row tap only expands a row that is already selected; no selection change is
            // made in this listener.
            setMItemClickListener { adapter, _, position ->
                val t = adapter.getItem(position)!! as SortItem
                if (t.isSelected) {
                    t.isExpand = true
                    adapter.notifyDataSetChanged()
                }
            }
        }


        (requireActivity() as SampleFragmentContainerActivity).findViewById<TitleBar>(R.id.titleBar).apply {
            // The back arrow is replaced by a cancel button that finishes without setting a
            // result.
            ibBack.visible(false)
            btnLeft.visible(true)
            btnLeft.text = "取消"
            btnLeft.onClick {
                requireActivity().finish()
            }
            tvOperation.text = "保存"
            tvOperation.visible(true)
            tvOperation.onClick {
                // Save copies the selected row's type into quotaStyle and its ids, as strings
                // joined with ",", into buzIdList on the shared taskTarget.
                taskTarget?.run {
                    val adapter =
                        (binding.recycleView.adapter as SingleSelectAdapter<SortItem>).getCurrentSelectItem()
                    quotaStyle = adapter.type
                    buzIdList = adapter.ids?.map { it.toString() }.join(",")

                    // Any type other than all-content needs at least one id; otherwise a toast is
                    // shown and the screen stays open, though quotaStyle and buzIdList have
                    // already been written to taskTarget.
                    if (quotaStyle != TaskTarget.TASK_CONTENT_TYPE_ALL){
                        if(buzIdList == null){
                            ViewUtils.showToast("请选择指定内容")
                            return@onClick
                        }else if(buzIdList!!.isEmpty()){
                            ViewUtils.showToast("请选择指定内容")
                            return@onClick
                        }
                    }

                    val thisAct = requireActivity()
                    taskTarget?.let {
                        // RESULT_OK with the target under "EXTRA_DATA" is exactly what start's map
                        // reads back.
                        thisAct.setResult(Activity.RESULT_OK, Intent().putExtraParcelable("EXTRA_DATA", it))
                    }
                    thisAct.finish()
                }
            }
        }
    }
}
