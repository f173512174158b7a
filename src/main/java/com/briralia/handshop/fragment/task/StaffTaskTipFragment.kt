/*
 * Lists, 20 per page, the running ranking-check tasks the staff member has not finished, each row
 * giving the task title and its time text. Each loadData call builds a fresh ReqTaskList for that
 * page, and the response's brandTaskList field is converted into TaskCenterContentModel items for
 * the list.
 */
package com.briralia.handshop.fragment.task

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.R
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.modle.taskTimeDesc
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.lifecycleRequest

/**
 * The staff member's to-do ("待办" in the staff task centre): the running tasks they have not
 * finished yet, with each one's period.
 */
class StaffTaskTipFragment : ListViewFragment<TaskCenterContentModel, IPresenter<Any>>() {

    override fun getAdapter(): BaseQuickAdapter<*, *> =
        object : BaseQuickAdapter<TaskCenterContentModel, BaseViewHolder>(R.layout.item_staff_task_todo) {
            override fun convert(helper: BaseViewHolder, item: TaskCenterContentModel) {
                // The title is read through a safe call, so a row whose task is null shows a null
                // title.
                helper.setText(R.id.tvTodoTitle, item.task?.title)
                helper.setText(R.id.tvTodoTime, item.task.taskTimeDesc())
            }
        }

    override fun getEmptyViewStr(): String = "当前暂无待完成的任务"

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        HttpApiService.api.newBrandTaskList(ReqTaskList().apply {
            // Status 2 selects running tasks, finishFlag from false.intValue keeps only unfinished
            // ones, and style limits them to the SORT_CHECK kind.
            status = 2
            finishFlag = false.intValue
            style = CreateTaskIFace.Style.SORT_CHECK.value
            // this. targets the request's field; the bare name on the right is the function's
            // parameter, which takes precedence over the receiver's member inside apply.
            this.pageIndex = pageIndex
            pageSize = 20
        }).lifecycleRequest(lifecycle).subscribe(object : RequestObserver<JsonNode>() {
            override fun onSucceed(data: JsonNode) {
                // The brandTaskList node is re-serialised to a string and parsed again as a list
                // of TaskCenterContentModel before it reaches refreshing.
                refreshing(JacksonUtil.readCollectionValue<ArrayList<TaskCenterContentModel>>(
                    data.path("brandTaskList").toString(),
                    ArrayList::class.java,
                    TaskCenterContentModel::class.java
                ))
            }

            // The code and message are ignored; the list only enters its failed state.
            override fun onError(code: Int, msg: String?) {
                refreshingFail()
            }
        })
    }
}
