/*
 * Hosts the task center screen: initView picks a staff or non-staff task fragment from the launch
 * extras, seeds the shared TaskCenterVM with the sort flag and boss info, and applies the tab
 * title only at the first resume. The companion builds the launch intents. start sends staff
 * accounts through startStaff, which loads the followed boss list, picks a boss and fetches its
 * task counts before launching. backTaskCenter decides whether to reopen this screen or
 * YCMainActivity. The keys setIntent writes (tabTitle, isSortTask, isStaff, bossOrgInfo) are the
 * ones initView and parseTitle read.
 */
package com.briralia.handshop.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.ext.safeGet
import com.briralia.handshop.ext.toException
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.modle.TaskCountDto
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.task.StaffTaskCenterFra
import com.briralia.handshop.task.TaskCenterFragment
import com.briralia.handshop.task.helper.TaskHelper
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.request
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.vm.TaskCenterVM
import io.reactivex.Observable

/**
 * 功能：任务中心
 */
class TaskCenterActivity : BasicAct<IPresenter<*>>() {
    // 使用TaskCenterFragment的页面
   private var fragment:TaskCenterFragment?=null
    /**
     * Created on first access; initView and parseTitle both write its LiveData fields.
     */
    private val vm by lazy { TaskCenterVM::class.java.viewModel(this) }

    /**
     * Only re-applies the tab title and sort flag; super.onNewIntent does not replace getIntent,
     * so later reads of intent still see the original launch extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        parseTitle(intent)
    }

    private fun parseTitle(intent: Intent?) {
        // Defaults to true when the extra is missing, but becomes null if the intent itself is
        // null.
        vm.isSortTask.value = intent?.getBooleanExtra("isSortTask",true)
        intent?.getStringExtra("tabTitle")?.let {
            // An empty title is ignored so the current tab stays; before initView assigns
            // fragment, only the VM is updated.
            if (it.isNotEmpty()) {
                vm.tabTitle.value = it
                fragment?.updateIndex(it)
            }
        }

    }

    override fun initView() {
        super.initView()
        // Falls back to "任务中心" and reaches the non-staff fragment as its result argument.
        val token = intent.getStringExtra("activity_title")?:"任务中心"
        intent.getBooleanExtra("isStaff", false).let { isStaff ->
            val bossOrgInfo:SpreadShopInfo = (intent.getParcelableExtra("bossOrgInfo")?:SpreadShopInfo())
            vm.isSortTask.value = intent?.getBooleanExtra("isSortTask",true)
            vm.bossOrgInfoLD.value=bossOrgInfo
            // The staff fragment receives every launch extra as its arguments; in the other branch
            // needAll is always false because isStaff is false there.
            if (isStaff) {
                fragment = StaffTaskCenterFra::class.java.newInstance().apply {
                    intent.extras?.let { arguments = it }
                }
            } else {
                fragment = TaskCenterFragment.newInstance(needAll = isStaff,isTitleNeedStatus = false,result = token)
            }
        }
        // Both branches above assign fragment, so the non-null assertion holds here.
        supportFragmentManager.beginTransaction().replace(com.briralia.beautiful.R.id.contentLayout,fragment!!).commit()

        // 把标题解析延后到生命周期的onResume之后执行
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    parseTitle(intent)
                    // The observer removes itself so the first-resume parse runs once; later
                    // titles arrive through onNewIntent.
                    lifecycle.removeObserver(this)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        fun start(activity: FragmentActivity, title: String = "任务中心",isSortTask:Boolean = true,function:(Intent.() -> Unit)={}) {
            // Staff accounts go through startStaff, which loads the boss list and task counts
            // before launching and computes the sort flag from the caller's isSortTask.
            if (AccountHelper.isFromStaff()){
               // The title is written before the caller's block runs, so the caller can override
               // it.
               startStaff(activity,isSortTask = isSortTask,function = {
                   putCommTitle(title)
                   function()
               })
            }else{
                // For non-staff accounts the extras are set directly, and the caller's block runs
                // last so it can override them.
                val intent = TaskCenterActivity::class.java.intent(activity).apply {
                    putCommTitle(title)
                    putExtra("isSortTask",isSortTask)
                    function()
                }
                ViewUtils.startActivity(intent, activity)
            }
        }
        /** 进入员工端刷新数据 */
        @JvmOverloads
        fun startStaff(act: FragmentActivity,isSortTask:Boolean = true,bossOrgId:Long?=null,function:(Intent.() -> Unit)={})  {
            // Set inside flatMap and read later in fire, so the chosen boss carries from the
            // request chain to the launch.
            var bossOrgInfo: SpreadShopInfo? = null
            getStaffBoosList()
                .flatMap {
                    // An empty list, including a failed request that getStaffBoosList turned into
                    // an empty list, ends the chain with an error, so nothing is launched.
                    if (it.isEmpty()) {
                        return@flatMap Observable.error<TaskCountDto>("没有关注的老板".toException())
                    }
                    //关注老板不为空，取上次进入的数据
                    val bossInfo = it.find {
                        // An explicit bossOrgId wins; otherwise the saved lastBossId is matched as
                        // a string; with no match the first entry is used. Example: ids [5, 9], no
                        // bossOrgId and lastBossId "9" picks 9.
                        if (bossOrgId!=null) it.orgInfo.id==bossOrgId else it.orgInfo.id.toString() == TaskHelper.lastBossId
                    } ?: it.safeGet(0)
                    bossOrgInfo = bossInfo
                    // Throws if the chosen entry has no orgInfo or id.
                    val bossId = bossOrgInfo!!.orgInfo!!.id!!
                    // Saved so that the next entry without a bossOrgId reopens the same boss.
                    TaskHelper.saveLastBossId(bossId)
                    getStaffTaskData(bossId)
                }.subscribe(object : BaseObserver<TaskCountDto>() {
                    override fun fire(data: TaskCountDto) {
                        // Launches from whatever activity is on top when the response arrives, not
                        // from act; if there is none, nothing starts.
                        MApplication.getInstance().topAct?.let { context ->
                            bossOrgInfo?.let {
                              val isShow=isShowSortTask(isSortTask,data)
                                val intent = obtainIntent(
                                    context,
                                    "进行中",
                                    true,
                                    isShow,
                                    it,
                                )
                                // Applied after obtainIntent, so the caller's extras override the
                                // defaults.
                                intent.function()
                                ViewUtils.startActivity(intent, context)
                            }
                        }
                    }
                })
        }

