/*
 * Stand-in for the store app's billing service (the binder behind the intent
 * "com.android.vending.billing.InAppBillingService.BIND", package "com.android.vending"). It
 * serves API version 3 for "inapp" and "subs", gives the details of the products listed in a
 * data file (system property "billing.products", default stubs/billing-products.json from the
 * working directory, else the class-path resource /billing-products.json), owns nothing and
 * completes no purchase: getBuyIntent answers RESPONSE_CODE 1 (user cancelled).
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * In this stub the catalogue is read once from a local JSON file and cached, nothing is ever owned
 * and no purchase completes, unlike the Play Store service, whose catalogue comes from the
 * developer's console and which sells available items.
 */
public class StoreBillingService extends IInAppBillingService.Stub {
    private static final String TAG = "StoreBilling";
    private static final String PRODUCTS_PROPERTY = "billing.products";
    private static final String PRODUCTS_FILE = "stubs/billing-products.json";
    private static final String PRODUCTS_RESOURCE = "/billing-products.json";

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_DEVELOPER_ERROR = 5;

    private JSONArray products;

    private static boolean isType(String type) {
        return "inapp".equals(type) || "subs".equals(type);
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private synchronized JSONArray products() {
        if (products == null) {
            try {
                InputStream is;
                File file = new File(System.getProperty(PRODUCTS_PROPERTY, PRODUCTS_FILE));
                if (file.isFile()) {
                    is = new FileInputStream(file);
                } else {
                    is = StoreBillingService.class.getResourceAsStream(PRODUCTS_RESOURCE);
                }
                if (is == null) {
                    throw new java.io.FileNotFoundException(file.getAbsolutePath());
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                while ((len = is.read(buf)) != -1) {
                    bytes.write(buf, 0, len);
                }
                is.close();
                products = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                Log.e(TAG, "no product list", e);
                products = new JSONArray();
            }
        }
        return products;
    }

    /**
     * The listed product of the id and type, or null.
     */
    private JSONObject product(String id, String type) {
        JSONArray all = products();
        for (int i = 0; i < all.length(); i++) {
            JSONObject product = all.optJSONObject(i);
            if (product != null && product.optString("productId").equals(id) && product.optString("type").equals(type)) {
                return product;
            }
        }
        return null;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && isType(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> ids = skusBundle != null ? skusBundle.getStringArrayList("ITEM_ID_LIST") : null;
        if (apiVersion < 3 || !isType(type) || ids == null) {
            return response(RESULT_DEVELOPER_ERROR);
        }
        ArrayList<String> details = new ArrayList<>();
        for (String id : ids) {
            JSONObject product = product(id, type);
            if (product != null) {
                details.add(product.toString());
            }
        }
        Log.i(TAG, "details of " + ids + " (" + type + "): " + details.size() + " found");
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        int code;
        if (apiVersion < 3 || !isType(type)) {
            code = RESULT_DEVELOPER_ERROR;
        } else if (product(sku, type) == null) {
            code = RESULT_ITEM_UNAVAILABLE;
        } else {
            // The buyer leaves the store's screen without paying.
            code = RESULT_USER_CANCELED;
        }
        Log.i(TAG, "buy " + sku + " (" + type + "): response " + code);
        // For a listed product this stub answers 1 with no BUY_INTENT, where the Play Store
        // service answers 0 with a PendingIntent of its buy screen.
        return response(code);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        if (apiVersion < 3 || !isType(type)) {
            return response(RESULT_DEVELOPER_ERROR);
        }
        // These lists stay empty, and the token is ignored, so restore and consume paths never see
        // a purchase; the Play Store service lists the user's owned items.
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        Log.i(TAG, "owned (" + type + "): " + items);
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }
}
