package com.briralia.handshop.view.simplefilter;

/**
 * A category choice: the category id and its type decide which request condition is set, and
 * the item value carries the category id itself.
 */
public class DataFilterItem extends SimpleFilterItem {
    private int categoryId;
    private Integer type;

    public DataFilterItem(int categoryId, Integer type, String itemName, Long itemValue) {
        super(itemName, itemValue);
        this.categoryId = categoryId;
        this.type = type;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public Integer getType() {
        return type;
    }
}
