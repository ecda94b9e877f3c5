/*
 * Holds one row of the city list: its kind, its display text (returned by toString), and the
 * section and list indexes used for fast-scroll lookups.
 */
package com.galdavo.okcity.beans;

/**
 * 城市列表的一行：type 1 = 字母分组头，0 = 城市
 */
public class Item {

    public int type;
    private final String text;

    public int sectionPosition;
    public int listPosition;

    public Item(int type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
