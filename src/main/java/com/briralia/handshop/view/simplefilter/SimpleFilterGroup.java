/*
 * Keeps one filter section's choices together with two selections, a confirmed one and a pending
 * one, both starting at the default value. Taps go through setTempSelectSortItem; the filter then
 * calls refreshRealSelectSortItem on confirm or resetTempSelectSortItem on dismiss, so
 * getSelectSortItem changes only when a choice is confirmed.
 */
package com.briralia.handshop.view.simplefilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled set of filter choices with one selection. A tap only changes the pending choice
 * (tempSelectSortItem); it becomes the selection on confirm (refreshRealSelectSortItem) and is
 * thrown away when the filter closes unconfirmed (resetTempSelectSortItem).
 */
public class SimpleFilterGroup {
    private final int filterType;
    private final String title;
    private final List<SimpleFilterItem> sortItemList;
    /**
     * Kept apart from the two selections, so the group's starting choice is still known after they
     * change.
     */
    private final SimpleFilterItem defaultValue;
    private SimpleFilterItem selectSortItem;
    private SimpleFilterItem tempSelectSortItem;

    public SimpleFilterGroup(int filterType, String title, List<? extends SimpleFilterItem> sortItemList,
                             SimpleFilterItem defaultValue) {
        this.filterType = filterType;
        this.title = title;
        // The list is copied, so later changes to the caller's list do not change this group's
        // choices; a null list gives an empty group.
        this.sortItemList = sortItemList == null ? new ArrayList<>() : new ArrayList<>(sortItemList);
        this.defaultValue = defaultValue;
        this.selectSortItem = defaultValue;
        this.tempSelectSortItem = defaultValue;
    }

    public SimpleFilterGroup(String title, List<? extends SimpleFilterItem> sortItemList, SimpleFilterItem defaultValue) {
        // Groups built without a filter type get type 0.
        this(0, title, sortItemList, defaultValue);
    }

    public int getFilterType() {
        return filterType;
    }

    public String getTitle() {
        return title;
    }

    public List<SimpleFilterItem> getSortItemList() {
        return sortItemList;
    }

    public SimpleFilterItem getDefaultValue() {
        return defaultValue;
    }

    public SimpleFilterItem getSelectSortItem() {
        return selectSortItem;
    }

    public SimpleFilterItem getTempSelectSortItem() {
        return tempSelectSortItem;
    }

    public void setTempSelectSortItem(SimpleFilterItem tempSelectSortItem) {
        this.tempSelectSortItem = tempSelectSortItem;
    }

    public void refreshRealSelectSortItem() {
        // Confirming copies the pending choice; from then on, dismissing restores this choice.
        selectSortItem = tempSelectSortItem;
    }

    public void resetTempSelectSortItem() {
        tempSelectSortItem = selectSortItem;
    }
}
