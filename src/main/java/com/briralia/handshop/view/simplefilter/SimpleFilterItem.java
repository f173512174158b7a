package com.briralia.handshop.view.simplefilter;

/**
 * One choice of a {@link SimpleFilterGroup}: the text shown in the filter grid and the value that
 * the list sends with its request (null means "no condition").
 */
public class SimpleFilterItem {
    private String itemName;
    private Long itemValue;

    public SimpleFilterItem() {
    }

    public SimpleFilterItem(String itemName, Long itemValue) {
        this.itemName = itemName;
        this.itemValue = itemValue;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Long getItemValue() {
        return itemValue;
    }

    public void setItemValue(Long itemValue) {
        this.itemValue = itemValue;
    }
}
