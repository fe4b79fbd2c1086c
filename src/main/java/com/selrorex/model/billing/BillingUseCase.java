/*
 * Wraps the in-app billing service of the Play Store app (package com.android.vending) for
 * one-time items ("inapp") and subscriptions ("subs"). The constructor binds to the service, and
 * onServiceConnected keeps the binder only when both item types are supported. Until that callback
 * arrives, and after a disconnect or an unsupported result, billingService is null: buy calls do
 * nothing, detail queries return null and ownership checks report every id as not purchased.
 * Purchase starts, ownership checks and results passed back through onBillingResult all reach the
 * registered observers as arrays of IPurchase.
 */
package com.selrorex.model.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.vending.billing.IInAppBillingService;
import com.selrorex.utils.GsonUtils;
import com.selrorex.utils.LoggerUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class BillingUseCase implements ServiceConnection, IBillingUseCase {

    /**
     * Billing API version sent with every service call.
     */
    private static final int API_VERSION = 3;

    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    private static final String KEY_RESPONSE_CODE = "RESPONSE_CODE";

    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_PRODUCT_TYPE = "type";
    private static final String KEY_PRODUCT_PRICE_MICROS = "price_amount_micros";
    private static final String KEY_PRODUCT_CURRENCY_CODE = "price_currency_code";
    private static final String KEY_PRODUCT_PRICE = "price";
    private static final String KEY_PRODUCT_TITLE = "title";
    private static final String KEY_PRODUCT_DESCRIPTION = "description";

    /**
     * Values of the RESPONSE_CODE entry in service reply bundles.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ERROR = 6;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final String KEY_PURCHASE_ID = "productId";
    private static final String KEY_PURCHASE_ORDER_ID = "orderId";
    private static final String KEY_PURCHASE_TOKEN = "purchaseToken";
    private static final String KEY_PURCHASE_DEVELOPER_PAYLOAD = "developerPayload";
    private static final String KEY_PURCHASE_STATE = "purchaseState";

    private static final String KEY_BUY_INTENT = "BUY_INTENT";

    private static final String KEY_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String KEY_INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static final String KEY_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String KEY_DETAILS_LIST = "DETAILS_LIST";
    /**
     * Values of the purchaseState field in purchase JSON; only STATE_PURCHASED is treated as
     * owned.
     */
    private static final int STATE_PURCHASED = 0;
    private static final int STATE_CANCELED = 1;
    private static final int STATE_REFUNDED = 2;

    /**
     * Insertion-ordered, so observers are notified in registration order, and registering the same
     * observer twice has no effect.
     */
    private final Set<Observer> observers = new LinkedHashSet<>();
    @NonNull
    private final String packageName;
    @Nullable
    private final String payload;
    /**
     * Set by onServiceConnected and cleared on disconnect or when billing is unsupported; every
     * service call checks it first.
     */
    @Nullable
    private IInAppBillingService billingService;

    /**
     * Binding is asynchronous, so the service is not usable when the constructor returns; register
     * observers straight after construction or they miss onBillingPrepared or
     * onBillingNotSupported.
     */
    public BillingUseCase(@NonNull Context context,
                          @Nullable String payload) {
        this.packageName = context.getPackageName();
        this.payload = payload;
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingIntent.setPackage("com.android.vending");
        context.bindService(billingIntent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Asks the service for a buy intent and launches its flow from the activity, so the outcome
     * comes back to that activity under requestCode. The configured payload is attached as the
     * developer payload.
     */
    private void buy(@NonNull Activity activity, @NonNull String type, @NonNull String id, int requestCode) {
        LoggerUtils.debug("BillingUseCase<buy>: " + id);
        if (billingService != null) {
            try {
                Bundle buyIntentBundle = billingService.getBuyIntent(API_VERSION, packageName, id, type, payload);
                int responseCode = buyIntentBundle.getInt(KEY_RESPONSE_CODE);
                if (RESULT_OK == responseCode) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable(KEY_BUY_INTENT);
                    if (pendingIntent != null) {
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    }
                } else if (RESULT_ITEM_ALREADY_OWNED == responseCode) {
                    if (ITEM_TYPE_INAPP.equals(type)) {
                        checkPurchase(id);
                    } else if (ITEM_TYPE_SUBS.equals(type)) {
                        checkSubscription(id);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns details for the requested ids, ordered as requested, with ids the service did not
     * describe left out. It returns null when the service is absent, the reply is not OK, the list
     * is empty, or parsing throws (for example a missing JSON field).
     */
    @Nullable
    private IProduct[] getDetails(@NonNull String type, @NonNull String... ids) {
        if (billingService != null) {
            try {
                Bundle skuDetailsQuery = new Bundle();
                skuDetailsQuery.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(ids)));
                Bundle skuDetailsBundle = billingService.getSkuDetails(API_VERSION, packageName, type, skuDetailsQuery);
                if (RESULT_OK == skuDetailsBundle.getInt(KEY_RESPONSE_CODE)) {
                    ArrayList<String> detailsList = skuDetailsBundle.getStringArrayList(KEY_DETAILS_LIST);
                    if (detailsList != null && detailsList.size() > 0) {
                        JsonParser parser = new JsonParser();
                        // Slots follow the order of ids. With ids {"a","b","c"} and a reply
                        // describing b then a, this fills [a, b, null].
                        IProduct[] products = new IProduct[ids.length];
                        for (String product : detailsList) {
                            JsonObject detail = parser.parse(product).getAsJsonObject();
                            Product p = new Product();
                            p.setId(detail.get(KEY_PRODUCT_ID).getAsString());
                            p.setType(detail.get(KEY_PRODUCT_TYPE).getAsString());
                            p.setPriceMicros(detail.get(KEY_PRODUCT_PRICE_MICROS).getAsLong());
                            p.setCurrencyCode(detail.get(KEY_PRODUCT_CURRENCY_CODE).getAsString());
                            p.setTitle(detail.get(KEY_PRODUCT_TITLE).getAsString());
                            p.setDescription(detail.get(KEY_PRODUCT_DESCRIPTION).getAsString());
                            for (int i = 0; i < ids.length; i++) {
                                if (ids[i].equals(p.getId())) {
                                    products[i] = p;
                                    break;
                                }
                            }
                        }
                        List<IProduct> productsList = new ArrayList<>(Arrays.asList(products));
                        // Removes every null slot, so the example above becomes [a, b].
                        productsList.removeAll(Collections.singletonList((IProduct) null));
                        return productsList.toArray(new IProduct[productsList.size()]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds one purchase from the extras of a purchase-flow result. It returns null for any
     * response code other than OK.
     */
    @Nullable
    private IPurchase getProduct(@Nullable Bundle bundle) {
        if (bundle != null) {
            LoggerUtils.debug("=========== BillingUseCase<getProduct> ===========");
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                LoggerUtils.debug(key + " = " + bundle.get(key));
            }
            LoggerUtils.debug("===================================================");
        }
        // A null bundle is treated as a developer error, so no purchase is built.
        int responseCode = bundle != null ? bundle.getInt(KEY_RESPONSE_CODE) : RESULT_DEVELOPER_ERROR;
        IPurchase purchase = null;
        if (RESULT_OK == responseCode) {
            JsonParser parser = new JsonParser();
            JsonObject data = parser.parse(bundle.getString(KEY_INAPP_PURCHASE_DATA)).getAsJsonObject();
            purchase = new Purchase(
                    data.get(KEY_PURCHASE_ID).getAsString(),
                    GsonUtils.getAsString(data, KEY_PURCHASE_ORDER_ID, null),
                    GsonUtils.getAsString(data, KEY_PURCHASE_DEVELOPER_PAYLOAD, null),
                    GsonUtils.getAsString(data, KEY_PURCHASE_TOKEN, null),
                    STATE_PURCHASED == GsonUtils.getAsInt(data, KEY_PURCHASE_STATE, STATE_CANCELED)
            );
        }
        return purchase;
    }

    /**
     * Always returns one Purchase per requested id, in the requested order, starting as not
     * purchased with null fields. Owned items from the service then fill in matching entries.
     * Owned ids that were not requested are ignored.
     */
    @NonNull
    private IPurchase[] getProducts(@NonNull String type, @NonNull String... ids) {
        Purchase[] products = new Purchase[ids.length];
        for (int i = 0; i < ids.length; i++) {
            products[i] = new Purchase(ids[i]);
        }
        if (billingService != null) {
            try {
                // A null continuation token asks for the first set of owned items.
                Bundle ownedItems = billingService.getPurchases(API_VERSION, packageName, type, null);
                ArrayList<String> purchases = ownedItems.getStringArrayList(KEY_INAPP_PURCHASE_DATA_LIST);
                if (purchases != null) {
                    for (String purchase : purchases) {
                        JsonParser parser = new JsonParser();
                        JsonObject data = parser.parse(purchase).getAsJsonObject();
                        String id = data.get(KEY_PURCHASE_ID).getAsString();
                        for (Purchase product : products) {
                            if (id.equals(product.getId())) {
                                product.setOrderId(GsonUtils.getAsString(data, KEY_PURCHASE_ORDER_ID, null));
                                product.setDeveloperPayload(GsonUtils.getAsString(data, KEY_PURCHASE_DEVELOPER_PAYLOAD, null));
                                product.setPurchaseToken(GsonUtils.getAsString(data, KEY_PURCHASE_TOKEN, null));
                                product.setPurchased(STATE_PURCHASED == GsonUtils.getAsInt(data, KEY_PURCHASE_STATE, STATE_CANCELED));
                                // With duplicate ids, only the first matching entry is updated.
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return products;
    }

    /**
     * Reports ownership of one-time items to observers synchronously, even when the service is
     * absent, in which case all ids come back not purchased.
     */
    @Override
    public void checkPurchase(@NonNull String... ids) {
        IPurchase[] purchases = getProducts(ITEM_TYPE_INAPP, ids);
        for (Observer observer : observers) {
            observer.onPurchase(purchases);
        }
    }

    @Override
    public void checkSubscription(@NonNull String... ids) {
        IPurchase[] purchases = getProducts(ITEM_TYPE_SUBS, ids);
        for (Observer observer : observers) {
            observer.onPurchase(purchases);
        }
    }

    @Nullable
    @Override
    public IProduct[] getPurchaseDetails(@NonNull String... ids) {
        return getDetails(ITEM_TYPE_INAPP, ids);
    }

    @Nullable
    @Override
    public IProduct[] getSubscriptionDetails(@NonNull String... ids) {
        return getDetails(ITEM_TYPE_SUBS, ids);
    }

    /**
     * Intended for the Intent returned to the activity after purchase or subscription. Observers
     * hear only about a successful purchase, while the caller receives the purchase or null.
     */
    @Nullable
    @Override
    public IPurchase onBillingResult(Intent data) {
        IPurchase purchase = getProduct(data.getExtras());
        if (purchase != null) {
            for (Observer observer : observers) {
                observer.onPurchase(new IPurchase[]{purchase});
            }
        }
        return purchase;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Both item types must answer OK; a RemoteException leaves supported false.
        billingService = IInAppBillingService.Stub.asInterface(service);
        boolean supported = false;
        try {
            supported = RESULT_OK == billingService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP)
                    && RESULT_OK == billingService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (supported) {
            for (Observer observer : observers) {
                observer.onBillingPrepared();
            }
        } else {
            // Cleared so that later calls behave as if no service were bound.
            billingService = null;
            for (Observer observer : observers) {
                observer.onBillingNotSupported();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        billingService = null;
    }

    @Override
    public void purchase(@NonNull Activity activity, @NonNull String id, int requestCode) {
        buy(activity, ITEM_TYPE_INAPP, id, requestCode);
    }

    @Override
    public void register(@NonNull Observer observer) {
        this.observers.add(observer);
    }

    @Override
    public void subscription(@NonNull Activity activity, @NonNull String id, int requestCode) {
        buy(activity, ITEM_TYPE_SUBS, id, requestCode);
    }

    @Override
    public void unregister(@NonNull Observer observer) {
        this.observers.remove(observer);
    }

}
