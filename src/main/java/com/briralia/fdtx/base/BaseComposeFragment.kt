/*
 * Hosts a Compose page in the base fragment's view flow: createContentView supplies a ComposeView
 * that draws the subclass's setContentView. onCreate reads the title argument, and the final
 * initView hands the arguments to the overload that subclasses override. showLoading lays a
 * full-size overlay with a centred spinner over a FrameLayout root, and hideLoading takes it off
 * again. loadingView is the one overlay both of them share.
 */
package com.briralia.fdtx.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.mvp.IPresenter

/**
 * A page drawn with Compose: its content is [setContentView]. [initView] gets the page's
 * arguments; [activityTitle] is the title it was opened with ("activity_title").
 */
abstract class BaseComposeFragment : BaseFragment<IPresenter<*>>() {

    /** The "activity_title" argument. */
    var activityTitle: String? = null

    private var loadingView: View? = null

    @Composable
    abstract fun setContentView()

    override fun layoutId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityTitle = arguments?.getString("activity_title")
    }

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(inflater.context).apply {
            // The composition is freed when the fragment's view tree is destroyed, not when the
            // fragment itself is.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { setContentView() }
        }
    }

    final override fun initView() {
        initView(arguments)
    }

    /** Called with the page's arguments once the views exist. */
    open fun initView(savedInstanceState: Bundle?) {
    }

    /** Shows a progress indicator over the page until [hideLoading]. */
    fun showLoading() {
        // If the root is not a FrameLayout, the call does nothing.
        val root = view as? FrameLayout ?: return
        // A second call while the overlay shows adds nothing, so a single hideLoading removes it.
        if (loadingView != null) {
            return
        }
        val progress = FrameLayout(root.context).apply {
            addView(
                ProgressBar(root.context),
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }
        root.addView(
            progress,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        loadingView = progress
    }

    fun hideLoading() {
        // If the overlay is already detached, only the field is cleared.
        loadingView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        loadingView = null
    }

    override fun onDestroyView() {
        // Dropping the reference means showLoading on a recreated view adds a fresh overlay
        // instead of returning early.
        loadingView = null
        super.onDestroyView()
    }
}
