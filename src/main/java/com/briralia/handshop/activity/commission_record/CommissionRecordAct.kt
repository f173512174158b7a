/*
 * Shows the commission record list in a common host screen. When the launching intent names no
 * fragment class, initView fills it with RecordFra and the fixed title before passing on to the
 * parent's initView. RecordFra supplies an empty frame, and its child fragment manager holds the
 * list. startCommissionRecord launches the screen from any Context.
 */
package com.briralia.handshop.activity.commission_record

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.fragment.CommissionRecordListFragment

/** The account's commission records (all statuses), as the commission notices open them. */
class CommissionRecordAct : CommonAct() {

    override fun initView() {
        // A caller that already named a fragment keeps it. Only a bare intent, like the one
        // startCommissionRecord builds, gets RecordFra and TITLE.
        if (intent.getStringExtra(EXTRA_FRAGMENT_CLASS) == null) {
            obtainIntent(intent, RecordFra::class.java, null, TITLE)
        }
        super.initView()
    }

    override fun showIntentTitle(): Boolean = true

    /** Holds the record list (whose view model lives on its parent). */
    class RecordFra : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = View.generateViewId() }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Only an empty container gets a new list, built with argument 0. A list already held
            // there is kept rather than replaced.
            if (childFragmentManager.findFragmentById(view.id) == null) {
                childFragmentManager.beginTransaction().replace(view.id, CommissionRecordListFragment.newInstance(0)).commit()
            }
        }
    }

    companion object {
        const val TITLE = "返佣记录"

        @JvmStatic
        fun startCommissionRecord(context: Context) {
            val intent = Intent(context, CommissionRecordAct::class.java)
            // A non-Activity context has no task to start into, so startActivity needs the
            // new-task flag from it.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
