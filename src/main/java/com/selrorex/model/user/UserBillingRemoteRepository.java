/*
 * Sends the device's purchase records to the server as one encrypted JSON body and reports the
 * HTTP status back. setDomain is extended to also build billingApi, so setDomain must run before
 * purchases; until then the callback gets a NullPointerException and no request is made. The
 * endpoint version comes from a PurchasesVersion annotation on the runtime class, falling back to
 * its ApiVersion, and becomes the last path segment of subscribe/{version}.
 */
package com.selrorex.model.user;

import android.support.annotation.NonNull;

import com.selrorex.crypt.ICrypt;
import com.selrorex.model.ApiVersion;
import com.selrorex.model.ResponseCallback;
import com.selrorex.model.RetrofitCallback;
import com.selrorex.model.billing.IPurchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class UserBillingRemoteRepository extends UserRemoteRepository implements IUserBillingRemoteRepository {
    private static final String KEY_PURCHASES = "purchases";
    private static final String KEY_PAYLOAD = "payload";
    private static final String KEY_PURCHASE_ID = "purchase_id";
    private static final String KEY_PURCHASE_TOKEN = "purchaseToken";
    private static final String KEY_IS_PURCHASED = "is_purchased";

    /**
     * Null until setDomain is called, and replaced with a new proxy on every later setDomain call.
     */
    private BillingApi billingApi;

    public UserBillingRemoteRepository(@NonNull ICrypt crypt,
                                       @NonNull String applicationName,
                                       @NonNull String deviceId,
                                       @NonNull String oldDeviceId,
                                       @NonNull String os,
                                       @NonNull String device,
                                       @NonNull String version) {
        super(crypt, applicationName, deviceId, oldDeviceId, os, device, version);
    }

    /**
     * Builds the shared device fields plus a "purchases" array with one object per purchase, then
     * encrypts the JSON string with crypt and wraps it as text/plain. An empty input array still
     * yields a body with an empty "purchases" list; two purchases yield two objects, each with
     * purchase_id, payload, purchaseToken and is_purchased.
     */
    @NonNull
    private RequestBody createPurchasesBody(@NonNull IPurchase[] purchases) {
        JsonObject data = new JsonObject();
        data.addProperty(KEY_APP, applicationName);
        data.addProperty(KEY_DEVICE_ID, deviceId);
        data.addProperty(KEY_OS, os);
        data.addProperty(KEY_DEVICE, device);
        data.addProperty(KEY_VERSION, version);
        JsonArray jsonPurchases = new JsonArray();
        for (IPurchase purchase : purchases) {
            JsonObject jsonPurchase = new JsonObject();
            jsonPurchase.addProperty(KEY_PURCHASE_ID, purchase.getId());
            jsonPurchase.addProperty(KEY_PAYLOAD, purchase.getPayload());
            jsonPurchase.addProperty(KEY_PURCHASE_TOKEN, purchase.getToken());
            jsonPurchase.addProperty(KEY_IS_PURCHASED, purchase.isPurchased());
            jsonPurchases.add(jsonPurchase);
        }
        data.add(KEY_PURCHASES, jsonPurchases);
        return RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, crypt.encrypt(data.toString()));
    }

    @Override
    public void purchases(@NonNull final IPurchase[] purchases,
                          @NonNull final ResponseCallback<Integer> callback) {
        if (null == billingApi) {
            callback.onError(new NullPointerException("Billing api is null."));
            return;
        }
        // Example: @PurchasesVersion(5) on the runtime class posts to subscribe/5, a bare
        // @PurchasesVersion gives 4, and without it the ApiVersion value is used.
        int version;
        Class<?> clazz = getClass();
        if (clazz.isAnnotationPresent(PurchasesVersion.class)) {
            version = ((PurchasesVersion) clazz.getAnnotation(PurchasesVersion.class)).value();
        } else {
            version = ((ApiVersion) clazz.getAnnotation(ApiVersion.class)).value();
        }
        Call<ResponseBody> call = billingApi.subscribe(version, createPurchasesBody(purchases));
        call.enqueue(new RetrofitCallback<Integer>(callback) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit calls onResponse for every HTTP response, so a 4xx or 5xx status also
                // arrives as success with its code.
                callback.onSuccess(response.code());
            }
        });
    }

    @Override
    public void setDomain(@NonNull String domain) {
        // The parent builds userApi from the same domain; Retrofit rejects a base URL that does
        // not end in "/".
        super.setDomain(domain);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(domain)
                .build();
        billingApi = retrofit.create(BillingApi.class);
    }

    /**
     * Runtime retention lets purchases read it reflectively.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PurchasesVersion {
        int value() default 4;
    }

    /**
     * No converter factory is added, so the call yields the raw ResponseBody.
     */
    private interface BillingApi {

        @POST("subscribe/{version}")
        Call<ResponseBody> subscribe(@Path("version") int version, @Body RequestBody body);
    }
}
