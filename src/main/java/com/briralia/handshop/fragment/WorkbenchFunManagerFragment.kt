/*
 * Lets a user view and rearrange the functions on a staff workbench, using two grids of four
 * columns: the functions already added, and every function grouped under module headers. When the
 * screen resumes outside edit mode, it fetches the added list and the full list from the server.
 * The add tile and items whose type is -1 switch the screen into edit mode, where tapping an item
 * moves it between the two adapters and dragging reorders the added grid. The "完成" action sends
 * the added list to the server and leaves edit mode. After a successful save, going back sets a
 * result extra so the caller can tell the workbench changed.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.R
import com.briralia.handshop.adapter.CustomItemDragAndSwipeCallback
import com.briralia.handshop.adapter.WorkbenchFunAdapter
import com.briralia.handshop.databinding.FragmentWorkbenchFunManagerBinding
import com.briralia.handshop.ext.handleOnBackPressed
import com.briralia.handshop.helper.StaffWorkbenchHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.WorkBenchFunHeaderInfo
import com.briralia.handshop.modle.WorkbenchFunInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor

class WorkbenchFunManagerFragment : BaseVMDBFragment<BaseVM, FragmentWorkbenchFunManagerBinding>(),
    OnItemClickListener {
    companion object {
        const val EXTRA_HAS_EDIT_WORKBENCH_FUN = "hasEditWorkbenchFun"
    }

    /**
     * Becomes true only after a save succeeds, and stays true for the life of the fragment, so the
     * back handler reports the edit even if the user made later changes without saving.
     */
    var hasEditWorkbenchFun = false

    override fun layoutId() = R.layout.fragment_workbench_fun_manager

    /**
     * Mirrors the mode last passed to setEditMode. It is read to skip server reloads, and server
     * responses, that would overwrite an arrangement still being edited.
     */
    private var isEditMode = false

    //已添加功能列表
    private lateinit var alreadyAddFunAdapter: WorkbenchFunAdapter
    private lateinit var workbenchFunAdapter: WorkbenchFunAdapter

    private lateinit var itemTouchHelper: ItemTouchHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            titleBar.enableImmersiveStatusBar().setAppBarElevationEnable(false)
            recyclerViewAddFun.layoutManager = GridLayoutManager(requireContext(), 4)
            recyclerViewAllFun.layoutManager = GridLayoutManager(requireContext(), 4)
        }
        // RESULT_FIRST_USER with the extra is set only after a save. Otherwise no result is set
        // and the activity simply finishes.
        handleOnBackPressed(this) {
            if (hasEditWorkbenchFun) {
                activity?.setResult(
                    Activity.RESULT_FIRST_USER,
                    Intent().putExtra(EXTRA_HAS_EDIT_WORKBENCH_FUN, true)
                )
            }
            finish()
        }
        loadWorkbenchFun()
    }


    override fun onResume() {
        super.onResume()
        StatusBarUtil.setTranslucentForImageViewInFragment(requireActivity(), 0, null)
        StatusBarUtil.setLightMode(requireActivity())
        // While editing, no reload is done, so leaving the app and coming back keeps the unsaved
        // order and moves.
        if (!isEditMode) {
            getOftenWorkbenchFunList()
            getWorkbenchFunList()
        }
    }

    private fun loadWorkbenchFun() {
        alreadyAddFunAdapter = WorkbenchFunAdapter(null, true, true)
        // The touch helper is attached now, but dragging only works once setEditMode(true) passes
        // it to enableDragItem.
        itemTouchHelper = ItemTouchHelper(CustomItemDragAndSwipeCallback(alreadyAddFunAdapter))
        itemTouchHelper.attachToRecyclerView(binding.recyclerViewAddFun)
        alreadyAddFunAdapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder?,
                from: Int,
                target: RecyclerView.ViewHolder?,
                to: Int
            ) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }
        })
        binding.recyclerViewAddFun.adapter = alreadyAddFunAdapter
        alreadyAddFunAdapter.onItemClickListener = this

        workbenchFunAdapter = WorkbenchFunAdapter(null, false, true)
        workbenchFunAdapter.onItemClickListener = this
        binding.recyclerViewAllFun.adapter = workbenchFunAdapter
        // This appends the add tile to the still-empty added list, so the grid shows the tile
        // before any data arrives.
        setEditMode(false)
    }

    /**
     * The add tile is kept as the added list's last item only outside edit mode. Entering edit
     * mode removes the last item, and leaving it appends a new tile. Callers must switch modes in
     * turn, because calling setEditMode(false) twice would add a second tile. The adapters are
     * told of the mode only when it actually changes.
     */
    fun setEditMode(isEditMode: Boolean) {
        if (isEditMode) {
            alreadyAddFunAdapter.enableDragItem(itemTouchHelper)
            binding.line.visibility = View.VISIBLE
            binding.btnDragTips.text = "\n可按住图片拖动调整应用的位置\n"
            binding.titleBar.setTvOperationVisibility(View.VISIBLE)
                .setTvOperation("完成") { updateStaffWorkbench() }
            alreadyAddFunAdapter.remove(alreadyAddFunAdapter.itemCount - 1)
        } else {
            binding.line.visibility = View.GONE
            binding.btnDragTips.text = ""
            alreadyAddFunAdapter.disableDragItem()
            binding.titleBar.setTvOperationVisibility(View.GONE)
            alreadyAddFunAdapter.addData(
                WorkbenchFunInfo(-1, R.drawable.ic_workbench_add, "添加")
            )
        }
        if (this.isEditMode != isEditMode) {
            this.isEditMode = isEditMode
            alreadyAddFunAdapter.setEditMode(isEditMode)
            workbenchFunAdapter.setEditMode(isEditMode)
        }
    }

    private fun updateStaffWorkbench() {
        // The list is sent as it is while in edit mode, which has no add tile, so only real
        // functions in their dragged order are saved.
        alreadyAddFunAdapter.data?.let {
            HttpApiService.createLifecycleRequest(
                HttpApiService.api.updateStaffWorkbench(it), lifecycle
            ).subscribe(object : RequestObserver<Any?>(requireActivity()) {
                override fun onSucceed(data: Any?) {
                    hasEditWorkbenchFun = true
                    // Leaving edit mode here puts the add tile back and hides the done action.
                    setEditMode(false)
                }
            })
        }
    }

    private fun getOftenWorkbenchFunList() {
        lifecycleNor(
            HttpApiService.api.myOftenWorkbench
                .compose(HttpApiService.schedulersDataTransformer()),
            lifecycle
        ).subscribe(object : RequestObserver<List<WorkbenchFunInfo>>() {

            override fun onSucceed(data: List<WorkbenchFunInfo>?) {
                // A response that arrives after the user has started editing is dropped, so it
                // can't replace the list being edited.
                if (isEditMode) return
                alreadyAddFunAdapter.setNewData(data?.filter {
                    // In the isJiajiay channel, items whose materialTypeId is -1 are hidden from
                    // the added list.
                    if (AppChannelConfig.isJiajiay() && it.materialTypeId == -1L) false else true
                })
                // setNewData replaced the list along with any add tile, so this adds the tile
                // again at the end.
                setEditMode(false)
            }
        })
    }

    private fun getWorkbenchFunList() {
        lifecycleNor(
            HttpApiService.api.myWorkbench.compose(HttpApiService.schedulersDataTransformer())
                .map {
                    val list = arrayListOf<MultiItemEntity>()
                    // Items are ordered by module, lowest first, and within a module by sort,
                    // lowest first. For example, (module 2, sort 1), (1, 5), (1, 2) becomes (1,
                    // 2), (1, 5), (2, 1). A pair containing null compares as equal.
                    it.data?.sortedWith { a: WorkbenchFunInfo?, b: WorkbenchFunInfo? ->
                        if (a == null || b == null) return@sortedWith 0
                        if (a.module == b.module) {
                            //数值小的在前面
                            return@sortedWith if (a.sort > b.sort) {
                                1
                            } else if (a.sort < b.sort) {
                                -1
                            } else {
                                0
                            }
                        }
                        if (a.module > b.module) {
                            return@sortedWith 1
                        }
                        return@sortedWith -1
                    }?.toMutableList()?.apply {
                        // temp holds the module of the last header emitted, and 0 means none yet.
                        // Items marked often-used are skipped before they can start a group.
                        var temp = 0
                        forEach {
                            if (it.isOftenUse.isTrue()) return@forEach
                            // A header is added when the module differs from the previous one, and
                            // before the channel and type filters run. So a module whose items are
                            // all filtered out still shows its header.
                            if (temp == 0 || it.module != temp) {
                                temp = it.module
                                list.add(WorkBenchFunHeaderInfo(temp, it.groupName, it.sort))
                            }
                            if (AppChannelConfig.isJiajiay() && it.materialTypeId == -1L) return@forEach
                            if (it.type == 30) return@forEach
                            list.add(it)
                        }
                    }
                    return@map list
                }, lifecycle
        ).subscribe(object : BaseObserver<List<MultiItemEntity>>() {
            override fun fire(value: List<MultiItemEntity>) {
                super.fire(value)
                workbenchFunAdapter.setNewData(value)
            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        //编辑状态下，已添加栏个数最多添加到11个 添加图标一个
        if (isEditMode && adapter == workbenchFunAdapter) {
            // The add tile is removed in edit mode, so the count here is only of real functions,
            // and it caps the added list at 11 once more are about to be added.
            if (alreadyAddFunAdapter.itemCount == 11) {
                ViewUtils.showToast("最多能选择11个功能")
                return
            }
        }
        val item = adapter?.getItem(position)
        if (item !is WorkbenchFunInfo) return
        // The add tile, or any other item with type -1, only enters edit mode and never opens or
        // moves a function.
        if (item.type == -1) {
            setEditMode(true)
            return
        }
        if (!isEditMode) {
            StaffWorkbenchHelper.start(requireActivity(), item)
        } else {
            // In edit mode a tap moves the item to the other grid instead of opening it.
            adapter!!.remove(position)
            if (adapter == alreadyAddFunAdapter) {
                val data = workbenchFunAdapter.data
                // The item goes back into its module group in the full list, at its sort position,
                // as worked out by indexOf.
                val index = indexOf(data, item)
                workbenchFunAdapter.addData(index, item)
                // The range starting one before the insert point refreshes the item before it as
                // well as the new item, so neighbours that depend on position are redrawn.
                workbenchFunAdapter.notifyItemRangeChanged(index - 1, 2)
            } else {
                // The item before the removed position is redrawn, because its neighbour has
                // changed.
                adapter.notifyItemChanged(position - 1)
                alreadyAddFunAdapter.addData(item)
            }
        }
    }

    /**
     * Returns the position of the first item in the input's module with a larger sort, or the next
     * header (the list's size for the last group) if none is larger. Example: for [H1, A(sort 1),
     * B(sort 3), H2, C], module 1 with sort 2 gives 2, sort 5 gives 3, and module 2 with a sort above
     * C's gives 5. If the module has no header, the last index is returned, or 0 for an empty list.
     */
    private fun indexOf(list: List<MultiItemEntity>, input: WorkbenchFunInfo): Int {
        var index = 0
        var header: MultiItemEntity? = null
        list.forEachIndexed { i, data ->
            index = i
            if (data is WorkBenchFunHeaderInfo) {
                // A second header after the matching one ends the group, so the input goes just
                // before the next module's header.
                if (header != null) return i
                if (data.module == input.module) {
                    header = data
                }
            }
            if (header != null) {
                if (data is WorkbenchFunInfo) {
                    if (input.sort < data.sort) return i
                }
            }
        }
        // If the matching group runs to the end of the list, the item is appended. If no header
        // matched, index is left at the last position visited.
        return if (header != null) list.size else index
    }
}
