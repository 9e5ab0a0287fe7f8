/*
 * Registers one anonymous OnPageChangeListener on the pager. Each event goes first to the
 * indicator and then to the optional extra listener, so the tabs have already moved when the extra
 * listener runs.
 */
package com.jallazo.common.view.magicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Ties a MagicIndicator to a ViewPager: page events move the tabs; a second listener, if given,
 * hears the same events.
 */
public class MagicIndicatorHelper {

    public static void bind(MagicIndicator indicator, ViewPager viewPager) {
        bind(indicator, viewPager, null);
    }

    /**
     * Each call adds a new listener and returns nothing to remove it by, so binding the same pair
     * twice delivers every event twice.
     */
    public static void bind(final MagicIndicator indicator, ViewPager viewPager, final ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }
}
