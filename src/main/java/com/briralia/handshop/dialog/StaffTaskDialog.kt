/*
 * Shows staff task items one at a time in a centered dialog. A Next button steps through them, and
 * a Look button opens the task center for the item on screen. needShow in the companion fetches
 * the unread list from the server and wraps a new dialog in a FraData only when that list is
 * non-empty. initView binds the shared item view model to the layout, then shows the item at
 * currItemIndex. Each Next click advances that index, rebinds and refreshes the button state.
 * However the dialog closes, onDismiss reports false through onObserverDataChange.
 */
package com.briralia.handshop.dialog

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.briralia.handshop.R
import com.briralia.handshop.activity.TaskCenterActivity
import com.briralia.handshop.databinding.DialogStaffTaskBinding
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.FraData
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.task.helper.TaskHelper
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.vm.TaskCenterContentItemVM
import io.reactivex.Observable

class StaffTaskDialog(var data: List<TaskCenterContentModel> = mutableListOf()) :
    BaseDialogFragment<Boolean>(), View.OnClickListener {

    /**
     * Position in data of the item on screen; it starts at 0, only increases, and stops at
     * data.size - 1.
     */
    private var currItemIndex = 0
    private var binding: DialogStaffTaskBinding? = null
    /**
     * Created lazily with this dialog as its owner; the staff flag and item view are set in
     * initView, and isEnd and isSort read its current item.
     */
    private val itemVM: TaskCenterContentItemVM by lazy { viewModel(TaskCenterContentItemVM::class.java, this) }
    private val contentView: View get() = requireView()

    override fun getLayoutId(): Int {
        return R.layout.dialog_staff_task
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun initView() {
        contentView.findViewById<QMUIRoundButton>(R.id.btnNext).setOnClickListener(this)
        contentView.findViewById<QMUIRoundButton>(R.id.btnLook).setOnClickListener(this)
        contentView.findViewById<ImageView>(R.id.imgClose).setOnClickListener(this)
        // Binding must exist before updateData runs, because updateData rebinds through it; with a
        // null binding the rebind would be skipped and the views would not refresh.
        binding = DialogStaffTaskBinding.bind(contentView).apply {
            val taskItemVM = this@StaffTaskDialog.itemVM
            taskItemVM.isFromStaff.value = true
            taskItemVM.itemView = contentView
            setItemVM(taskItemVM)
            lifecycleOwner = this@StaffTaskDialog
        }

        // An empty list dismisses at once, but updateBtnStatus still runs below; with size 0,
        // hasNext is 0 < -1, which is false, so Next is disabled.
        if (data.isEmpty()) {
            dismiss()
        } else {
            updateData()
        }
        updateBtnStatus()
        setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    fun updateData() {
        // Guards the list read against an index at or past the end, such as index 0 on an empty
        // list.
        if (currItemIndex < data.size) {
            itemVM.data.value = data[currItemIndex]
            // Binds the view model again, so the bound views re-read the item just placed in it.
            binding?.itemVM = itemVM
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onObserverDataChange(false)
    }

    private fun updateBtnStatus() {
        // Next is enabled only when a later item exists: with 3 items, indices 0 and 1 give true
        // and index 2 gives false. The stroke color, text color and enabled state all follow this
        // one flag, picked through judge.
        val hasNext = currItemIndex < data.size - 1
        contentView.findViewById<QMUIRoundButton>(R.id.btnNext).apply {
            setStrokeColors(ColorStateList.valueOf(hasNext.judge(ColorUtil.getColor(R.color.colorPrimary), ColorUtil.getColor(R.color.gray_eeeeee))))
            setTextColor(hasNext.judge(ColorUtil.getColor(R.color.colorPrimary), ColorUtil.getColor(R.color.gray_aaaaaa)))
            isEnabled = hasNext
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnNext -> {
                // The same bound as hasNext, so a click on the last item leaves the index
                // unchanged and only refreshes the button.
                if (currItemIndex < data.size - 1) {
                    currItemIndex++;updateData()
                }
                updateBtnStatus()
            }
            R.id.btnLook -> {
                // The view model keeps its item after dismiss, so the reads below still see the
                // item that was on screen.
                dismiss()
                itemVM.data.value?.bossOrgId?.run {
                    TaskHelper.saveLastBossId(this)
                }
                // The label passed is chosen by isEnd: "已结束" for a closed task, otherwise "进行中".
                // isSort is passed as the last argument.
                TaskCenterActivity.backTaskCenter(requireActivity(), isEnd.judge("已结束", "进行中"), true, isSort)
            }
            R.id.imgClose -> dismiss()
        }
    }

    /**
     * Both flags derive from the item currently in itemVM; a null item or a null task gives false.
     */
    private val isEnd: Boolean
        get() = itemVM.data.value?.task?.isClose == true
    private val isSort: Boolean
        get() = itemVM.data.value?.task?.style == CreateTaskIFace.Style.SORT_CHECK.value

    companion object {

        private var isLoad = false
        fun needShow(
            fragmentActivity: FragmentActivity,
            fragmentManager: FragmentManager
        ): Observable<FraData<StaffTaskDialog, Boolean>> {
            // Starting from just(true) puts the request inside flatMap, so each subscription makes
            // its own server call.
            return Observable.just(true).flatMap {
                HttpApiService.api.getStaffNotReadList()
                    .compose(HttpApiService.schedulersDataTransformer())
                    .map { it.data }
                    .flatMap { data ->
                        if (data.isEmpty()) {
                            // An empty FraData tells the subscriber there is nothing to show; no
                            // dialog is built.
                            Observable.just(FraData<StaffTaskDialog, Boolean>())
                        } else {
                            isLoad = true
                            StaffTaskDialog(data).run {
                                FraData<StaffTaskDialog, Boolean>(this, true).getOb()
                            }
                        }
                    }
            }
        }
    }

}
