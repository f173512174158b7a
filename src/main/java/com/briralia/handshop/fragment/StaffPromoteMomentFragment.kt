/*
 * Builds a pager of material-type tabs whose child pages each get their own request body, and
 * routes pull-to-refresh and search to the child currently shown. initView reads the arguments,
 * picks where the tabs come from (one fixed tab, a server list or a built-in default list) and
 * hands them to updateTab, which feeds DiyTabHelper and then styles the tabs and red dots. The
 * flags isCollection and isExampleLibrary are read from the arguments before any updateTab call,
 * because they shape the request bodies, the styling and the dots. diyHelper is created at the
 * start of initView, and updateTab and getCurrentChild dereference it with !!, so both need
 * initView to have run first.
 */
package com.briralia.handshop.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Interface.RefreshChild
import com.briralia.handshop.Interface.RefreshParent
import com.briralia.handshop.R
import com.briralia.handshop.ext.getLongOrNull
import com.briralia.handshop.ext.update
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra
import com.briralia.handshop.helper.DiyTabHelper
import com.briralia.handshop.helper.TabHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.DiyTabItem
import com.briralia.handshop.modle.MomentTypeInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleRequest
import kotlinx.android.synthetic.main.layout_staff_promote_moment.*

/**
 * 员工转发朋友圈
 */
class StaffPromoteMomentFragment : BaseFragment<IPresenter<Any>>(), DiyTab, RefreshParent {

    companion object {
        const val SHOW_TIPS = "showTips"
        const val IS_EXAMPLE_LIBRARY = "IS_EXAMPLE_LIBRARY"
        const val IS_COLLECTION = "IS_COLLECTION"
        const val MOMENT_TYPE = "MOMENT_TYPE"

        fun start(activity: FragmentActivity) {
            DynamicCenterTabFra.startWithAutoConfigDiyInfo(activity)

        }

        fun startExampleLibrary(activity: FragmentActivity) {
            DynamicCenterTabFra.startWithAutoConfigDiyInfo(activity, materialTypeIds = 6)
        }

        /**
         * The title parameter is not read in this body; only momentType reaches the started
         * screen.
         */
        fun start(activity: FragmentActivity, momentType: Long, title: String) {
            DynamicCenterTabFra.startWithAutoConfigDiyInfo(activity, materialTypeIds = momentType)
        }

        /**
         * Fallback tab list used when the server call fails or when createItems filters everything
         * out.
         */
        fun createDefaultTypes(): ArrayList<MomentTypeInfo> {
            return arrayListOf<MomentTypeInfo>().apply {
                add(MomentTypeInfo().apply {
                    id = 3
                    typeName = "视频"
                })
                add(MomentTypeInfo().apply {
                    id = 4
                    typeName = "图片"
                })
                add(MomentTypeInfo().apply {
                    id = 5
                    typeName = "文章"
                })
                add(MomentTypeInfo().apply {
                    id = -1
                    typeName = "网盘文件"
                })
            }
        }


        /**
         * Keeps the entries of items in their order after three filters: id -1 is dropped on the
         * Jiajiay channel, id 6 is dropped unless isCollection is true, and entries with count
         * below limitCount are dropped. With the default limitCount of 1, an entry with count 0
         * never becomes a tab. The kept objects are the caller's own instances, and their typeName
         * is changed in place when isShowCount is true. If nothing survives, the default list is
         * returned instead of an empty one.
         */
        fun createItems(items : ArrayList<MomentTypeInfo>,limitCount : Int = 1,isShowCount : Boolean = true,isCollection : Boolean = false) : ArrayList<MomentTypeInfo>{
            return arrayListOf<MomentTypeInfo>().apply {
                items.forEach {
                    if(AppChannelConfig.isJiajiay() && DataUtil.equals(it.id, -1L)){
                        return@forEach
                    }

                    if(DataUtil.equals(it.id, 6L) && !isCollection){
                        return@forEach
                    }

                    if(it.count < limitCount){
                        return@forEach
                    }
                    it.typeName = if(isShowCount){ it.typeName +  DataUtil.getStringValue(it.count, "") }else{ it.typeName }
                    add(it)
                }
            }.run {
                (if(size <= 0) createDefaultTypes() else this)
            }

        }
    }


    var diyHelper: DiyTabHelper? = null

    //是否为范例库
    var isExampleLibrary = false

    //是否为收藏转发
    var isCollection = false

