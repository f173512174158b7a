package com.briralia.handshop.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import io.reactivex.Observable

/*
 * Opening screens: a fragment class hosted in one of the container activities (CommonAct, or
 * SampleFragmentContainerActivity), with or without waiting for its result, and the title passed
 * to them in the extra "activity_title".
 */

const val EXTRA_ACTIVITY_TITLE = "activity_title"

private fun Context?.orTop(): Context =
    this ?: MApplication.getInstance().topAct ?: MApplication.getInstance()

private fun Context?.fragmentActivity(): FragmentActivity =
    (this?.findActivity() ?: MApplication.getInstance().topAct) as FragmentActivity

private fun Context.findActivity(): Activity? {
    var c: Context? = this
    while (c != null) {
        if (c is Activity) return c
        c = (c as? ContextWrapper)?.baseContext
    }
    return null
}

/**
 * The extras a caller adds when opening a fragment in a container: an Intent that also takes
 * Bundle-style puts. What it holds goes into the fragment's arguments.
 */
class CommonArgs : Intent() {
    fun putLong(key: String, value: Long): CommonArgs = apply { putExtra(key, value) }
    fun putInt(key: String, value: Int): CommonArgs = apply { putExtra(key, value) }
    fun putString(key: String, value: String?): CommonArgs = apply { putExtra(key, value) }
    fun putBoolean(key: String, value: Boolean): CommonArgs = apply { putExtra(key, value) }
    fun putSerializable(key: String, value: java.io.Serializable?): CommonArgs = apply { putExtra(key, value) }
    fun putParcelable(key: String, value: android.os.Parcelable?): CommonArgs = apply { putExtra(key, value) }
}

private fun withArgs(argument: Bundle?, block: (CommonArgs.(CommonArgs) -> Unit)?): Bundle {
    val args = argument ?: Bundle()
    if (block != null) {
        val extra = CommonArgs()
        extra.block(extra)
        extra.extras?.let { args.putAll(it) }
    }
    return args
}

private fun hostIntent(host: Class<out Activity>, context: Context?, frag: Class<out Fragment>, argument: Bundle?, title: String?): Intent {
    val args = argument ?: Bundle()
    if (title != null && !args.containsKey(EXTRA_ACTIVITY_TITLE)) args.putString(EXTRA_ACTIVITY_TITLE, title)
    val intent = Intent(context.orTop(), host)
    CommonAct.obtainIntent(intent, frag, args, title)
    intent.putCommTitle(title)
    return intent
}

/** Opens the fragment in CommonAct. */
fun Class<out Fragment>.startCommon(
    context: Context?, argument: Bundle? = null, title: String? = null, block: (CommonArgs.(CommonArgs) -> Unit)? = null
) {
    ViewUtils.startActivity(commonIntent(this, context, withArgs(argument, block), title), context.orTop())
}

@JvmName("startCommonOf")
fun startCommon(
    frag: Class<out Fragment>, context: Context?, argument: Bundle? = null, title: String? = null,
    block: (CommonArgs.(CommonArgs) -> Unit)? = null
) = frag.startCommon(context, argument, title, block)

/** The intent that opens the fragment in CommonAct. */
@JvmName("commonIntentOf")
fun commonIntent(frag: Class<out Fragment>, context: Context?, argument: Bundle? = null, title: String? = null): Intent =
    hostIntent(CommonAct::class.java, context, frag, argument, title)

fun Class<out Fragment>.commonIntent(context: Context?, argument: Bundle? = null, title: String? = null): Intent =
    commonIntent(this, context, argument, title)

/** Opens the fragment in CommonAct and gives its result. */
fun Class<out Fragment>.startCommonResult(
    context: Context?, argument: Bundle? = null, title: String? = null, block: (CommonArgs.(CommonArgs) -> Unit)? = null
): Observable<ActivityResultInfo> {
    val act = context.fragmentActivity()
    return ActivityResultUtil(act).startForResult(commonIntent(this, act, withArgs(argument, block), title))
}

@JvmName("startCommonResultOf")
fun startCommonResult(
    frag: Class<out Fragment>, context: Context?, argument: Bundle? = null, title: String? = null,
    block: (CommonArgs.(CommonArgs) -> Unit)? = null
): Observable<ActivityResultInfo> = frag.startCommonResult(context, argument, title, block)

/** The intent that opens the fragment in SampleFragmentContainerActivity. */
fun obtainIntentWithSampleAct(frag: Class<out Fragment>, context: Context?, title: String? = null, bundle: Bundle? = null): Intent =
    hostIntent(SampleFragmentContainerActivity::class.java, context, frag, bundle, title)

