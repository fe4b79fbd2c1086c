/*
 * Mutable holder. Each getter returns exactly what the matching setter stored. Until a setter
 * runs, the strings are null and priceMicros is 0, so a partly filled product reads as free.
 */
package com.selrorex.model.billing;

/**
 * Plain holder filled by BillingUseCase from the store's details.
 */
public final class Product implements IProduct {

    private String id;
    private String type;
    /**
     * A long, so large prices in micros do not overflow an int.
     */
    private long priceMicros;
    private String currencyCode;
    private String title;
    private String description;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public long getPriceMicros() {
        return priceMicros;
    }

    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * No setter checks its input. Null, empty or negative values are kept as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPriceMicros(long priceMicros) {
        this.priceMicros = priceMicros;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
