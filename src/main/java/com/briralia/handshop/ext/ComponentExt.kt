package com.briralia.handshop.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.StatusBarUtil
import io.reactivex.Observable
import kotlin.reflect.KProperty

/* Helpers on activities, fragments, view models, live data and Compose. */

private fun Context.findActivity(): Activity? {
    var c: Context? = this
    while (c != null) {
        if (c is Activity) return c
        c = (c as? ContextWrapper)?.baseContext
    }
    return null
}

/** The activity behind a context (the top activity when it has none). */
val Context.requireActivity: FragmentActivity
    get() = (findActivity() ?: MApplication.getInstance().topAct) as FragmentActivity

val View.requireActivity: FragmentActivity
    get() = context.requireActivity

/** The activity behind a context, called as a function. */
fun Context.requireActivity(): FragmentActivity = requireActivity

/** The activity behind a context, or null. */
val Context.activity: FragmentActivity?
    get() = findActivity() as? FragmentActivity

/** Handles Back while the fragment's view lives. */
fun Fragment.handleOnBackPressed(block: () -> Unit) = handleOnBackPressed(this, block)

@JvmName("handleOnBackPressedOf")
fun handleOnBackPressed(fragment: Fragment, block: () -> Unit) {
    fragment.requireActivity().onBackPressedDispatcher.addCallback(fragment, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = block()
    })
}

/** A view model shared by the fragments of the activity. */
inline fun <reified T : ViewModel> Fragment.actViewModels(): Lazy<T> = activityViewModels()

/** The view model of the top-most parent fragment (the activity's when there is none). */
inline fun <reified T : ViewModel> Fragment.topParentVM(): Lazy<T> = lazy {
    var top: Fragment = this
    while (top.parentFragment != null) top = top.parentFragment!!
    val owner: ViewModelStoreOwner = if (top === this) requireActivity() else top
    ViewModelProvider(owner)[T::class.java]
}

inline fun <reified T : ViewModel> ViewModelStoreOwner.lazyViewModel(): Lazy<T> =
    lazy { ViewModelProvider(this)[T::class.java] }

/** Live data that also serves as a property delegate of its value. */
class LiveDataDelegate<T>(value: T) : com.briralia.handshop.vm.liveData.LiveDataProperty<T>(value)

fun <T> getLiveDataDelegate(value: T): LiveDataDelegate<T> = LiveDataDelegate(value)

/** Observes while the fragment's view lives. */
fun <T> LiveData<T>.observeFraResume(fragment: Fragment, block: (T) -> Unit) {
    observe(fragment.viewLifecycleOwner, Observer { block(it) })
}

/** Follows every event of the lifecycle until it is destroyed. */
fun Lifecycle.autoObserver(block: (Lifecycle, LifecycleOwner, Lifecycle.Event) -> Unit) {
    val lifecycle = this
    addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            block(lifecycle, source, event)
            if (event == Lifecycle.Event.ON_DESTROY) lifecycle.removeObserver(this)
        }
    })
}

/** Closes the container the fragment was opened in, handing back the result when there is one. */
fun Fragment.closeGhostFragment(data: Intent? = null) {
    val act = activity ?: return
    act.setResult(if (data != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
    act.finish()
}

/** Opens an H5 page. */
fun Activity.startWebAct(url: String?, title: String? = null) {
    if (title == null) WebActivity.start(this, url, true) else WebActivity.start(this, url, title)
}

/** Opens an H5 page and gives what it hands back. */
fun FragmentActivity.startWebActForResult(url: String?, title: String? = null): Observable<ActivityResultInfo> =
    ActivityResultUtil(this).startForResult(WebActivity.obtainIntent(this, url, title ?: ""))

/** Starts the intent and gives its result. */
fun Intent.startCommonResult(act: FragmentActivity): Observable<ActivityResultInfo> = ActivityResultUtil(act).startForResult(this)

@JvmName("startCommonResultOf")
fun startCommonResult(intent: Intent, act: FragmentActivity): Observable<ActivityResultInfo> = intent.startCommonResult(act)

/** Replaces the fragment in the container. */
fun FragmentManager.replace(containerId: Int, fragment: Fragment) {
    beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
}

/** On a main-screen tab: colours the status bar. */
fun Fragment.setStatusBarColorIfYCMainActivity(color: Int) {
    val act = activity as? YCMainActivity ?: return
    StatusBarUtil.setColor(act, color, 0)
}

/** On a main-screen tab: dark (true) or light status bar text. */
fun Fragment.setStatusBarColorIfYCMainActivity(lightMode: Boolean) {
    val act = activity as? YCMainActivity ?: return
    if (lightMode) StatusBarUtil.setLightMode(act) else StatusBarUtil.setDarkMode(act)
}

@JvmName("setStatusBarColorIfYCMainActivityOf")
fun setStatusBarColorIfYCMainActivity(fragment: Fragment, color: Int) = fragment.setStatusBarColorIfYCMainActivity(color)

/** The status bar's height. */
@Composable
fun statusHeight(): Dp = with(LocalDensity.current) { StatusBarUtil.getStatusBarHeight(LocalContext.current).toDp() }

/** Pixels as Compose dp. */
fun Int.pxToDp(context: Context): Dp = (this / context.resources.displayMetrics.density).dp

@JvmName("pxToDpOf")
fun pxToDp(px: Int, context: Context): Dp = px.pxToDp(context)

/** The modifier with the block applied when the condition holds. */
fun Modifier.ifRun(condition: Boolean, block: Modifier.() -> Modifier): Modifier = if (condition) block() else this

/** The flow with the block applied when the condition holds. */
fun <T> kotlinx.coroutines.flow.Flow<T>.ifRun(condition: Boolean, block: kotlinx.coroutines.flow.Flow<T>.() -> kotlinx.coroutines.flow.Flow<T>) =
    if (condition) block() else this

/** A dialog of the layout; the block sets up its view. */
fun buildSimpleDialog(layoutId: Int, context: Context, block: (View, SimpleDialog) -> Unit): SimpleDialog =
    LayoutSimpleDialog().apply {
        layout = layoutId
        setup = { block(contentRoot(this), this) }
    }

/** A dialog of a binding layout; the block sets up its binding. */
@JvmName("buildSimpleBindingDialog")
fun <T : ViewDataBinding> buildSimpleDialog(layoutId: Int, context: Context, block: (T, SimpleDialog) -> Unit): SimpleDialog =
    LayoutSimpleDialog().apply {
        layout = layoutId
        setup = {
            val root = contentRoot(this)
            val binding: T = DataBindingUtil.getBinding(root) ?: DataBindingUtil.bind(root)!!
            block(binding, this)
        }
    }

/**
 * The dialog [buildSimpleDialog] makes: a named class, since the fragment manager shows no
 * anonymous fragment; its layout and setup are kept as fields.
 */
class LayoutSimpleDialog : SimpleDialog() {
    var layout: Int = 0
    var setup: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a turn of the phone, a restored process) without what it was
        // shown with: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun getLayoutId(): Int = layout

    override fun initView() {
        super.initView()
        setup?.invoke()
    }
}

private fun contentRoot(dialog: SimpleDialog): View =
    dialog.view ?: dialog.dialog!!.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
