package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for EnchantedViewPager, which is not served for this build: a plain ViewPager. The
 * scale and alpha page effects are not drawn.
 */
public class EnchantedViewPager extends ViewPager {

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void useScale() {
    }

    public void useAlpha() {
    }
}
