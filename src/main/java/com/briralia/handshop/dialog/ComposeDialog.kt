package com.briralia.handshop.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

/**
 * A dialog whose content is [ComposableContent]. It reports what the content passes to [onNext];
 * the stream completes when the dialog is dismissed.
 */
abstract class ComposeDialog<T> : BaseDialogFragment<T>() {

    @Composable
    abstract fun ComposableContent()

    override fun getLayoutId(): Int = 0

    override fun initView() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(inflater.context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { ComposableContent() }
        }
    }

    /** Closes the dialog without a report; the stream completes. */
    fun onComplete() {
        dismissAllowingStateLoss()
    }

    /** The dialog's content view, once it is created. */
    val contentView: View
        get() = requireView()

    /** Reports [t] to the subscriber of [rxShow] and closes the dialog. */
    fun complete(t: T) {
        onObserverDataChange(t)
        dismissAllowingStateLoss()
    }

    /** Reports [t] to the subscriber of [rxShow]. */
    fun onNext(t: T) {
        onObserverDataChange(t)
    }
}
