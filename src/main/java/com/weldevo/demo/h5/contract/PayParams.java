/*
 * Serializable bean of payment parameters with getters, setters, a full-argument constructor and a
 * toString that prints every field. H5Activity reads title, money and orderId from it when a
 * request-200 result arrives, and it checks for a null instance first. Each accessor only reads or
 * writes its field, so none of them validates or converts values.
 */
package com.weldevo.demo.h5.contract;

import java.io.Serializable;

/**
 * 支付参数
 */
public class PayParams implements Serializable, Cloneable {

    /**
     * Kept as a String, not a boolean, so any value the caller supplies is stored as it is.
     */
    private String iap;//是否应用内购买
    private String uid;
    private String orderId;
    private String productId;
    private String title;
    private String description;
    /**
     * Price is an int while money is a String; the two fields are independent and nothing here
     * converts one into the other.
     */
    private int price;
    /**
     * H5Activity passes this value on as the count argument when it starts payment.
     */
    private String money;

    /**
     * Leaves every string null and price at 0; fields are then filled through the setters.
     */
    public PayParams() {
    }

    public String getDescription() {
        return description;
    }

    public String getIap() {
        return iap;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId(){
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIap(String iap) {
        this.iap = iap;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId){
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes while price is printed bare, so an unset bean
        // prints values such as iap='null' and price=0.
        return "PayParams{" +
                "iap='" + iap + '\'' +
                ", uid='" + uid + '\'' +
                ", orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", price=" + price +
                ", money='" + money + '\'' +
                '}';
    }

    /**
     * Arguments are assigned in the same order as the fields are declared, and price is the only
     * primitive among them.
     */
    public PayParams(String iap, String uid, String orderId, String productId, String title, String description, int price, String money) {
        this.iap = iap;
        this.uid = uid;
        this.orderId = orderId;
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.price = price;
        this.money = money;
    }
}
