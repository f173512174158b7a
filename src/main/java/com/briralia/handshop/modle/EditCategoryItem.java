/*
 * Pairs a category with a flag saying whether it is to be removed from the edited list. Each
 * setter returns the object, so calls can be chained.
 */
package com.briralia.handshop.modle;

import com.briralia.handshop.modle.Res.CategoryItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EditCategoryItem implements Serializable {

    private CategoryItem categoryItem;
    private boolean isDelete;

    public CategoryItem getCategoryItem() {
        return categoryItem;
    }

    public EditCategoryItem setCategoryItem(CategoryItem categoryItem) {
        this.categoryItem = categoryItem;
        return this;
    }

    @JsonProperty("isDelete")
    public boolean isDelete() {
        return isDelete;
    }

    public EditCategoryItem setDelete(boolean isDelete) {
        this.isDelete = isDelete;
        return this;
    }
}
