/*
 * Models one entry of a sort or filter list as read from JSON: a display name, number and string
 * type codes, a type id, a list of ids, a status and a value, plus the selected and expanded flags
 * the list toggles. The constructors set the name, type and selected flag. Everything else goes
 * through setters that return this, so an entry can be built in one chained expression.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** A choice of a sort or filter list; a kind of SelectItem, so the single-choice lists and pop-ups show it. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SortItem extends SelectItem implements Serializable {

    /**
     * The no-argument form lets Jackson create an entry before filling it from JSON.
     */
    public SortItem() {
    }

    public SortItem(String typeName) {
        this.typeName = typeName;
    }

    public SortItem(String typeName, Integer type) {
        // Delegates with selected false, so new SortItem("x", 1) starts unselected.
        this(typeName, type, false);
    }

    /** The same flag as {@link #isSelected()}, under the name some lists use. */
    public boolean getSelect() {
        return isSelected();
    }

    /**
     * Writes the same boolean as setSelected and returns this; the nullable isSelect field is not
     * touched.
     */
    public SortItem setSelect(boolean select) {
        return setSelected(select);
    }

    public SortItem(String typeName, Integer type, boolean isSelected) {
        this.typeName = typeName;
        this.type = type;
        this.isSelected = isSelected;
    }

    private List<Long> ids;
    private boolean isExpand;
    private boolean isSelected;
    private Integer status;
    private String strType;
    private Integer type;
    private Long typeId;
    private String typeName;
    private String value;
    /**
     * A separate, nullable flag from isSelected, read and written only by getIsSelect and
     * setIsSelect; null means it was never set.
     */
    private Boolean isSelect;
    private Long _id;

    public List<Long> getIds() {
        return ids;
    }

    public SortItem setIds(List<Long> ids) {
        this.ids = ids;
        return this;
    }

    /**
     * Without this name Jackson would drop the is prefix and use the key "expand"; with it the
     * JSON key stays "isExpand".
     */
    @JsonProperty("isExpand")
    public boolean isExpand() {
        return isExpand;
    }

    public SortItem setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        return this;
    }

    /**
     * Likewise keeps the JSON key "isSelected" rather than "selected".
     */
    @JsonProperty("isSelected")
    public boolean isSelected() {
        return isSelected;
    }

    public SortItem setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public SortItem setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public String getStrType() {
        return strType;
    }

    public SortItem setStrType(String strType) {
        this.strType = strType;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public SortItem setType(Integer type) {
        this.type = type;
        return this;
    }

    public Long getTypeId() {
        return typeId;
    }

    public SortItem setTypeId(Long typeId) {
        this.typeId = typeId;
        return this;
    }

    public String getTypeName() {
        return typeName;
    }

    public SortItem setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    public String getValue() {
        return value;
    }

    public SortItem setValue(String value) {
        this.value = value;
        return this;
    }

    public Boolean getIsSelect() {
        return isSelect;
    }

    public SortItem setIsSelect(Boolean isSelect) {
        this.isSelect = isSelect;
        return this;
    }

    public Long get_id() {
        return _id;
    }

    public SortItem set_id(Long _id) {
        this._id = _id;
        return this;
    }
}
