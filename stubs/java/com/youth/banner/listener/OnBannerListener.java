package com.youth.banner.listener;

/**
 * Stand-in for the banner library's click listener: told the position of the page clicked.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
