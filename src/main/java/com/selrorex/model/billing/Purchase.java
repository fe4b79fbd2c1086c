/*
 * Purchase record for one product id: the purchase flow result builds it whole, while ownership
 * checks start it with only the id and then fill the other fields through the setters.
 */
package com.selrorex.model.billing;

public final class Purchase implements IPurchase {

    /**
     * The only field fixed at construction; ownership checks match owned items against it.
     */
    private final String productId;
    private String orderId;
    private String developerPayload;
    private String purchaseToken;
    private boolean purchased;

    /**
     * Starts as not purchased with no order, payload or token, which is what callers see if no
     * owned item matches.
     */
    public Purchase(String productId) {
        this(productId, null, null, null, false);
    }

    public Purchase(String productId,
                    String orderId,
                    String developerPayload,
                    String purchaseToken,
                    boolean purchased) {
        this.productId = productId;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.purchaseToken = purchaseToken;
        this.purchased = purchased;
    }

    @Override
    public String getId() {
        return productId;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public String getPayload() {
        return developerPayload;
    }

    @Override
    public String getToken() {
        return purchaseToken;
    }

    @Override
    public boolean isPurchased() {
        return purchased;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /**
     * Set true only when the reported purchaseState means purchased.
     */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

}
