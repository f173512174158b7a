package com.briralia.handshop.fragment

import androidx.fragment.app.Fragment

/**
 * The account's own moments; a [HomeMomentFragment] of the account's own source (3) inside it
 * makes its type tabs from these counts.
 */
class PersonalMomentsFragment : Fragment() {
    var shareVedioNum: Int = 0
    var shareImgNum: Int = 0
    var shareLiveNum: Int = 0
}