        fun getStaffTaskData(bossOrgId:Long):Observable<TaskCountDto>{
            return  HttpApiService.api.getTaskCount(AccountHelper.getOrgIdentity(),bossOrgId).request()
        }
        /**
         * With a true request the condition tested is quotaStart <= 0 and start > 0; with false it
         * is start <= 0 and quotaStart > 0; judge turns that condition into the result.
         */
        fun isShowSortTask(isShowSortTask:Boolean,taskData:TaskCountDto):Boolean{
            return if(isShowSortTask){
                (taskData.quotaStart <= 0 && taskData.start > 0).judge(false, true)
            }else{
                (taskData.start <= 0 && taskData.quotaStart > 0).judge(true, false)
            }
        }

        /** 获取员工端的老板列表 */
        fun getStaffBoosList():Observable<List<SpreadShopInfo>> {
            return HttpApiService.createRequest<List<SpreadShopInfo>>(HttpApiService.api.getNewBoosList(hashMapOf())).map {
                // The cached boss list is replaced only when the response has data, so an empty
                // response keeps the earlier cache.
                if(it.data?.isNotEmpty()==true){
                    AccountHelper.bosslist.clear()
                    AccountHelper.bosslist.addAll(it.data)
                }
                it.data
            }.onErrorReturn {
                arrayListOf<SpreadShopInfo>()
            }
        }
        /**
         * Goes through the default bossOrgInfo of obtainIntent, so an empty SpreadShopInfo is put
         * as the boss extra.
         */
        fun obtainStaffIntent(context: Context): Intent {
            return obtainIntent(context, "进行中",true)
        }
        fun backTaskCenter(activity:FragmentActivity,@TaskCenterFragment.Companion.TITLE tabTitle: String = "",isStaff:Boolean,isSortTask:Boolean=true){
            var isBack=false
            for (act in MApplication.actList){
                if(act is TaskCenterActivity){
                    isBack=true
                    break
                }
            }
            val function:Intent.() -> Unit={
                putExtra("tabTitle", tabTitle).putExtra("isSortTask", isSortTask).putExtra("isStaff", isStaff)
            }
            // An open TaskCenterActivity anywhere in the activity list means the task center is
            // shown again through start.
            val temIsBack= MApplication.actList.firstOrNull { it is TaskCenterActivity} !=null
            //如果前面有这个页面，退到这个页面
            var isBackTaskCenter=temIsBack
            if(!temIsBack){//如果栈前面没有TaskCenterActivity,需要看前面是否有YCMainActivity,YCMainActivity中显示了任务中心,直接退回YCMainActivity
                val tem =MApplication.actList.firstOrNull { it is YCMainActivity}
                if(tem!=null){
                    val act = tem as YCMainActivity
                    // Whether to use start is left to YCMainActivity's NoneTaskCenter; with no
                    // YCMainActivity either, the flag stays false and YCMainActivity is launched.
                    isBackTaskCenter=act.NoneTaskCenter()
                }
            }
            if(isBackTaskCenter){
                // start gets its default title and sort flag, but the block runs afterwards and
                // writes the caller's tabTitle, isSortTask and isStaff.
                start(activity,function = function)
            }else{
                val intent = Intent().apply {
                    function()
                    setComponent(ComponentName(activity, YCMainActivity::class.java))
                }
                ViewUtils.startActivity(intent, activity)
            }
        }

