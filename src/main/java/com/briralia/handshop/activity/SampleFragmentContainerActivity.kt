package com.briralia.handshop.activity

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ActivitySampleFragmentContainerBinding

/**
 * A plain container for one fragment, filled like [CommonAct] through [CommonAct.obtainIntent].
 * Its title bar shows the title it was started with (or the fragment's own,
 * [com.briralia.handshop.fragment.BaseFragment.setActivityTitle]); a right-hand drawer
 * ([R.id.layoutMenu] in [R.id.drawerLayout]) is there for fragments that fill it.
 */
class SampleFragmentContainerActivity : CommonAct() {

    var binding: ActivitySampleFragmentContainerBinding? = null

    override fun layoutId(): Int = R.layout.activity_sample_fragment_container

    override fun initView() {
        binding = DataBindingUtil.bind(findViewById(R.id.drawerLayout)!!)
        // The user cannot swipe the (usually empty) drawer open; a fragment opens it in code.
        findViewById<DrawerLayout>(R.id.drawerLayout)!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        super.initView()
    }

    override fun showIntentTitle(): Boolean = true

    override fun showTitleBar(title: String?) {
        val titleBar = binding?.titleBar ?: return
        if (title.isNullOrEmpty()) {
            titleBar.visibility = View.GONE
        } else {
            titleBar.visibility = View.VISIBLE
            titleBar.setTitle(title)
        }
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        binding?.titleBar?.setTitle(title)
    }
}
