package com.alvivel.rxt.api.bean;

/**
 * Dictionary entry, e.g. a subject {"name":"语文","value":"1"}; value is the numeric id.
 */
public class DictionaryItem {

    String name;
    String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
