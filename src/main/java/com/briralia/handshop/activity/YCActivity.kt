package com.briralia.handshop.activity

import androidx.fragment.app.Fragment
import com.briralia.handshop.mvp.IPresenter

/**
 * A container activity whose hosted page can hand over to the next one in its place
 * ([replaceSelfFragment]); back returns to the previous page.
 */
abstract class YCActivity : BasicAct<IPresenter<*>>() {

    /** Shows [fragment] in place of the hosted one; back returns to the previous page. */
    abstract fun replaceSelfFragment(fragment: Fragment)
}
