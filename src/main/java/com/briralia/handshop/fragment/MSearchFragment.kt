package com.briralia.handshop.fragment

import android.content.Context
import android.os.Bundle
import com.briralia.handshop.utils.startCommon

/**
 * The search page of any list: it hosts a new list of the class the caller names, with the
 * arguments the caller gives it, and hands each search to that list.
 */
class MSearchFragment : SearchFragment() {

    companion object {
        private const val EXTRA_LIST_CLASS = "SEARCH_LIST_CLASS"
        private const val EXTRA_LIST_ARGS = "SEARCH_LIST_ARGS"

        /** Opens the search page over a list of [listClass] made with [args]. */
        fun start(context: Context, listClass: Class<out ListViewFragment<*, *>>, args: Bundle) {
            MSearchFragment::class.java.startCommon(context, Bundle().apply {
                putSerializable(EXTRA_LIST_CLASS, listClass)
                putBundle(EXTRA_LIST_ARGS, args)
            })
        }
    }

    @Suppress("UNCHECKED_CAST")
    private val listClass: Class<out ListViewFragment<*, *>>
        get() = requireArguments().getSerializable(EXTRA_LIST_CLASS) as Class<out ListViewFragment<*, *>>

    override fun getSearchTag(): String = listClass.name

    override fun getfragment(): ListViewFragment<*, *> {
        val listArgs = requireArguments().getBundle(EXTRA_LIST_ARGS)
        return listClass.getDeclaredConstructor().newInstance().apply { arguments = listArgs }
    }
}
