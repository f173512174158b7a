package com.youth.banner.listener;

/** Stand-in for Banner 1.x's click listener (com.youth.banner, not served by Maven Central): the clicked page's index. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
