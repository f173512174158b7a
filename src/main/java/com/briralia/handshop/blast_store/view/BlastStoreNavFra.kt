/*
 * Shows one of the blast store screens in a Compose navigation graph. The route string travels in
 * the fragment's arguments, and setContentView turns it back into the screen the graph starts at.
 * Graph reports each destination change to BlastStoreNavHost and hands its controller to the
 * screens through LocalNav. Several destinations read their data from the previous back stack
 * entry's saved state handle rather than from route arguments, so the screen that navigates must
 * store the value there before it navigates.
 */
package com.briralia.handshop.blast_store.view

import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.blast_store.route.Screen
import com.briralia.handshop.blast_store.model.RedBagData
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.view.store_release.StoreRelease
import com.briralia.handshop.blast_store.view.video_preview.VideoPreview
import com.briralia.handshop.blast_store.vm.StoreReleaseVM
import com.briralia.handshop.blast_store.view.store_setting.AddWorks
import com.briralia.handshop.blast_store.view.store_setting.BlastStoreCodeSetting
import com.briralia.handshop.blast_store.view.store_setting.RedBagPaySuccess
import com.briralia.handshop.blast_store.view.store_setting.RedBagRecRecordList
import com.briralia.handshop.blast_store.view.store_setting.RedBagSetting
import com.briralia.handshop.blast_store.vm.BSCSettingVM
import com.briralia.handshop.blast_store.view.store_setting.RedBagSettingList
import com.briralia.handshop.utils.startCommon

/**
 * Hosts the blast store navigation graph, opened at the screen it is started with.
 */
class BlastStoreNavFra : BaseComposeFragment() {

    companion object {
        private const val EXTRA_ROUTE = "EXTRA_ROUTE"

        /**
         * Only the route string is stored, under EXTRA_ROUTE, and setContentView reads it back by
         * the same key.
         */
        fun start(context: Context, screen: BlastStoreNavHost.Screen) {
            BlastStoreNavFra::class.java.startCommon(context, Bundle().apply {
                putString(EXTRA_ROUTE, screen.route)
            })
        }
    }

    @Composable
    override fun setContentView() {
        // If the fragment was opened without arguments or without a route, ofRoute receives null.
        Graph(BlastStoreNavHost.Screen.ofRoute(arguments?.getString(EXTRA_ROUTE)))
    }

    @Composable
    private fun Graph(startScreen: BlastStoreNavHost.Screen) {
        val navController = rememberNavController()
        // Keyed on the controller, so the listener is added once for each controller. On dispose
        // it is removed and null is reported as the route, so the last destination is not reported
        // after the graph leaves the composition.
        DisposableEffect(navController) {
            val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
                BlastStoreNavHost.onRouteChanged(destination.route)
            }
            navController.addOnDestinationChangedListener(listener)
            onDispose {
                navController.removeOnDestinationChangedListener(listener)
                BlastStoreNavHost.onRouteChanged(null)
            }
        }
        // Screens take the controller from LocalNav to navigate, so it is not passed to each Main.
        CompositionLocalProvider(BlastStoreNavHost.LocalNav provides navController) {
            NavHost(navController = navController, startDestination = startScreen.route) {
                composable(Screen.StoreRelease.route) {
                    // The activity's view model, which the video preview also reaches.
                    StoreRelease.instance.Main(viewModel<StoreReleaseVM>(requireActivity()))
                }
                // "index" comes from the route as an Int, and the list comes from the previous
                // entry's saved state under LIST. A missing index gives 0 and a missing list gives
                // an empty one.
                composable(
                    BlastStoreNavHost.Screen.VideoPreview.route,
                    arguments = listOf(navArgument("index") { type = NavType.IntType })
                ) { entry ->
                    val list = navController.previousBackStackEntry?.savedStateHandle
                        ?.get<ArrayList<VideoData>>(BlastStoreNavHost.Screen.VideoPreview.LIST)
                    VideoPreview.instance.Main(entry.arguments?.getInt("index") ?: 0, list.orEmpty())
                }
                composable(Screen.BlastStoreCodeSettingScreen.route) {
                    BlastStoreCodeSetting.instance.Main()
                }
                // getBackStackEntry throws when the code settings entry is not on the back stack.
                // runCatching turns that case into null, so AddWorks then starts with an empty
                // selection.
                composable(Screen.AddWorksScreen.route) {
                    // Opened from the code settings, whose view model keeps the categories checked before.
                    val settings = runCatching { navController.getBackStackEntry(Screen.BlastStoreCodeSettingScreen.route) }
                        .getOrNull()?.let { viewModel<BSCSettingVM>(it) }
                    // Main lays out the label tabs above the category list, one under the other.
                    Column {
                        AddWorks.instance.Main(selIds = settings?.currentSelectLabelList?.toList() ?: ArrayList())
                    }
                }
                composable(Screen.LongVideoUploadGuideScreen.route) {
                    LongVideoUploadGuide().Main()
                }
                composable(Screen.RedBagSettingScreen.route) {
                    RedBagSetting().Main()
                }
                // The paid red bag is read from the entry that navigated here, under PAID_RED_BAG.
                // If none was stored, a default RedBagData() is shown.
                composable(Screen.RedBagPaySuccessScreen.route) {
                    val paid = navController.previousBackStackEntry?.savedStateHandle
                        ?.get<RedBagData>(BSCSettingVM.PAID_RED_BAG)
                    RedBagPaySuccess().Main(paid ?: RedBagData())
                }
                composable(Screen.RedBagSettingListScreen.route) { entry ->
                    // RedBagPaySuccess pops back here with "refresh" set, so the list reloads once.
                    val refresh = entry.savedStateHandle.get<Boolean>("refresh") ?: false
                    // Main's callback writes the flag back to this entry's own handle, which lets
                    // the reload flag be reset.
                    RedBagSettingList().Main(refresh) { entry.savedStateHandle["refresh"] = it }
                }
                // redPacketId arrives as a string and is parsed here. A missing or non-numeric id
                // becomes 0.
                composable(
                    Screen.RED_BAG_DETAILS.route,
                    arguments = listOf(navArgument("redPacketId") { type = NavType.StringType })
                ) { entry ->
                    val id = entry.arguments?.getString("redPacketId")?.toLongOrNull() ?: 0L
                    RedBagRecRecordList().Main(id)
                }
            }
        }
    }
}
