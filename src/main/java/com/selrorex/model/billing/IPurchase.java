package com.selrorex.model.billing;

/**
 * A product as the store reports it for this user; isPurchased is false for a product never bought,
 * cancelled or refunded.
 */
public interface IPurchase {
    String getId();
    String getOrderId();
    String getPayload();
    String getToken();
    boolean isPurchased();
}
