/*
 * Walks a product from the promotion chooser into CreatePromotionTaskActivity and submits the
 * form. formFor saves the product through the app's own API, opens the chooser, clicks the
 * product's row and returns the form the chooser starts. chooseEveryone answers the task object
 * screen with a ready result. Outcomes are read from what the stub server kept and from the toasts
 * shown.
 */
package com.briralia.handshop.task

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.ChooseProductActivity
import com.briralia.handshop.activity.CreatePromotionTaskActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.task.helper.TaskHelper
import com.briralia.handshop.task.task_object.model.TaskObject
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/**
 * A promotion task for a product: the product chosen in the promotion chooser (as the spread task
 * page opens it) is given a share count, the staff and a period on the form, and created.
 */
@RunWith(RobolectricTestRunner::class)
class CreatePromotionTaskTest : TaskTestBase() {

    /** The form for the product [name], reached through the chooser. */
    private fun formFor(name: String): CreatePromotionTaskActivity {
        // The product is saved through the app's HTTP client, so the chooser's list, loaded from
        // the stub, includes it.
        HttpApiService.createRequest(HttpApiService.api.saveProduct(mapOf("name" to name, "retailPrice" to 2990, "status" to 1))).blockingFirst()
        val main = CoreTestSupport.mainScreen()
        TaskHelper.launchAndTaskFinish(main, main.lifecycle, ChooseProductActivity.obtainIntent(main, ChooseProductActivity.SELECT_TYPE_PROMOTE_GOODS))
        val chooser = CoreTestSupport.started(main)
        idle()
        val list = chooser.findViewById<RecyclerView>(R.id.recycleView)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<OnlineProductInfo, *>
        // The click goes through the adapter's listener at the row index of the matching name, as
        // a tap on that row would.
        adapter.onItemClickListener!!.onItemClick(adapter, list, adapter.data.indexOfFirst { it.name == name })
        idle()
        // In promote-goods mode, picking a product starts the form from the chooser, not from
        // main.
        return CoreTestSupport.started(chooser) as CreatePromotionTaskActivity
    }

    /** Everyone chosen on the task object page (a web page, answered here as it answers). */
    private fun chooseEveryone(form: CreatePromotionTaskActivity) {
        click(form.findViewById(R.id.btnSelectTaskObject))
        // The task object screen is never run; its start request is answered directly with
        // RESULT_OK.
        val page = shadowOf(form).nextStartedActivityForResult
        // The cast picks putExtra's Parcelable overload for the TaskObject.
        shadowOf(form).receiveResult(page.intent, Activity.RESULT_OK, Intent().putExtra("data", TaskObject(allSelected = 1) as android.os.Parcelable))
        idle()
    }

    @Test
    fun aChosenProductBecomesAPromotionTask() {
        val form = formFor("手工皂")
        // Choosing a product fills the title before anything is typed.
        assertEquals("所有员工转发此商品", form.findViewById<EditText>(R.id.etTaskTitle).text.toString())
        form.findViewById<EditText>(R.id.editShareNum).setText("20")
        chooseEveryone(form)
        click(form.findViewById(R.id.tvSelectStartTime))
        // The start and end are picked the same way with a different argument; the end's pick is
        // checked against the start below.
        pickNextYear(0)
        click(form.findViewById(R.id.tvSelectEndTime))
        pickNextYear(1)
        click(form.findViewById(R.id.btnCreateTask))
        idle()

        val kept = StubServer.kept(phone, "brandtask").single()
        val soap = StubServer.kept(phone, "product").first { it.path("name").asText() == "手工皂" }
        // Type 2 marks a product promotion, and busId points at the saved product's id.
        assertEquals(2, kept.path("type").asInt())
        assertEquals(soap.path("id").asLong(), kept.path("busId").asLong())
        assertEquals("所有员工转发此商品", kept.path("title").asText())
        assertEquals(20L, kept.path("shareNum").asLong())
        // No reward was ticked, so rewardType stays 0.
        assertEquals(0, kept.path("rewardType").asInt())
        assertTrue(kept.path("endTime").asLong() > kept.path("startTime").asLong())
        // Back to the main screen's task centre, on the tab of tasks not started yet.
        val back = shadowOf(form).nextStartedActivity
        assertEquals(YCMainActivity::class.java.name, back.component!!.className)
        assertEquals("未开始", back.getStringExtra("tabTitle"))
    }

    @Test
    fun aTaskWithoutItsShareCountOrWithTooBigARewardIsNotCreated() {
        val form = formFor("香薰蜡烛")
        chooseEveryone(form)
        click(form.findViewById(R.id.btnCreateTask))
        idle()
        // On the first submit the share count is empty, so the form is refused before any reward
        // check.
        assertEquals("请填写任务完成条件", ShadowToast.getTextOfLatestToast())

        form.findViewById<EditText>(R.id.editShareNum).setText("20")
        click(form.findViewById(R.id.cbReward))
        form.findViewById<EditText>(R.id.etQuotaAvgCount).setText("1")
        form.findViewById<EditText>(R.id.etRewardAmount).setText("50")
        form.findViewById<EditText>(R.id.etRewardMax).setText("10")
        click(form.findViewById(R.id.btnCreateTask))
        idle()
        // A single reward of 50 above the cap of 10 is refused even with a share count set.
        assertEquals("设置的单次奖励不能大于上限值", ShadowToast.getTextOfLatestToast())
        // Neither refused submit reached the stub.
        assertTrue(StubServer.kept(phone, "brandtask").isEmpty())
    }
}
