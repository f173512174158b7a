package com.briralia.handshop.holder

import androidx.fragment.app.FragmentManager

/**
 * Holds the fragment manager of an activity ([GhostInterface]) whose pages are shown over it.
 */
class GhostHolder private constructor(val fragmentManager: FragmentManager) {

    companion object {
        @JvmStatic
        fun init(fragmentManager: FragmentManager): GhostHolder = GhostHolder(fragmentManager)
    }
}
