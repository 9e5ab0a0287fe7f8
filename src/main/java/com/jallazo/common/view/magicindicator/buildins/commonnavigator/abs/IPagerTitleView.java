package com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs;

/**
 * One tab title: told when it becomes the selected tab and when it stops being it.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
