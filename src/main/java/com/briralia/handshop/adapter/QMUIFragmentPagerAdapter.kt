package com.briralia.handshop.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of fragments made by [createFragment]; remembers the page that is shown now. */
abstract class QMUIFragmentPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var mCurrentPrimaryItem: Fragment? = null

    abstract fun createFragment(position: Int): Fragment

    override fun getItem(position: Int): Fragment = createFragment(position)

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        mCurrentPrimaryItem = `object` as? Fragment
    }

    /** The page shown now; null before the pager has shown one. */
    fun getmCurrentPrimaryItem(): Fragment? = mCurrentPrimaryItem
}
