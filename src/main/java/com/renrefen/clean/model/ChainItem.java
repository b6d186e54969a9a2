/*
 * Singly linked node holding a value and a label, with next pointing at the following node.
 */
package com.renrefen.clean.model;

public class ChainItem {
    public String value;
    public String label;
    public ChainItem next;

    public ChainItem getNext() {
        return next;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
