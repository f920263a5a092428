/*
 * Holds the server's order ID and extension text; ServerApi fills it from the reply's data object
 * by matching property names.
 */
package com.zeus.sdk.server.model;

/**
 * 服务器下单结果
 */
public class OrderResult {
    private String orderID;
    private String extension;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
