/*
 * Sets up the task-target settings dialog for one task type. It removes the task's current content
 * from the fragment's content list, fills in the description and content-selection controls for
 * the type, and wires the ladder switch, photo picker and confirm and cancel buttons. The shared
 * `result` object is written by the content pickers, the photo callback and the confirm handler.
 * Confirming validates the selection, closes this dialog and asks for a second confirmation. It
 * then either finishes `result` as a new step or copies it into `taskData`, and pushes that object
 * to the subject held in `publishSubject`.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.R
import com.briralia.handshop.activity.SelectImageActivity
import com.briralia.handshop.databinding.DialogTaskTargetSettingsBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.modle.SelectContentInfo
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.task.isCustomType
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.ToastUtil
import com.briralia.handshop.utils.Utils
import com.briralia.handshop.utils.visible
import io.reactivex.subjects.PublishSubject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as the dialog's setup callback, invoked with its binding and the dialog. `publishSubject`
 * is a `Ref`, and its element is only read when the second confirmation is accepted.
 */
internal class AddOrEditTaskSetup(
    private val fragment: ReleaseTaskFragment,
    private val type: Int,
    private val taskData: SubTaskInfo?,
    private val result: SubTaskInfo,
    private val targetList: ArrayList<TaskTarget>,
    private val publishSubject: Ref.ObjectRef<PublishSubject<SubTaskInfo>>,
    private val newTargetList: ArrayList<TaskTarget>
) : Function2<DialogTaskTargetSettingsBinding, SimpleDialog, Unit> {
    override fun invoke(
        binding: DialogTaskTargetSettingsBinding,
        dialog: SimpleDialog
    ) = with(binding) {
        // Only the first entry matching the current content is removed
        fragment.taskContentList.firstOrNull { data ->
            val p1 = fragment.getContentPair(data as? SelectContentInfo)
            // The pair for `result.content` is recomputed for every candidate. A match also needs
            // a non-null first component, so content whose pair starts with null removes nothing.
            val p2 = fragment.getContentPair(result.content as? SelectContentInfo)
            p1.first == p2.first && p1.second == p2.second && p1.first != null
        }?.let { fragment.taskContentList.remove(it) }
        // Types not listed here set no description and show no content controls in this method.
        when (type) {
            TaskTarget.TARGETTYPE_PROMOTE -> {
                tvDesc.text = "让成员推广商品/直播等内容，完成营销目标"
                visible(layoutContentTypeSetting, true)
                // The custom radio is checked before the listener below is attached, so this
                // preselection does not trigger it.
                if (taskData != null && taskData.isCustomType()) {
                    rbCustom.isChecked = true
                    fragment.setContentData(binding, result.content)
                }
                rgContentType.setOnCheckedChangeListener { _, checkedId ->
                    if (checkedId == R.id.rbCustom) {
                        // Choosing custom with no content yet reverts the radio to `rbAll`, which
                        // fires this listener again through the else branch and hides the custom
                        // layout. The picker is then opened, and the custom layout appears only
                        // once content exists.
                        if (result.content == null) {
                            rbAll.isChecked = true
                            //跳转到选择页面
                            fragment.selectContent(
                                binding,
                                result,
                                targetList,
                                fragment.taskContentList,
                                type
                            )
                            fragment.checkTargetItems(binding, targetList, result, false)
                        } else {
                            fragment.setContentData(binding, result.content)
                            visible(layoutCustomContent, true)
                            fragment.checkTargetItems(binding, targetList, result, true)
                        }
                    } else {
                        visible(layoutCustomContent, false)
                        fragment.checkTargetItems(binding, targetList, result, false)
                    }
                }
                // Reopens the picker regardless of which radio is checked.
                btnChange.onClick {
                    //跳转到选择页面
                    fragment.selectContent(
                        binding,
                        result,
                        targetList,
                        fragment.taskContentList,
                        type
                    )
                }
            }
            TaskTarget.TARGETTYPE_INVITE -> {
                tvDesc.text = "让成员邀请下级分销员，提高销售效率"
            }
            TaskTarget.TARGETTYPE_CUSTOMER_FOLLOW -> {
                tvDesc.text = "让成员联系跟进客户，维护客户留存及转化"
            }
            TaskTarget.TARGETTYPE_RELEASE_MOMENT -> {
                tvDesc.text = "让成员上传发布素材内容，丰富推广资源"
            }
            // Same flow as the promote case, but with relabelled radios, and `btnChange` opens
            // `selectTictokContent` instead.
            TaskTarget.TARGETTYPE_TICTOK_VIDEO -> {
                tvDesc.text = "让成员跟拍创作视频，并发布抖音"
                visible(layoutContentTypeSetting, true)
                rbAll.text = "不限模板"
                rbCustom.text = "指定专题"
                if (taskData != null && taskData.isCustomType()) {
                    rbCustom.isChecked = true
                    fragment.setContentData(binding, result.content)
                }
                rgContentType.setOnCheckedChangeListener { _, checkedId ->
                    if (checkedId == R.id.rbCustom) {
                        if (result.content == null) {
                            rbAll.isChecked = true
                            //跳转到选择页面
                            fragment.selectContent(
                                binding,
                                result,
                                targetList,
                                fragment.taskContentList,
                                type
                            )
                            fragment.checkTargetItems(binding, targetList, result, false)
                        } else {
                            fragment.setContentData(binding, result.content)
                            visible(layoutCustomContent, true)
                            fragment.checkTargetItems(binding, targetList, result, true)
                        }
                    } else {
                        visible(layoutCustomContent, false)
                        fragment.checkTargetItems(binding, targetList, result, false)
                    }
                }
                btnChange.onClick {
                    //跳转到选择页面
                    fragment.selectTictokContent(
                        binding,
                        result,
                        targetList,
                        fragment.taskContentList,
                        type
                    )
                }
            }
            TaskTarget.TARGETTYPE_BDYL -> {
                tvDesc.text = "让成员及客户引导发布门店作品，为门店引流"
            }

            TaskTarget.TARGETTYPE_PUBLIC_MATERIAL -> {
                tvDesc.text = "让成员上传短视频、图文素材到作品创意相册库"
                // The casts expect `content` to be a `SelectContentInfo` wrapping a `PhotoInfo`,
                // which is the shape the photo picker stores below.
                if(result.content!=null){
                    fragment.setAssignPhoto(btnAssignPhoto,(result.content as SelectContentInfo).selectContent as PhotoInfo)
                }
                visible(layoutAssignPhoto,true)
            }
        }
        tvTitle.text = fragment.getTaskName(type)
        //--阶梯设置
        switchMultiTarget.setOnCheckedChangeListener { _, isChecked ->
            val adapter = rvTaskTargetSttings.adapter as BaseQuickAdapter<TaskTarget, BaseViewHolder>
            // The ladder flag is pushed into every row and its sub-targets, then the whole list is
            // redrawn. The tip shows only when creating a new task.
            adapter.data.forEach {
                it.enableLadder = isChecked.getIntValue()
                it.subTargets?.forEach { target ->
                    target.enableLadder = isChecked.getIntValue()
                }
            }
            adapter.notifyDataSetChanged()
            visible(layoutTaskTip, isChecked && taskData == null)
        }
        // Tapping the row toggles the switch.
        btnEndReward.onClick {
            binding.switchEndReward.isChecked = !binding.switchEndReward.isChecked
        }
        btnAssignPhoto.onClick {
            // The callback only updates `result` and the button when the picker returns
            // `RESULT_OK` with data.
            fragment.startActivityForResult(Intent(fragment.activity, SelectImageActivity::class.java).apply {
                putExtra(SelectImageActivity.PARAM_TYPE, SelectImageActivity.TYPE_PHOTO)
                putExtra(SelectImageActivity.PARAM_CHECK_PERMISSION, true)
            }, SelectImageActivity.REQUEST_CODE){ resultCode, data, _ ->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val photoInfo : PhotoInfo = data.getParcelableExtra(SelectImageActivity.SELECT_DATA)
                    result.content = SelectContentInfo(selectContent = photoInfo)
                    fragment.setAssignPhoto(btnAssignPhoto,photoInfo)
                }
            }
        }
        btnOk.onClick {
            // Only the two types with a content radio group are checked for a radio choice and,
            // under custom, for chosen content.
            if (type == TaskTarget.TARGETTYPE_PROMOTE || type == TaskTarget.TARGETTYPE_TICTOK_VIDEO) {
                if (!rbAll.isChecked && !rbCustom.isChecked) {
                    ToastUtil.show("请选择内容模版")
                    return@onClick
                }
                if (rbCustom.isChecked && result.content == null) {
                    ToastUtil.show("请选择内容")
                    return@onClick
                }
            }
            if(type==TaskTarget.TARGETTYPE_PUBLIC_MATERIAL &&result.content==null){
                ToastUtil.show("请选择内容")
                return@onClick
            }
            // This dialog is closed before the second confirmation, so cancelling that
            // confirmation does not reopen it.
            dialog.dismiss()
            fragment.dialog(msgText = if (taskData == null) "创建后，将立即发布" else "是否更新？") {
                setOkButton {
                    this.showProgressBar()
                    // The ladder and end-reward flags are taken from the switches when OK is
                    // pressed, not when they are toggled.
                    result.enableLadder = binding.switchMultiTarget.isChecked.getIntValue()
                    val subject = publishSubject.element
                    // A new scope on the main thread is launched for each confirmation. The
                    // finally block closes the progress bar even if building the title throws.
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            result.enableEndReward =
                                binding.switchEndReward.isChecked.getIntValue()
                            if (taskData == null) {
                                // Clearing the id also makes the toast below report creation.
                                result.id = null
                                result.buzContent = result.getBuzContent()
                                // `nameIndex` starts from the fragment's first index for this
                                // type, and `oldData` counts existing steps with the same type.
                                var nameIndex = fragment.getFirstIndex(type)
                                var oldData = fragment.taskReleaseInfo?.taskSteps?.filter { s ->
                                    s.type == result.type
                                }?.size ?: 0
                                // When a title exists and its last "_" segment is an integer, the
                                // numbering continues from it.
                                val titleArray = result.title?.split("_")?.toMutableList()
                                if (titleArray != null && titleArray.isNotEmpty()) {
                                    titleArray.last().toIntOrNull()?.let { nameIndex = it + 1 }
                                }
                                // With title "a_3_2" and 5 existing steps of this type, nameIndex
                                // becomes 6 and the title becomes "a_3_6". With 1 existing step,
                                // oldData is reset to 0 and the title becomes "a_3_3".
                                if (oldData > nameIndex) {
                                    nameIndex = oldData + 1
                                } else {
                                    oldData = 0
                                }
                                // A title containing at least one "_" keeps its first segment.
                                // Otherwise the prefix comes from `result.separate`.
                                if (titleArray != null && titleArray.size > 1) {
                                    result.title =
                                        "${titleArray[0]}_${type}_${nameIndex}"
                                } else {
                                    result.title = "${result.separate}_${type}_${nameIndex}"
                                }
                                subject.onNext(result)
                            } else {
                                // When editing, the values from `result` are copied onto the
                                // original `taskData` object, and that same instance is what gets
                                // published.
                                taskData?.apply {
                                    enableEndReward = result.enableEndReward
                                    enableLadder = result.enableLadder
                                    days = result.days
                                    content = result.content
                                    buzContent = result.getBuzContent()
                                    targetList = result.targetList
                                    times = result.times
                                    title = result.title
                                    subTitle = Utils.formatTargetNames(result.targetList)
                                }
                                taskData?.let { step -> subject.onNext(step) }
                            }
                            // The message depends on `result.id`, not on whether `taskData`
                            // exists.
                            ToastUtil.show(if (result.id == null) "创建成功！" else "修改成功！")
                        } finally {
                            this@setOkButton.closeProgressBar()
                        }
                    }
                }
            }
        }
        btnCancel.onClick {
            dialog.dismiss()
        }
        // The ladder listener above reads `adapter.data`, which is the `newTargetList` wrapped
        // here. `checkTargetItems` starts in the custom state only when `result` already has
        // `buzIdList` entries.
        rvTaskTargetSttings.layoutManager = LinearLayoutManager(fragment.requireContext())
        rvTaskTargetSttings.adapter = TargetDetailAdapter(newTargetList,fragment,binding)
        fragment.checkTargetItems(binding, targetList, result, !result.buzIdList.isNullOrEmpty())
        //--阶梯设置
        switchMultiTarget.isChecked = result.enableLadder.isTrue()
    }
}