        /**
         * Because bossOrgInfo defaults to an empty SpreadShopInfo, the bossOrgInfo extra is
         * present unless a caller passes null.
         */
        internal fun obtainIntent(
        context: Context,
        @TaskCenterFragment.Companion.TITLE tabTitle: String,
        isStaff:Boolean,
        isSortTask:Boolean=true,
        bossOrgInfo:SpreadShopInfo?=SpreadShopInfo(),
        ): Intent {
            return TaskCenterActivity::class.java.intent(context).apply {
                setIntent(this,tabTitle,isStaff,isSortTask,bossOrgInfo)
            }
        }
        fun setIntent(
            intent: Intent,
            @TaskCenterFragment.Companion.TITLE tabTitle: String,
            isStaff:Boolean,
            isSortTask:Boolean=true,
            bossOrgInfo:SpreadShopInfo?=null,
        ):Intent{
           // Fills and returns the same intent it is given; bossOrgInfo is written only when it is
           // non-null.
           return  intent.putExtra("tabTitle", tabTitle).putExtra("isSortTask",isSortTask).putExtra("isStaff", isStaff).apply {
               bossOrgInfo?.let {
                   putExtra("bossOrgInfo", it)
               }
           }
        }
        /**
         * @param  busId 任务id，3为公告
         * @return 公告列表页，或标题为进行中/已结束的任务中心页的Intent
         */
        fun obtainIntent(
            busId: Long,
            context: Context
        ): Intent {
            // 3 opens the announcement web list; 2 gives the "已结束" tab; 1 and any other id give
            // "进行中"; all of these are non-staff intents.
            return if(busId==3L){
                WebActivity.obtainIntent(context,WebUrlHelper.getAnnouncementListUrl(true),"公告")
            }else{
                val tabTitle = when (busId) {
                    1L -> "进行中"
                    2L -> "已结束"
                    else -> "进行中"
                }
                obtainIntent(context,tabTitle, false)
            }
        }


    }

    override fun layoutId(): Int = R.layout.activity_common


}
