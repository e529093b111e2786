package com.tiagosantos.enchantedviewpager;

import android.support.v4.view.PagerAdapter;

import java.util.List;

/**
 * Stand-in for EnchantedViewPager's adapter, which is not served for this build: a plain
 * PagerAdapter whose subclass supplies the pages.
 */
public abstract class EnchantedViewPagerAdapter extends PagerAdapter {

    public EnchantedViewPagerAdapter(List<?> items) {
    }
}
