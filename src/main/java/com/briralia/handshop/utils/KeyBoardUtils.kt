/*
 * Shows or hides the soft keyboard through the InputMethodManager of the given context, or of the
 * view's own context when none is given. Opening first focuses the view. The delayed variant waits
 * on an Rx timer and then opens on the main thread. Closing uses a window token taken from a view,
 * passed in directly, or read from the activity's focused view or decor view. A null view, token
 * or activity makes each call do nothing.
 */
package com.briralia.handshop.utils

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/** Shows and hides the soft keyboard. */
object KeyBoardUtils {

    private fun imm(context: Context?): InputMethodManager? =
        context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    @JvmStatic
    fun openKeybord(editText: View?, context: Context?) {
        editText ?: return
        // The view must take focus first, because showSoftInput acts on the focused view.
        editText.requestFocus()
        imm(context ?: editText.context)?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun openKeybord(context: Context?, editText: EditText?) = openKeybord(editText as View?, context)

    /** Opens the keyboard a moment later, once the view is shown. */
    @JvmStatic
    @JvmOverloads
    fun openKeybordDelay(editText: View?, context: Context?, delayMillis: Long = 200) {
        editText ?: return
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe { openKeybord(editText, context) }
    }

    @JvmStatic
    fun openKeybordDelay(context: Context?, editText: EditText?) = openKeybordDelay(editText as View?, context)

    @JvmStatic
    fun closeKeybord(editText: View?, context: Context?) {
        editText ?: return
        imm(context ?: editText.context)?.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    @JvmStatic
    fun closeKeybord(context: Context?, token: IBinder?) {
        token ?: return
        imm(context)?.hideSoftInputFromWindow(token, 0)
    }

    @JvmStatic
    fun closeKeybord(activity: Activity?) {
        activity ?: return
        // Without a focused view, the decor view's token is used, since hiding needs a token from
        // the window.
        val focus = activity.currentFocus ?: activity.window?.decorView ?: return
        imm(activity)?.hideSoftInputFromWindow(focus.windowToken, 0)
    }
}
