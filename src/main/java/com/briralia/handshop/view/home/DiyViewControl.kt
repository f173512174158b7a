/*
 * Builds the native home-page views from a list of DiyModule descriptions, choosing each view by
 * the module's name string and filling it from the module's data object. createUI sends each
 * module into one of three containers: the scrolling content, a fixed bottom bar or a floating
 * bottom area. Views that show server statistics observe LiveData on the shared DiyVM and then
 * register their request with it, and loadData hands back the function the view model builds for
 * the queued requests. clearRequest empties the view model's delayed request list. Grid and list
 * navigation modules are bound by the inner MenuAdapter, whose item type selects both the row
 * layout and the binding steps.
 */
package com.briralia.handshop.view.home

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.briralia.handshop.Config
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.adapter.BaseMultiItemAdapter
import com.briralia.handshop.diy.DiyComprehensiveNavData
import com.briralia.handshop.diy.IntegratedNavigationBarFra
import com.briralia.handshop.ext.setStyle
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.modle.home.CreateRedEnvelope
import com.briralia.handshop.modle.home.DataOverview
import com.briralia.handshop.modle.home.DiyModule
import com.briralia.handshop.modle.home.FixButtonInfo
import com.briralia.handshop.modle.home.HeaderInfo
import com.briralia.handshop.modle.home.JumpMenuItem
import com.briralia.handshop.modle.home.SplitLine
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.dip2px
import com.briralia.handshop.utils.getDp
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.radius
import com.briralia.handshop.utils.shadowProvider
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.GridDividerItemDecoration
import com.briralia.handshop.view.OrgLiveStatusLayout
import com.briralia.handshop.view.shadowlayout.ShadowLayout
import com.briralia.handshop.vm.DiyVM
import com.briralia.handshop.vm.base.AppLiveData
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import org.json.JSONObject

/**
 * Every view, LiveData observer and jump created here uses this fragment for its context, its
 * activity or its lifecycle, so the create methods may only run while the fragment is attached.
 */
class DiyViewControl(val fragment: Fragment) {
    /**
     * Created on first access and then reused by every module. requireContext throws if the
     * fragment is not attached at that moment, and init receives the fragment lifecycle before any
     * request is added.
     */
    val diyVm by lazy {
        viewModel(DiyVM::class.java, fragment).apply { init(fragment.lifecycle, fragment.requireContext()) }
    }

    /**
     * Shared by every MenuAdapter created in createRecyclerView. It casts the clicked item to
     * JumpMenuItem, so only adapters holding JumpMenuItem data may use it. Replacing it affects
     * only adapters built afterwards, because each adapter reads it once when it is created.
     */
    var onItemClickListener:OnItemClickListener =OnItemClickListener { adapter, view, position ->
        val jumpMenuItem = adapter.getItem(position) as JumpMenuItem
        CheckFunctionAuthorityHelper.jump(jumpMenuItem, fragment.requireActivity())
    }

    companion object {

        /**
         * Full width and wrap-content height, with 5dp above and below and padding dp on the start
         * and end sides.
         */
        fun createDefMarginLayoutParams(): LayoutParams {
            return createDefMarginLayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }

        /**
         * Same vertical margins as createDefMarginLayoutParams but no side margins, for views that
         * must span the full width.
         */
        fun createDefTBMarginLayoutParams(): LayoutParams {
            return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = DesityUtil.dip2px(5f)
                bottomMargin = DesityUtil.dip2px(5f)
            }
        }
        /**
         * Caller-sized variant that keeps the 5dp top and bottom margins and adds no horizontal
         * inset.
         */
        fun createDefTBMarginLayoutParams(width: Int, height: Int): LayoutParams {
            return LayoutParams(width, height).apply {
                topMargin = DesityUtil.dip2px(5f)
                bottomMargin = DesityUtil.dip2px(5f)
            }
        }

