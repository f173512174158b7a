/*
 * Generic page wrapper Jackson fills from a paged list answer, with the page's position and size
 * next to the items and the total. Setters return this for chaining.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One page of a list answer: the page's items in data, and the total.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PageInfo<T> implements Serializable {

    /**
     * Of the type parameter T; Jackson can only build the element type when it is given the full
     * generic type, otherwise it fills plain maps and lists.
     */
    private T data;
    /**
     * Boxed, like pageIndex and pageSize, so each is null when the answer leaves it out.
     */
    private Integer total;
    private Integer pageIndex;
    private Integer pageSize;

    public T getData() {
        return data;
    }

    public PageInfo<T> setData(T data) {
        this.data = data;
        return this;
    }

    public Integer getTotal() {
        return total;
    }

    public PageInfo<T> setTotal(Integer total) {
        this.total = total;
        return this;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public PageInfo<T> setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public PageInfo<T> setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
