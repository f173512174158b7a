package com.briralia.handshop.blast_store.route

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavHostController

/**
 * The routes of the blast store screens under the top-level name the screens use (a type alias
 * would not reach [BlastStoreNavHost.Screen]'s nested objects).
 */
object Screen {
    val StoreRelease get() = BlastStoreNavHost.Screen.StoreRelease
    val BlastStoreCodeSettingScreen get() = BlastStoreNavHost.Screen.BlastStoreCodeSettingScreen
    val AddWorksScreen get() = BlastStoreNavHost.Screen.AddWorksScreen
    val RedBagSettingListScreen get() = BlastStoreNavHost.Screen.RedBagSettingListScreen
    val RedBagSettingScreen get() = BlastStoreNavHost.Screen.RedBagSettingScreen
    val LongVideoUploadGuideScreen get() = BlastStoreNavHost.Screen.LongVideoUploadGuideScreen
    val RedBagPaySuccessScreen get() = BlastStoreNavHost.Screen.RedBagPaySuccessScreen
    val RED_BAG_DETAILS get() = BlastStoreNavHost.Screen.RED_BAG_DETAILS
}

/**
 * The routes and shared state of the blast store screens' navigation graph (shown by
 * BlastStoreNavFra). Screens reach the graph's controller through [localNav] (or [LocalNav] /
 * [getLocalNav]); [currentRoute] is the route on top of the stack.
 */
object BlastStoreNavHost {

    val LocalNav = staticCompositionLocalOf<NavHostController> {
        error("BlastStoreNavHost.LocalNav is read outside the blast store graph")
    }

    val localNav: NavHostController
        @Composable @JvmName("currentLocalNav") get() = LocalNav.current

    @Composable
    fun getLocalNav(): NavHostController? = LocalNav.current

    /** The route of the screen on top of the graph, null while no graph is shown. */
    var currentRoute: String? = null
        private set

    /** Called by the graph's host when the top destination changes (null when it goes). */
    fun onRouteChanged(route: String?) {
        currentRoute = route
    }

    sealed class Screen(val route: String) {
        object StoreRelease : Screen("store_release")
        object BlastStoreCodeSettingScreen : Screen("blast_store_code_setting")
        object AddWorksScreen : Screen("add_works")
        object RedBagSettingListScreen : Screen("red_bag_setting_list")
        object RedBagSettingScreen : Screen("red_bag_setting")
        object LongVideoUploadGuideScreen : Screen("long_video_upload_guide")

        /** Shown once a red bag set on the code is paid for (the red bag comes in the form's saved state). */
        object RedBagPaySuccessScreen : Screen("red_bag_pay_success")

        /** The receive records of one red bag; the route carries the red bag's id. */
        object RED_BAG_DETAILS : Screen("red_bag_details/{redPacketId}") {
            fun createRoute(redPacketId: Any?) = "red_bag_details/$redPacketId"
        }

        /** The video preview of the store release's works, opened at the [index]th; the works come in the opener's saved state. */
        object VideoPreview : Screen("video_preview/{index}") {
            const val LIST = "videoPreviewList"
            fun createRoute(index: Int) = "video_preview/$index"
        }

        companion object {
            fun ofRoute(route: String?): Screen = listOf(
                StoreRelease, BlastStoreCodeSettingScreen, AddWorksScreen, RedBagSettingListScreen,
                RedBagSettingScreen, LongVideoUploadGuideScreen, RedBagPaySuccessScreen, RED_BAG_DETAILS, VideoPreview
            ).firstOrNull { it.route == route } ?: StoreRelease
        }
    }

    /** Events of the store release list (sent through RxBus). */
    class StoreRelease {
        /** The release list's videos changed elsewhere and its rows are to be redrawn. */
        class StoreReleaseUpdateData
    }
}
