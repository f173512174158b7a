/*
 * Describes one category as read from JSON. It holds two nested lists of its own type, so a whole
 * tree of categories arrives in one answer. Besides the server's fields, it keeps a local selected
 * flag that can be reached under two names, and it has a factory for the default "全部" entry.
 * Setters return the item for chaining, and several accessors are plain aliases that return the
 * same field as another accessor.
 */
package com.briralia.handshop.modle.Res;

import com.briralia.handshop.modle.dynamic.PermissionData;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** A category (of moments, products, scripts...), with its children. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryItem implements Serializable {

    private String typeName;

    /**
     * Jackson builds the item through this no-argument constructor and then fills it, because the
     * two-argument constructor carries no creator annotation.
     */
    public CategoryItem() {
    }

    /**
     * Sets only name and id. Every other field stays null or false, and newInstanceDefault starts
     * from that state.
     */
    public CategoryItem(String name, Long id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Child categories, nested as deep as the answer sends them. The list is null when the answer
     * has no such key, so callers must check it before looping.
     */
    private List<CategoryItem> childCategoryList;
    private PermissionData hasWhiteListFunctionDto;
    private String iconUrl;
    private Long id;
    private boolean isDefault;
    private boolean isSelected;
    private Integer isShareWorksChildOrg;
    private Long materialTypeId;
    private String name;
    private String categoryName;
    private Long categoryId;
    private Integer type;
    private Integer sort;
    private String countStr;
    private Integer enableMaterialLib;
    private Integer enableVipCan;
    /**
     * A second list of the same type, separate from childCategoryList; nothing in this class
     * merges the two.
     */
    private List<CategoryItem> supplyModuleCategories;
    private Long parentId;

    public List<CategoryItem> getChildCategoryList() {
        return childCategoryList;
    }

    public CategoryItem setChildCategoryList(List<CategoryItem> childCategoryList) {
        this.childCategoryList = childCategoryList;
        return this;
    }

    public PermissionData getHasWhiteListFunctionDto() {
        return hasWhiteListFunctionDto;
    }

    public CategoryItem setHasWhiteListFunctionDto(PermissionData hasWhiteListFunctionDto) {
        this.hasWhiteListFunctionDto = hasWhiteListFunctionDto;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public CategoryItem setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public Long getId() {
        return id;
    }

    public CategoryItem setId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * Keeps the JSON key isDefault, because from the getter isDefault Jackson would otherwise name
     * the property default.
     */
    @JsonProperty("isDefault")
    public boolean isDefault() {
        return isDefault;
    }

    public CategoryItem setDefault(boolean isDefault) {
        this.isDefault = isDefault;
        return this;
    }

    /**
     * The same naming fix as isDefault applies here, so the selection state read from or written
     * to JSON uses the key isSelected.
     */
    @JsonProperty("isSelected")
    public boolean isSelected() {
        return isSelected;
    }

    public CategoryItem setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        return this;
    }

    public Integer getIsShareWorksChildOrg() {
        return isShareWorksChildOrg;
    }

    public CategoryItem setIsShareWorksChildOrg(Integer isShareWorksChildOrg) {
        this.isShareWorksChildOrg = isShareWorksChildOrg;
        return this;
    }

    public Long getMaterialTypeId() {
        return materialTypeId;
    }

    public CategoryItem setMaterialTypeId(Long materialTypeId) {
        this.materialTypeId = materialTypeId;
        return this;
    }

    public String getName() {
        return name;
    }

    public CategoryItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public CategoryItem setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public CategoryItem setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public CategoryItem setType(Integer type) {
        this.type = type;
        return this;
    }

    public Integer getSort() {
        return sort;
    }

    public CategoryItem setSort(Integer sort) {
        this.sort = sort;
        return this;
    }

    public String getCountStr() {
        return countStr;
    }

    public CategoryItem setCountStr(String countStr) {
        this.countStr = countStr;
        return this;
    }

    public Integer getEnableMaterialLib() {
        return enableMaterialLib;
    }

    public CategoryItem setEnableMaterialLib(Integer enableMaterialLib) {
        this.enableMaterialLib = enableMaterialLib;
        return this;
    }

    public List<CategoryItem> getSupplyModuleCategories() {
        return supplyModuleCategories;
    }

    public CategoryItem setSupplyModuleCategories(List<CategoryItem> supplyModuleCategories) {
        this.supplyModuleCategories = supplyModuleCategories;
        return this;
    }

    public Long getParentId() {
        return parentId;
    }

    public CategoryItem setParentId(Long parentId) {
        this.parentId = parentId;
        return this;
    }

    /** The default ("全部") category of a material type. */
    public static CategoryItem newInstanceDefault(Long materialTypeId) {
        // The id 0 is fixed, so every default entry built here has the same id, and only
        // materialTypeId tells them apart. For example, newInstanceDefault(5L) gives name 全部, id
        // 0, materialTypeId 5 and isDefault true.
        CategoryItem item = new CategoryItem("全部", 0L);
        item.setMaterialTypeId(materialTypeId);
        item.setDefault(true);
        return item;
    }

    /** The same flag as isSelected, under the name the release pages use. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public boolean getSelect() {
        // Reads the same field as isSelected. The @JsonIgnore above stops this getter from adding
        // a second select property when the item is written as JSON.
        return isSelected;
    }

    public Integer getEnableVipCan() {
        return enableVipCan;
    }

    public CategoryItem setEnableVipCan(Integer enableVipCan) {
        this.enableVipCan = enableVipCan;
        return this;
    }

    /**
     * Writes the same field as setSelected, so a change made through either name shows in both
     * getters. Jackson skips the select property because its getter is ignored.
     */
    public CategoryItem setSelect(boolean selected) {
        this.isSelected = selected;
        return this;
    }

    /**
     * Returns the same value as getEnableMaterialLib. Because the name has no get prefix, Jackson
     * does not treat it as a property.
     */
    public Integer enableMaterialLib() {
        return enableMaterialLib;
    }

    /**
     * Returns the same list as getSupplyModuleCategories, so a change made through one shows
     * through the other.
     */
    public List<CategoryItem> supplyModuleCategories() {
        return supplyModuleCategories;
    }

    public String getTypeName() {
        return typeName;
    }

    public CategoryItem setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    /** The name of the category's material type (its typeName). */
    @JsonIgnore
    public String getMaterialTypeName() {
        // Returns typeName itself, and the @JsonIgnore stops a second materialTypeName key from
        // being written next to typeName.
        return typeName;
    }
}