    override fun initView() {
        diyHelper = DiyTabHelper(mViewPager, slidingTabLayout, childFragmentManager)

        var momentType: Long? = null
        arguments?.apply {
            isExampleLibrary = getBoolean(IS_EXAMPLE_LIBRARY, false)
            isCollection = getBoolean(IS_COLLECTION, false)
            momentType = getLongOrNull(MOMENT_TYPE)
            // In collection mode the header view gets scroll flags 0, so it no longer scrolls away
            // with the content.
            if(isCollection){   //如果是收藏转发，则不需要滚动头部
                val params = (scrollView.layoutParams as AppBarLayout.LayoutParams)
                params.scrollFlags = 0
            }
        }

        // The example library skips the network call and shows a single tab with id 6, with the
        // tab header hidden.
        if (isExampleLibrary) {
            ViewUtils.setGone(layoutTabInfo)
            updateTab(arrayListOf<MomentTypeInfo>().apply {
                add(MomentTypeInfo().apply {
                    typeName = "案例库"
                    id = 6
                })
            })
        } else {
            HttpApiService.api.distributionMaterialType().lifecycleRequest(lifecycle).subscribe(object : RequestObserver<ArrayList<MomentTypeInfo>>() {
                override fun onSucceed(data: ArrayList<MomentTypeInfo>) {
                    // Counts are shown only outside collection mode. The tab for momentType is
                    // preselected, or id 0 when the argument is absent.
                    updateTab(createItems(data,isShowCount = !isCollection,isCollection = isCollection),momentType ?: 0)
                }
                override fun onError(e: Throwable) {
                    // On failure the defaults are shown with no preselected id.
                    updateTab(createDefaultTypes())
                }
            })

        }

        // The parent only hosts the refresh gesture; the current child page does the actual
        // reload. Nothing happens if no child is shown yet.
        refreshLayout!!.setOnRefreshListener {
            getCurrentChild()?.onRefresh()
        }

        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setDisableContentWhenRefresh(true)
    }

    // Tabs keep the order of momentTypes, which updateMsgView relies on when it matches dots to
    // tab indexes.
    fun updateTab(momentTypes: List<MomentTypeInfo>, selectedId: Long = 0) {
        diyHelper!!.updateTab(momentTypes.map {
            DiyTabItem(
                    requestBody = AllMomentReqData().apply {
                        informationSource = 2
                        materialTypeId = it.id
                        if(isCollection){
                            setIsMyCollect(2)
                        }
                    },
                    title = it.typeName
            )
        }, current = {
            return@updateTab selectedId
        }, isClickRefresh = {
            getCurrentChild()?.onRefresh()
        })

        // Posting defers the styling and dots to the view's message queue, so they run after
        // updateTab's synchronous work on the helper.
        slidingTabLayout.post {
            updateMsgView(momentTypes)
            if(isCollection){
                slidingTabLayout.update(tabTextColor = resources.getColor(R.color.red_f0142d))
                slidingTabLayout.setTextsize(14f)
                slidingTabLayout.setSelectTextSize(14f)
                slidingTabLayout.setIndicatorHeight(0f)
                layoutTabInfo.setPadding(0,0,0,0)
            }
        }

    }

    fun updateMsgView(momentTypes: List<MomentTypeInfo>) {
        if(isCollection){
            return
        }
        // Each tab index gets a dot count of 1 when that type's isDisplayRed is a yes value, and 0
        // otherwise.
        for (index in momentTypes.indices) {
            TabHelper.updateTabMessageDot(slidingTabLayout, index, false, if (DataUtil.isYes(momentTypes[index].isDisplayRed)) 1 else 0)
        }
    }

    override fun getRefreshLayout(): RefreshLayout? {
        return view?.findViewById(R.id.refreshLayout)
    }

    // Returns null when there is no primary page or when that page is not a RefreshChild fragment.
    override fun getCurrentChild(): RefreshChild? {
        return diyHelper!!.adapter?.getmCurrentPrimaryItem()?.run {
            return@run ((this as? Fragment) as? RefreshChild)
        }
    }

    // Search is forwarded only when the visible page is both a Fragment and a DiyTab; otherwise
    // the call does nothing.
    override fun startSearch() {
        diyHelper?.adapter?.getmCurrentPrimaryItem().let {
            if (it is Fragment && it is DiyTab) {
                it.startSearch()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.layout_staff_promote_moment
    }

}
