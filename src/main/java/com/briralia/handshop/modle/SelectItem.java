/*
 * One selectable type entry read by Jackson: an id, a category, two status codes, a type id and
 * name, and two flags for header rows and selection; setters return this for chaining.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectItem implements Serializable {

    /**
     * Jackson names this property _id after get_id and set_id, so it matches a JSON key spelled
     * with the underscore.
     */
    private Long _id;
    private Long firstCategoryId;
    /**
     * Primitive booleans: absent keys read as false.
     */
    private boolean isHeader;
    private boolean isSelected;
    /**
     * Both status fields are boxed Integers, null when their key is missing; the class gives their
     * values no meaning of its own.
     */
    private Integer oneOpenShopStatus;
    private Integer status;
    private Long typeId;
    private String typeName;

    public Long get_id() {
        return _id;
    }

    public SelectItem set_id(Long _id) {
        this._id = _id;
        return this;
    }

    public Long getFirstCategoryId() {
        return firstCategoryId;
    }

    public SelectItem setFirstCategoryId(Long firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
        return this;
    }

    /**
     * Keeps the JSON key isHeader; without it Jackson would call the property header, and the same
     * holds for isSelected below.
     */
    @JsonProperty("isHeader")
    public boolean isHeader() {
        return isHeader;
    }

    public SelectItem setHeader(boolean isHeader) {
        this.isHeader = isHeader;
        return this;
    }

    @JsonProperty("isSelected")
    public boolean isSelected() {
        return isSelected;
    }

    public SelectItem setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        return this;
    }

    public Integer getOneOpenShopStatus() {
        return oneOpenShopStatus;
    }

    public SelectItem setOneOpenShopStatus(Integer oneOpenShopStatus) {
        this.oneOpenShopStatus = oneOpenShopStatus;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public SelectItem setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Long getTypeId() {
        return typeId;
    }

    public SelectItem setTypeId(Long typeId) {
        this.typeId = typeId;
        return this;
    }

    public String getTypeName() {
        return typeName;
    }

    public SelectItem setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }
}
