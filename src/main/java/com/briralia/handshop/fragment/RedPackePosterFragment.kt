package com.briralia.handshop.fragment

/** The single-image poster, as the poster of a red packet expert activity. */
class RedPackePosterFragment : PosterShareFragment()
