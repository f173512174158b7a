package com.briralia.handshop.fragment

/** The single-image poster, as the poster of a marketing activity. */
class MarketingActivityPosterFragment : PosterShareFragment()
