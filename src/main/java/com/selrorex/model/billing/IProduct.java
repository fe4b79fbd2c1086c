package com.selrorex.model.billing;

/**
 * Store details of a product. The price is in micros of the currency: 1990000 is 1.99.
 */
public interface IProduct {
    String getId();
    String getType();
    long getPriceMicros();
    String getCurrencyCode();
    String getTitle();
    String getDescription();
}
