package com.briralia.handshop.fragment

/** The single-image poster, as the poster of a seckill goods. */
class SeckillPosterFragment : PosterShareFragment()