/** Opens the fragment in SampleFragmentContainerActivity (note: the title comes before the bundle). */
fun Class<out Fragment>.startWithSampleAct(activity: Context?, title: String? = null, bundle: Bundle? = null) {
    ViewUtils.startActivity(obtainIntentWithSampleAct(this, activity, title, bundle), activity.orTop())
}

@JvmName("startWithSampleActOf")
fun startWithSampleAct(frag: Class<out Fragment>, activity: Context?, title: String? = null, bundle: Bundle? = null) =
    frag.startWithSampleAct(activity, title, bundle)

/** Opens the fragment in SampleFragmentContainerActivity and gives its result. */
fun Class<out Fragment>.startWithSampleActResult(activity: Context?, title: String? = null, bundle: Bundle? = null): Observable<ActivityResultInfo> {
    val act = activity.fragmentActivity()
    return ActivityResultUtil(act).startForResult(obtainIntentWithSampleAct(this, act, title, bundle))
}

@JvmName("startWithSampleActResultOf")
fun startWithSampleActResult(frag: Class<out Fragment>, activity: Context?, title: String? = null, bundle: Bundle? = null): Observable<ActivityResultInfo> =
    frag.startWithSampleActResult(activity, title, bundle)

/** An intent for the activity class. */
fun Class<out Activity>.intent(context: Context?): Intent = Intent(context.orTop(), this)

@JvmName("intentOf")
fun intent(cls: Class<out Activity>, context: Context?): Intent = cls.intent(context)

inline fun <reified T : Activity> Context.intent(): Intent = Intent(this, T::class.java)

/** An intent for the activity, with its extras put in the block. */
inline fun <reified T : Activity> Context.intent(block: Intent.() -> Unit): Intent = Intent(this, T::class.java).apply(block)

inline fun <reified T : Activity> Fragment.intent(): Intent = Intent(requireContext(), T::class.java)

@JvmName("intentOf")
inline fun <reified T : Activity> intent(context: Context?): Intent =
    Intent(context ?: MApplication.getInstance(), T::class.java)

/** Puts the title a container activity shows. */
fun Intent.putCommTitle(title: String?): Intent = putExtra(EXTRA_ACTIVITY_TITLE, title)

@JvmName("putCommTitleOf")
fun putCommTitle(intent: Intent, title: String?): Intent = intent.putCommTitle(title)

fun Bundle.putTitle(title: String?): Bundle = apply { putString(EXTRA_ACTIVITY_TITLE, title) }

fun Intent.putTitle(title: String?): Intent = putCommTitle(title)

/** The title passed to this screen, or the default. */
fun Bundle?.getTitle(def: String? = null): String? = this?.getString(EXTRA_ACTIVITY_TITLE)?.takeIf { it.isNotEmpty() } ?: def

fun Fragment.getCommTitle(def: String? = null): String =
    (arguments.getTitle() ?: activity?.intent?.getStringExtra(EXTRA_ACTIVITY_TITLE)?.takeIf { it.isNotEmpty() } ?: def) ?: ""

fun Activity.getCommTitle(def: String? = null): String =
    (intent?.getStringExtra(EXTRA_ACTIVITY_TITLE)?.takeIf { it.isNotEmpty() } ?: intent?.extras.getTitle() ?: def) ?: ""

@JvmName("getCommTitleOf")
fun getCommTitle(fragment: Fragment, def: String? = null): String = fragment.getCommTitle(def)

/** A fragment of the class with the arguments (given, then filled by the block). */
fun <T : Fragment> Class<T>.newInstance(args: Bundle? = null, valuBlock: Bundle.(Bundle) -> Unit = {}): T =
    getDeclaredConstructor().newInstance().apply { arguments = (args ?: Bundle()).apply { valuBlock(this) } }

/** Whether the activity is the main (tabs) screen. */
fun Activity?.isMainActivity(): Boolean = this is YCMainActivity

@JvmName("isMainActivityOf")
fun isMainActivity(activity: Activity?): Boolean = activity.isMainActivity()

/** The activity a view sits in. */
val View.getActivity: FragmentActivity?
    @JvmName("activityOfView") get() = context.findActivity() as? FragmentActivity

fun View.getGetActivity(): FragmentActivity? = getActivity

/** The activity behind a context (ext.requireActivity is the same for a context that is there). */
val Context?.requireActivity: FragmentActivity
    get() = (this?.findActivity() ?: MApplication.getInstance().topAct) as FragmentActivity
