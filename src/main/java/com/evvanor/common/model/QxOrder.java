/*
 * Plain order record passed from the game into order creation and pay results, with amount as an
 * int.
 */
package com.evvanor.common.model;

/**
 * 订单信息，金额单位为分
 */
public class QxOrder {
    /**
     * Null until set; orderCreate does not send it.
     */
    private String orderId;
    private String uid;
    /**
     * Sent to the server as plain int text by ApiClient.orderCreate.
     */
    private int amount;
    private String productName;
    private String productId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // Lists all five fields; nulls print as null, e.g. orderId='null'.
        return "QxOrder{orderId='" + orderId + "', uid='" + uid + "', amount=" + amount
                + ", productName='" + productName + "', productId='" + productId + "'}";
    }
}
