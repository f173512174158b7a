/*
 * Pairs an item type and a layout id with the RecyclerView.LayoutManager that arranges a list's
 * items, so one object carries all three. Setters return this for chaining.
 */
package com.briralia.handshop.modle;

import androidx.recyclerview.widget.RecyclerView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** How a DIY list module lays out its items. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiyListInfo implements Serializable {

    public DiyListInfo() {
    }

    public DiyListInfo(Integer itemType, Integer layoutId, RecyclerView.LayoutManager layoutManager) {
        this.itemType = itemType;
        this.layoutId = layoutId;
        this.layoutManager = layoutManager;
    }

    private Integer itemType;
    private Integer layoutId;
    /**
     * A live view object rather than data: RecyclerView refuses a LayoutManager already attached
     * to another RecyclerView, so each list needs its own instance.
     */
    private RecyclerView.LayoutManager layoutManager;

    public Integer getItemType() {
        return itemType;
    }

    public DiyListInfo setItemType(Integer itemType) {
        this.itemType = itemType;
        return this;
    }

    public Integer getLayoutId() {
        return layoutId;
    }

    public DiyListInfo setLayoutId(Integer layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public DiyListInfo setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }
}
