/*
 * Immutable pair of an id and a display name, both fixed at construction.
 */
package com.nordatra.chateau.bean;

/**
 * id + 名称，用于分类、tab标题等
 */
public class IdNameItem {
    private final String id;
    private final String name;

    public IdNameItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
