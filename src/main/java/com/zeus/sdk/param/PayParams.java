/*
 * Plain holder for a payment's product ID, name, extension text and price, which ServerApi reads
 * when it builds an order; fields stay null or 0 until set.
 */
package com.zeus.sdk.param;

/**
 * 支付参数
 */
public class PayParams {
    /** 价格，单位：元 */
    private int price;
    private String productId;
    private String productName;
    private String extension;

    public int getPrice() {
        return price;
    }

    /**
     * As an int, the price cannot hold fractional yuan such as 0.5.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
