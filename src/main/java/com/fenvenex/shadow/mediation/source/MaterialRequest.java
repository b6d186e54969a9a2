package com.fenvenex.shadow.mediation.source;

/**
 * What a caller asks of a native material: the placement, how many and the size to fill.
 */
public class MaterialRequest {
    private String posId;
    private int count;
    private int width;
    private int height;

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
