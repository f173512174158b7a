/*
 * Holds one category entry with an id, a title and a nested list of sub-entries of the same type,
 * so categories form a tree. Sub-entries can be set as a whole list or added one at a time with
 * addClassification, which creates the list on first use.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A category filter entry, with its sub-entries. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Classification implements Serializable {

    public Classification() {
    }

    public Classification(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    private Long id;
    private String title;
    private List<Classification> classifications;

    public Long getId() {
        return id;
    }

    public Classification setId(Long id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Classification setTitle(String title) {
        this.title = title;
        return this;
    }

    public List<Classification> getClassifications() {
        return classifications;
    }

    public Classification setClassifications(List<Classification> classifications) {
        this.classifications = classifications;
        return this;
    }

    /**
     * Same effect as the Long constructor. A primitive long argument picks this overload and is
     * boxed on assignment, while a null id can only reach the Long one.
     */
    public Classification(long id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Creates the list lazily, so classifications stays null until a child is added or a list is
     * set. A list passed to setClassifications is added to in place, so it must support add.
     */
    public Classification addClassification(Classification child) {
        if (classifications == null) classifications = new ArrayList<>();
        classifications.add(child);
        return this;
    }

}