        /**
         * Every margin is given in dp and converted through DesityUtil.dip2px. At a density of 3
         * this gives 15px top and bottom and 30px start and end.
         */
        fun createDefMarginLayoutParams(width: Int, height: Int): LayoutParams {
            return LayoutParams(width, height).apply {
                topMargin = DesityUtil.dip2px(5f)
                bottomMargin = DesityUtil.dip2px(5f)
                marginStart = DesityUtil.dip2px(padding)
                marginEnd = DesityUtil.dip2px(padding)
            }
        }
        /**
         * Horizontal inset in dp shared by the layout helpers and the width arithmetic in this
         * class. Changing it moves both the margins and every computed image or cell width.
         */
        const val padding: Float = 10f
    }

    /**
     * Both bottom containers are optional. When one is null, modules routed to it are dropped
     * without error, because of the safe call.
     */
    fun createUI(
        containerView: LinearLayout,
        bottomViewContainer: LinearLayout? = null,
        bottomFloatViewContainer: LinearLayout? = null,
        diyModuleList: List<DiyModule>,
    ) {
        // Modules are added in list order, so the order of the server list is the order on screen
        // within each container. "xcIcon" and "button" modules never reach the main container.
        diyModuleList.forEach { diyModule ->
            if (diyModule.name == "xcIcon") {
                bottomFloatViewContainer?.addView(createBottomFloatView(diyModule))
            } else if (diyModule.name == "button") {
                bottomViewContainer?.addView(createBottomFixView(diyModule))
            } else {
                containerView.addView(createUI(diyModule))
            }
        }

    }

    /**
     * Maps one module name to its view. Each branch casts diyModule.data to the type that branch
     * expects, so a module whose data has another type throws ClassCastException here. Names not
     * listed return null.
     */
    fun createUI(diyModule: DiyModule): View? {
        return when (diyModule.name) {

            "banner" -> createBanner(diyModule)
            "pictureInfo" -> createImage(diyModule)
            "carouselImg" -> createBannerList(diyModule)

            "commonList" -> createRecyclerView(diyModule)

            "title" -> createModuleTitle(diyModule)
            "followCapture" -> HomeFollowCaptureView(fragment.requireActivity(), diyModule)
            "orgCard" -> HomeDiyBSCard(fragment, diyModule)
            "diyForm" -> HomeDiyFrom( fragment, diyModule)
            "orgAccount" -> AccountBalanceView(fragment.requireActivity(), diyModule)
            "bossDataInfo" -> ShopDataStatisticsView(fragment.requireActivity(), diyModule)
            "shopInfo" -> ShopInfoView(fragment.requireActivity(), (diyModule.data as HeaderInfo).apply {
                // Copies the module's top margin into the HeaderInfo before ShopInfoView receives
                // it, so the header data also carries the module's spacing.
                topMargin = diyModule.topMargin
            })
            "iconList" -> SettingTileContainerView(fragment.requireActivity(), diyModule)
            "staffDataInfo" -> StaffDataStatisticsView(fragment.requireActivity(), diyModule)
            "appDiyData" -> createShopStatistics(diyModule)

            "orderData" -> createHomeOrderStatistic(diyModule)
            "privateLiveModule" -> StaffLivingPromoteView(fragment.requireContext(), null).apply {
                // Starts hidden with padding dp side margins, and refresh() is called as soon as
                // the view is built.
                visibility = View.GONE
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    marginStart = dip2px(padding)
                    marginEnd = dip2px(padding)
                }
                refresh()
            }
            "appDiyLive" -> DiyLiveListView(fragment, diyModule)

            "notice" -> NotificationView(fragment)
            "splitLine" -> createSplitline(diyModule)
            "peopleCenter" -> UserInfoView(fragment.requireActivity(), diyModule)
            "createRedEnvelope" -> ComposeView(fragment.requireActivity()).apply {setContent{
                RedEnvelopeTemplate(fragment.requireContext(), diyModule.data as CreateRedEnvelope)
            } }
            "zcXcx" -> RegisterWechatAppView(fragment.requireActivity())
            "living" -> HomeDiyLiveView(fragment, diyModule)
            "video" -> HomeDiyVideoView(fragment, diyModule)
            "productData" -> createGoodsStatistic(diyModule)
            "activityPlan" -> createHomeActivityPlanView(diyModule)
            "mallAuthModule" -> ComposeView(fragment.requireContext()).apply {setContent{
                MallAuthView(fragment.requireActivity()).MainView()
            } }
            "redEnvelopeTemplate" -> ComposeView(fragment.requireContext()).apply {setContent{
                RedEnvelopTemplateList(  fragment.requireContext(), diyModule.data as List<String>)
            } }
            else -> null
        }
    }


    /**
     * The data must be a JumpMenuItem. The result is a 75dp square image that opens the item's
     * jump target when tapped.
     */
    fun createBottomFloatView(diyModule: DiyModule): View {
        val jumpMenuItem = diyModule.data as JumpMenuItem

        val imageView = ImageView(fragment.requireContext())
        imageView.layoutParams = LinearLayout.LayoutParams(DesityUtil.dip2px(75f), DesityUtil.dip2px(75f)).apply {
            // idx "2" pins the icon to the start side. Any other value, including null, pins it to
            // the end side.
            this.gravity = if (jumpMenuItem.idx == "2") Gravity.START else Gravity.END
            marginEnd = DesityUtil.dip2px(10f)
            marginStart = DesityUtil.dip2px(10f)
            bottomMargin = DesityUtil.dip2px(10f)
        }
        // Requests a thumbnail sized 75 by 75 to match the 75dp view.
        ImageProxy.loadOssTumbnail(jumpMenuItem.imgUrl, imageView, intArrayOf(75,75), 0)

        imageView.setOnClickListener {
            CheckFunctionAuthorityHelper.jump(jumpMenuItem, fragment.requireActivity())
        }
        return imageView
    }

    /**
     * The data must be a FixButtonInfo. Its buttonWidth and buttonYuan values are percentages, and
     * the button height is fixed at 40dp.
     */
    fun createBottomFixView(
        diyModule: DiyModule
    ): View {
        val fixButtonInfo = diyModule.data as FixButtonInfo
        val height = DesityUtil.dip2px(40f)
        // Width is a share of the screen width in pixels. For example, 1080px with buttonWidth 80
        // gives 1080 * 80 / 100f = 864f.
        val width = fragment.resources.displayMetrics.widthPixels * fixButtonInfo.buttonWidth / 100f
        // height / 2 is integer division, done before the multiply. At a 120px height with
        // buttonYuan 50 this is 60 * 50 / 100f = 30f, and buttonYuan 100 gives a radius of half
        // the height.
        val radius = height / 2 * fixButtonInfo.buttonYuan / 100f
        return CustomBgButton(fragment.requireContext()).apply {
            setStyle {
                BottomFixStyle(width, height, fixButtonInfo, radius)
            }
            setOnClickListener {
                // A null jump makes the click do nothing. Otherwise startJump receives an empty
                // string as its third argument.
                fixButtonInfo.jump?.apply { CheckFunctionAuthorityHelper.startJump(this, fragment.requireActivity(),"") }
            }
        }
    }

    /**
     * Empties the view model's delayRequestlist, which holds requests added by earlier createUI
     * calls.
     */
    fun clearRequest(){
        diyVm.delayRequestlist.clear()
    }

    /**
     * diyVm.loadData() is called immediately and its returned function is passed on without being
     * run. The caller decides when to invoke it, usually after createUI has added every statistics
     * request.
     */
    fun loadData(): () -> Unit = diyVm.loadData()



    /**
     * The module data must be a List<DataOverview>. That list and the item layout are handed to
     * ShopStatisticsViewControl, which fills the RecyclerView.
     */
    private fun createShopStatistics(diyModule: DiyModule): View {
        val recyclerView = RecyclerView(fragment.requireContext())

        val control = ShopStatisticsViewControl(
            recyclerView,
            layoutId = R.layout.item_home_order_statistics,
            diyModule.data as List<DataOverview>
        )

        // The request is added on the view model while the view is built. The matching LiveData
        // observed below delivers its result to this control.
        diyVm.addRequestShopStatistics()

        // Observed with the fragment as lifecycle owner, so updates stop when the fragment's
        // lifecycle is destroyed.
        diyVm.shopStatisticsLiveData.observe(fragment) {
            control.setShopStatistics(it)
        }

        return recyclerView.apply {
            // The left and right margins repeat the 10dp start and end margins already set by
            // createDefMarginLayoutParams.
            layoutParams = createDefMarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                leftMargin = DesityUtil.dip2px(10f)
                rightMargin = DesityUtil.dip2px(10f)
            }
        }
    }

    /**
     * The data must be a SplitLine. Drawing is left entirely to HomeDiySplitLineView.createLine.
     */
    private fun createSplitline(diyModule: DiyModule): View {

        return HomeDiySplitLineView.createLine(fragment.requireContext(), diyModule.data as SplitLine)
    }

    /**
     * Image with width-to-height ratio proportion. When imgSpacing is 2 it is inset by padding dp
     * on each side, otherwise it is full width. Touches can go to a hot zone or to the whole-image
     * jump.
     */
    private fun createImage(diyModule: DiyModule): View {
        val jumpMenuItem = diyModule.data as JumpMenuItem
        val imageView = ImageView(fragment.requireContext())
        // A proportion of zero makes width / proportion infinite, and the Int conversion then
        // clamps the height to Int.MAX_VALUE.
        val proportion = (jumpMenuItem.proportion).toFloat()
        var width = Config.screenWidth
        val height: Int
        // At 1080px width and a density of 3, imgSpacing 2 gives 1080 - 60 = 1020px width. With
        // proportion 2 the height is 510px.
        imageView.layoutParams = if (jumpMenuItem.imgSpacing == 2) {
            width -= DesityUtil.dip2px(padding * 2)
            height = (width / proportion).toInt()
            LayoutParams(width, height).apply {
                leftMargin = DesityUtil.dip2px(10f)
                rightMargin = DesityUtil.dip2px(10f)
            }
        } else {
            // Full-width branch. The same example gives 1080 / 2 = 540px, and width keeps the
            // screen width for the hot-zone mapping below.
            height = (width / proportion).toInt()
            LayoutParams(LayoutParams.MATCH_PARENT, height)
        }
        // The placeholder is shown while loading. Both listener methods return false, so Glide
        // still sets the drawable or error image itself.
        ImageProxy.with(fragment.requireContext()).prepareLoad(
            jumpMenuItem.imgUrl,
            R.drawable.ic_default_color
        ).into(imageView, object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // FIT_XY is set only once a real image is ready, so the placeholder keeps the
                // view's default scale type.
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                return false
            }
        })
        // 点击位置落在热区内时按热区跳转
        imageView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // On finger-up the touch point and the computed width and height go to
                // anchorClick. A non-null result is opened with the item title and the event is
                // consumed, so the click listener below does not fire.
                jumpMenuItem.anchorClick(event.x, event.y, width, height)?.let {
                    CheckFunctionAuthorityHelper.jump(it, fragment.requireActivity(), jumpMenuItem.title)
                    return@setOnTouchListener true
                }
            }
            // Returning false for every other event, and for taps outside any hot zone, lets
            // normal click handling run the whole-image jump.
            return@setOnTouchListener false
        }
        imageView.setOnClickListener {
            CheckFunctionAuthorityHelper.jump(jumpMenuItem, fragment.requireActivity())
        }
        return imageView
    }

    /**
     * A single image with 10dp side margins that opens its JumpMenuItem when tapped. It differs
     * from createImage by having no hot zones.
     */
    private fun createBanner(diyModule: DiyModule): View {
        val jumpMenuItem = diyModule.data as JumpMenuItem
        val imageView = ImageView(fragment.requireContext())
        val proportion = (jumpMenuItem.proportion).toFloat()
        // Only the height uses this width, which subtracts three insets. At 1080px and a density
        // of 3 with proportion 3, it gives (1080 - 90) / 3 = 330px.
        val width = Config.screenWidth - DesityUtil.dip2px(padding * 3)
        val height = (width / proportion).toInt()
        imageView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height).apply {
            leftMargin = DesityUtil.dip2px(10f)
            rightMargin = DesityUtil.dip2px(10f)
        }
        ImageProxy.with(fragment.requireContext()).prepareLoad(
            jumpMenuItem.imgUrl,
            R.drawable.ic_default_color
        ).into(imageView, object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // Same deferred FIT_XY switch as in createImage, keeping the placeholder
                // unstretched.
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                return false
            }
        })

        imageView.setOnClickListener {
            CheckFunctionAuthorityHelper.jump(jumpMenuItem, fragment.requireActivity())
        }
        return imageView
    }

    /**
     * The data must be a JumpMenuItem. titleStyle 1 selects view_home_title_a, and any other value
     * selects view_home_title_b.
     */
    private fun createModuleTitle(diyModule: DiyModule): View {
        val jumpMenuItem = diyModule.data as JumpMenuItem

        val titleStyle = if (jumpMenuItem.titleStyle == 1) R.layout.view_home_title_a else R.layout.view_home_title_b

        val contentView = LayoutInflater.from(fragment.requireContext()).inflate(titleStyle, null)
        contentView.layoutParams = createDefMarginLayoutParams()

        val title = contentView.findViewById<TextView>(R.id.tvTitle)
        val subTitle = contentView.findViewById<TextView>(R.id.tvSubTitle)

        title.text = jumpMenuItem.title
        // Each colour is applied only when ColorUtil.checkColor accepts the string. Otherwise the
        // layout's colour stays.
        if (ColorUtil.checkColor(jumpMenuItem.titleColor)) {
            title.setTextColor(Color.parseColor(jumpMenuItem.titleColor))
        }
        if (ColorUtil.checkColor(jumpMenuItem.subTitleColor)) {
            subTitle.setTextColor(Color.parseColor(jumpMenuItem.subTitleColor))
        }
        // An empty or null subtitle leaves the subtitle view at whatever visibility the layout
        // defines.
        if (!TextUtils.isEmpty(jumpMenuItem.subTitle)) {
            subTitle.visibility = View.VISIBLE
            subTitle.text = jumpMenuItem.subTitle
        }
        return contentView
    }

    /**
     * Registers the success observer first and then adds the request, so the LiveData result
     * reaches this view. Title and font size come from the module's JumpMenuItem.
     */
    private fun createHomeOrderStatistic(diyModule: DiyModule): HomeOrderStatistic {
        val homeOrderStatistic = HomeOrderStatistic(fragment.requireActivity())
        // appObserve is given only onSuccess, so this view gets data only through that callback.
        // setData can receive a null JSONObject.
        diyVm.orderStatisticsLiveData.appObserve(fragment, object : AppLiveData.AppObserver<JSONObject> {
            override fun onSuccess(data: JSONObject?) {
                homeOrderStatistic.setData(data)
            }
        })
        val jumpMenuItem = (diyModule.data as JumpMenuItem)
        homeOrderStatistic.setTitle(jumpMenuItem.title, jumpMenuItem.fontSize)
        diyVm.addRequestOrderStatistics()
        return homeOrderStatistic
    }

    /**
     * Same pattern as createHomeOrderStatistic, using the goods statistics LiveData and request.
     */
    private fun createGoodsStatistic(diyModule: DiyModule): GoodsManagerView {
        val goodsManagerView = GoodsManagerView(fragment.requireActivity())
        diyVm.goodsManagerStatisticsLiveData.appObserve(fragment, object : AppLiveData.AppObserver<JSONObject> {
            override fun onSuccess(data: JSONObject?) {
                goodsManagerView.setData(data)
            }
        })
        val jumpMenuItem = (diyModule.data as JumpMenuItem)
        goodsManagerView.setTitle(jumpMenuItem.title, jumpMenuItem.fontSize)
        diyVm.addRequestGoodsStatistice()
        return goodsManagerView
    }

    /**
     * Same pattern as createHomeOrderStatistic, using the activity plan LiveData and request.
     */
    private fun createHomeActivityPlanView(diyModule: DiyModule): ActivityPlanView {
        val activityPlanView = ActivityPlanView(fragment.requireActivity())
        diyVm.activityPlanLiveData.appObserve(fragment, object : AppLiveData.AppObserver<JSONObject> {
            override fun onSuccess(data: JSONObject?) {
                activityPlanView.setData(data)
            }
        })
        val jumpMenuItem = (diyModule.data as JumpMenuItem)
        activityPlanView.setTitle(jumpMenuItem.title, jumpMenuItem.fontSize)
        diyVm.addRequestActivityPlan()
        return activityPlanView
    }

    /**
     * The data must be a List<JumpMenuItem>. The same list feeds both the banner images and the
     * click lookup, so a banner position always indexes the item that was shown.
     */
    private fun createBannerList(diyModule: DiyModule): View {
        val imageList = diyModule.data as List<JumpMenuItem>

        // Inflated with the application context rather than the fragment's context.
        val contentView = LayoutInflater.from(MApplication.getInstance()).inflate(R.layout.view_home_banner, null)
        // Shadows the companion padding. This local value is already in pixels: padding dp when
        // imgSpacing is 2, otherwise 0.
        val padding = if (diyModule.imgSpacing == 2) dip2px(DiyViewControl.padding) else 0
        contentView.setPadding(padding, 0, padding, 0)
        val banner = contentView.findViewById<Banner>(R.id.homeBanner)
        val width = Config.screenWidth - padding * 2
        // The height follows a fixed divisor of the inner width. At 1080px with 30px padding on
        // each side this gives 1020 / 2.6538463 ≈ 384px.
        val height = (width / 2.6538463f).toInt()
        banner.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)
        banner.setImages(imageList)
            .setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                    ImageProxy.with(context).prepareLoad(
                        (path as JumpMenuItem).imgUrl,
                        R.drawable.ic_default_color
                    ).into(imageView)
                }
            })
            .setDelayTime(3000)
            .setOnBannerListener {
                // it is the zero-based position of the tapped page in imageList.
                val jumpMenuItem = imageList.get(it)
                CheckFunctionAuthorityHelper.jump(jumpMenuItem, fragment.requireActivity())
            }
            .start()
        return contentView
    }

    /**
     * The data must be a List<JumpMenuItem>. assistType "functionList" picks the grid layout with
     * a vertical title, and any other value picks the horizontal-title variant.
     */
    private fun createRecyclerView(diyModule: DiyModule): View {
        val rootView: View = LayoutInflater.from(fragment.requireContext())
            .inflate(
            if (diyModule.assistType == "functionList") R.layout.view_home_car_grid_navigation else R.layout.view_home_car_grid_navigation_title_horizontal,
            null
        )
        rootView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DesityUtil.dip2px(10f)
            rightMargin = DesityUtil.dip2px(10f)
            topMargin = DesityUtil.dip2px(5f)
            bottomMargin = DesityUtil.dip2px(5f)
        }

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // Nested scrolling is off and overscroll is disabled, so this list does not scroll on its
        // own inside the home container.
        recyclerView.isNestedScrollingEnabled = false

        // Each item's itemType picks one of the layouts registered in MenuAdapter. Clicks go
        // through the shared onItemClickListener.
        val adapter = MenuAdapter(diyModule.data as List<JumpMenuItem>)
        adapter.onItemClickListener = onItemClickListener

        // rowCount is used as the GridLayoutManager span count, so 4 gives four cells per row.
        // Zero or a negative value falls back to a single vertical list.
        if (diyModule.rowCount > 0) {
            recyclerView.layoutManager = GridLayoutManager(fragment.requireContext(), diyModule.rowCount)
            // The 8dp gaps are added only for "commonList" modules with isShadow 1 and a style
            // other than 2. Every other grid gets no decoration.
            val space = if (diyModule.name == "commonList" && diyModule.name != "iconNavigation" && diyModule.isShadow == 1 && diyModule.style != 2) 8 else 0
            if (space > 0) {
                recyclerView.addItemDecoration(GridDividerItemDecoration(space.getDp().toInt(), 0, false, false))
            }
        } else {
            recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext())
        }
        recyclerView.adapter = adapter

        // Style 2 gives the block a white rounded background and shows the title row only when the
        // title or subtitle is non-empty.
        if (diyModule.style == 2) {
            rootView.background = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.bg_white_8_radius)
            // The bottom padding view's visibility comes from whether assistType is
            // "iconNavigation".
            rootView.findViewById<View>(R.id.viewBottomPadding).visibility =  (diyModule.assistType == "iconNavigation").getVisible()
            if (!TextUtils.isEmpty(diyModule.title)) {
                rootView.findViewById<View>(R.id.layoutTitle).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.tvTitle).apply {
                    text = diyModule.title
                    // Server font sizes are halved before being set in sp. fontSize 28 gives 14f.
                    textSize = (diyModule.fontSize / 2).toFloat()
                    setTextColor(ColorUtil.parseColor(diyModule.titleColor, R.color.black_222222))
                }
            }
            // A subtitle alone also reveals the title row, even when the title is empty.
            if (!TextUtils.isEmpty(diyModule.subTitle)) {
                rootView.findViewById<View>(R.id.layoutTitle).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.tvSubTitle).apply {
                    visibility = View.VISIBLE
                    text = diyModule.subTitle
                    textSize = (diyModule.subFontSize / 2).toFloat()
                    setTextColor(ColorUtil.parseColor(diyModule.subTitleColor, R.color.gray_aaaaaa))
                }
            }
        }

        // isShadow 2 adds 1dp of padding on every side and applies shadowProvider to the whole
        // block.
        if (diyModule.isShadow == 2) {
            rootView.setPadding(1.getDp().toInt(), 1.getDp().toInt(), 1.getDp().toInt(), 1.getDp().toInt())
            rootView.shadowProvider(0, 0.1f, 0f, 0f, )
        }

        return rootView
    }




    /**
     * Inner class so that binding can reach fragment and diyVm. The item type comes from each
     * JumpMenuItem's itemType.
     */
    inner class MenuAdapter(data: List<JumpMenuItem>) :
        BaseMultiItemAdapter<JumpMenuItem, BaseViewHolder>(data) {

        /**
         * Registers item type codes against row layouts. Types 8 and 9 are the style-2 variants of
         * 3 and 2.
         */
        init {
            addItemType(1,R.layout.item_home_icon_navigation)
            addItemType(2,R.layout.item_home_fun_navigation)
            addItemType(9,R.layout.item_home_fun_navigation_style2)
            addItemType(3,R.layout.item_home_fun_live_navigation)
            addItemType(8,R.layout.item_home_fun_live_navigation_style2)
            addItemType(4,R.layout.item_home_fun_navigation_max)
            addItemType(5,R.layout.item_img_matrix_navigation)
            addItemType(6,R.layout.item_more_fun_list_style1)
            addItemType(7,R.layout.item_more_fun_list_style2)
        }

        /**
         * Loads the icon into R.id.ivIcon for every type before the per-type branch. Types not
         * matched below get only that icon.
         */
        override fun convert(helper: BaseViewHolder, jumpMenuItem: JumpMenuItem) {
            val ivIcon = helper.getView<ImageView>(R.id.ivIcon)
            ImageProxy.with(fragment.requireContext()).prepareLoad(
                jumpMenuItem.imgUrl,
                R.drawable.ic_default_color
            ).into(ivIcon, object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Both callbacks return false, so Glide sets the drawable and placeholder as
                    // usual. Neither callback changes anything.
                    return false
                }
            })
            // Every field set in a branch is reset in that same branch, because row holders are
            // reused between items of the same type.
            when (jumpMenuItem.itemType) {
                1 -> {
                    setGridViewCommon(helper, jumpMenuItem)
                }
                6,7,9 -> {
                    // Hides the divider on the last row only for type 7. With 4 items that is
                    // position 3.
                    if (jumpMenuItem.itemType == 7 && helper.adapterPosition == itemCount - 1) {
                        helper.setVisible(R.id.bottomLine, false)
                    }
                    setGridViewCommon(helper, jumpMenuItem)
                }
                2 -> {
                    setGridViewCommon(helper, jumpMenuItem)
                    setGridViewItemBackground(helper, jumpMenuItem)
                    helper.getView<ShadowLayout>(R.id.shadowLayout).let {
                        if (jumpMenuItem.isShadow == 2) {
                            it.setmShadowLimit(DesityUtil.dip2px(5f))
                        }
                    }
                }
                // Type 3 skips setGridViewCommon. Its title goes to the live status layout, and
                // the cast requires the row's root view to be a ShadowLayout.
                3 -> {
                    setGridViewItemBackground(helper, jumpMenuItem)
                    if (jumpMenuItem.isShadow == 2) {
                        (helper.itemView as ShadowLayout).setmShadowLimit(DesityUtil.dip2px(5f))
                    }
                    setLiveStatus(helper, jumpMenuItem)
                }
                4 -> {
                    setGridViewCommon(helper, jumpMenuItem)
                    val tvLabel = helper.getView<TextView>(R.id.tvLabel)
                    val shadowLayout = helper.getView<ShadowLayout>(R.id.shadowLayout)
                    // 8dp on each side is removed from the cell width unless isShadow is 2, in
                    // which case the shadow limit takes the space instead.
                    var horizontalPadding = DesityUtil.dip2px(8f) * 2
                    setGridViewItemBackground(helper, jumpMenuItem)
                    if (jumpMenuItem.isShadow == 2) {
                        horizontalPadding = 0
                        shadowLayout.setmShadowLimit(DesityUtil.dip2px(5f))
                    } else {
                        shadowLayout.setPadding(0, DesityUtil.dip2px(2f), 0, 0)

                        val layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                        tvLabel.layoutParams = layoutParams
                    }
                    // 动态改变宽高:通过Layoutparams方式；更改图标大小

                    val width = (Config.screenWidth - DesityUtil.dip2px(padding * 3) - horizontalPadding) / 3
                    // At 1080px and a density of 3 without shadow, the cell width is (1080 - 90 -
                    // 48) / 3 = 314px. Its height is 314 / 0.8333333 ≈ 376px and the icon height
                    // is 314 / 2.1153846 ≈ 148px.
                    shadowLayout.layoutParams = FrameLayout.LayoutParams(width, (width / 0.8333333f).toInt())
                    ivIcon.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (width / 2.1153846f).toInt())
                    ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
                5 -> {
                    // Two images per row. (1080 - 60) / 2 = 510px wide, and proportion 1.5 gives
                    // 340px high.
                    val width = ((Config.screenWidth - DesityUtil.dip2px(padding * 2)) / 2)
                    val height = (width / jumpMenuItem.proportion.toFloat()).toInt()
                    ivIcon.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height)
                    ivIcon.scaleType = ImageView.ScaleType.FIT_XY
                }
                // Type 8 shows only the live status and label, with no background or shadow
                // handling.
                8 -> {
                    setLiveStatus(helper, jumpMenuItem)
                }
            }
        }

        /**
         * 获取直播状态信息
         */
        private fun setLiveStatus(helper: BaseViewHolder, jumpMenuItem: JumpMenuItem) {
            // The label text comes straight from cornerMark, without the jump's cornerMarkerCount
            // check used in setGridViewCommon.
            val tvLabel = helper.getView<TextView>(R.id.tvLabel)
            setLable(tvLabel, jumpMenuItem.cornerMark)
            val liveStatusLayout = helper.getView<OrgLiveStatusLayout>(R.id.liveStatusLayout)
            liveStatusLayout.setTvTitle(jumpMenuItem.title)
            // Every bind of a type 3 or 8 row adds another observer with the fragment as owner.
            // All of them receive each live update.
            diyVm.liveBroadcastLiveData.observe(fragment) {
                liveStatusLayout.setLiveInfo(it)
            }
            // Unlike the other requests, the function returned here is invoked immediately during
            // binding.
            diyVm.addRequestGetLiveInfo().invoke()
        }

        /**
         * 设置导航item背景属性
         */
        private fun setGridViewItemBackground(helper: BaseViewHolder, jumpMenuItem: JumpMenuItem) {
            // radius() is applied before the background colour. An invalid colour string leaves
            // the layout's own background.
            val contentLayout = helper.getView<QMUIRoundLinearLayout>(R.id.contentLayout)
            contentLayout.radius()
            if (ColorUtil.checkColor(jumpMenuItem.backGroundColor)) {
                contentLayout.setBackgroundColor(Color.parseColor(jumpMenuItem.backGroundColor))
            }
        }

        /**
         * 设置导航item公共属性
         */
        private fun setGridViewCommon(helper: BaseViewHolder, jumpMenuItem: JumpMenuItem) {
            val tvSubTitle = helper.getView<TextView>(R.id.tvSubTitle)
            val tvTitle = helper.getView<TextView>(R.id.tvTitle)
            // A positive jump total replaces the subtitle except in type 6, where the total goes
            // to tvTotal instead. For example, total 12 shows "12" as the subtitle in type 1 and
            // "(12)" in type 6.
            val subTitle = if (jumpMenuItem.jump.total > 0 && jumpMenuItem.itemType != 6) {
                jumpMenuItem.jump.total.toString()
            } else {
                jumpMenuItem.subTitle
            }
            setSubTitle(tvTitle, tvSubTitle, jumpMenuItem.title, subTitle)
            val tvLabel = helper.getView<TextView>(R.id.tvLabel)
            // A non-empty jump.cornerMarkerCount takes priority over the item's static cornerMark.
            if (!jumpMenuItem.jump.cornerMarkerCount.isNullOrEmpty()) {
                setLable(tvLabel, jumpMenuItem.jump.cornerMarkerCount)
            } else {
                setLable(tvLabel, jumpMenuItem.cornerMark)
            }
            // tvTotal is cleared when the total is zero or negative, so a reused row never keeps
            // an old count.
            if (jumpMenuItem.itemType == 6) {
                helper.setText(R.id.tvTotal, if (jumpMenuItem.jump.total > 0) "(${jumpMenuItem.jump.total})" else "")
            }
        }

        /**
         * The subtitle is hidden explicitly when empty, so a recycled row does not show the
         * previous item's text.
         */
        private fun setSubTitle(tvTitle: TextView, tvSubTitle: TextView, title: String?, subTitle: String?) {
            tvTitle.text = title
            if (!TextUtils.isEmpty(subTitle)) {
                tvSubTitle.visibility = View.VISIBLE
                tvSubTitle.text = subTitle
            } else {
                tvSubTitle.visibility = View.GONE
            }
        }

        /**
         * The label is shown only for non-empty text. Otherwise it is set to GONE for the same
         * recycling reason.
         */
        private fun setLable(tvLable: TextView, cornerMark: String?) {
            if (!TextUtils.isEmpty(cornerMark)) {
                tvLable.visibility = View.VISIBLE
                tvLable.text = cornerMark
            } else {
                tvLable.visibility = View.GONE
            }
        }
    }


    /**
     * Separate from createUI. It returns the navigation fragment only when the module data is
     * DiyComprehensiveNavData, and null for any other data.
     */
    fun createNavigationBar(diyModule: DiyModule): IntegratedNavigationBarFra? {
        return when (val data = diyModule.data)  {
            is DiyComprehensiveNavData -> IntegratedNavigationBarFra.create(data)
            else -> null
        }
    }
}
