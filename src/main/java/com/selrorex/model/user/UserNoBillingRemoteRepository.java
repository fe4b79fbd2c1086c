/*
 * Requests the device's timer state from the server and decodes the encrypted reply into a
 * UserTimer. setDomain is extended to also build noBillingApi, and timer fails through its
 * callback until that has happened. The endpoint version comes from a TimerVersion annotation on
 * the runtime class, otherwise from ApiVersion. Deserializers for UserTimer and its nested
 * UserReferrer are added to the shared gson instance, which is passed with crypt and
 * UserTimer.class to RetrofitEncodeCallback.
 */
package com.selrorex.model.user;

import android.support.annotation.NonNull;

import com.selrorex.crypt.ICrypt;
import com.selrorex.model.ApiVersion;
import com.selrorex.model.ResponseCallback;
import com.selrorex.model.RetrofitEncodeCallback;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class UserNoBillingRemoteRepository extends UserRemoteRepository implements IUserNoBillingRemoteRepository {

    /**
     * Null until setDomain runs.
     */
    private NoBillingApi noBillingApi;

    public UserNoBillingRemoteRepository(@NonNull ICrypt crypt,
                                         @NonNull String applicationName,
                                         @NonNull String deviceId,
                                         @NonNull String oldDeviceId,
                                         @NonNull String os,
                                         @NonNull String device,
                                         @NonNull String version) {
        super(crypt, applicationName, deviceId, oldDeviceId, os, device, version);
    }

    /**
     * Carries only the shared device fields; the timer request sends no other data.
     */
    @NonNull
    private RequestBody createTimerBody() {
        JsonObject data = new JsonObject();
        data.addProperty(KEY_APP, applicationName);
        data.addProperty(KEY_DEVICE_ID, deviceId);
        data.addProperty(KEY_OS, os);
        data.addProperty(KEY_DEVICE, device);
        data.addProperty(KEY_VERSION, version);
        return RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, crypt.encrypt(data.toString()));
    }

    /**
     * Runs from the superclass constructor, before this class's own fields are assigned, so it
     * must not depend on instance state. The super call keeps the User mapper registered.
     */
    @Override
    protected void onGsonBuild(@NonNull GsonBuilder gsonBuilder) {
        super.onGsonBuild(gsonBuilder);
        gsonBuilder.registerTypeAdapter(UserTimer.class, new UserTimerMapper());
        gsonBuilder.registerTypeAdapter(UserReferrer.class, new UserReferrerMapper());
    }

    @Override
    public void setDomain(@NonNull String domain) {
        super.setDomain(domain);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(domain)
                .build();
        noBillingApi = retrofit.create(NoBillingApi.class);
    }

    @Override
    public void timer(@NonNull ResponseCallback<UserTimer> callback) {
        if (null == noBillingApi) {
            callback.onError(new NullPointerException("No billing api is null."));
            return;
        }
        // Example: @TimerVersion(6) on the runtime class posts to timer/6, and a bare
        // @TimerVersion gives 4.
        int version;
        Class<?> clazz = getClass();
        if (clazz.isAnnotationPresent(TimerVersion.class)) {
            version = ((TimerVersion) clazz.getAnnotation(TimerVersion.class)).value();
        } else {
            version = ((ApiVersion) clazz.getAnnotation(ApiVersion.class)).value();
        }
        Call<ResponseBody> call = noBillingApi.timer(version, createTimerBody());
        // With the result type fixed to UserTimer.class, the adapter registered in onGsonBuild
        // decides how the decoded JSON becomes the timer.
        call.enqueue(new RetrofitEncodeCallback<UserTimer>(crypt, gson, UserTimer.class, callback));
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface TimerVersion {
        int value() default 4;
    }

    private interface NoBillingApi {

        @POST("timer/{version}")
        Call<ResponseBody> timer(@Path("version") int version, @Body RequestBody body);
    }

    /**
     * Reads "enabled" as a boolean and hands the "installs" object to the context, which
     * dispatches it to UserReferrerMapper because that adapter is registered for UserReferrer.
     * Example: {"enabled":true,"installs":{"total":5,"current":2}} gives an enabled timer whose
     * referrer has total 5 and current 2.
     */
    public static final class UserTimerMapper implements JsonDeserializer<UserTimer> {
        private static final String KEY_ENABLED = "enabled";
        private static final String KEY_INSTALLS = "installs";

        @Override
        public UserTimer deserialize(JsonElement json,
                                     Type typeOfT,
                                     JsonDeserializationContext context) throws JsonParseException {
            // The cast requires a JSON object; an array or primitive throws ClassCastException.
            JsonObject jsonTimer = (JsonObject) json;
            UserTimer timer = new UserTimer();
            timer.setEnabled(jsonTimer.get(KEY_ENABLED).getAsBoolean());
            timer.setReferrer(context.<IUserReferrer>deserialize(jsonTimer.get(KEY_INSTALLS), UserReferrer.class));
            return timer;
        }
    }

    /**
     * Copies the integer fields "total" and "current" straight across; both keys are required.
     */
    public static final class UserReferrerMapper implements JsonDeserializer<UserReferrer> {
        private static final String KEY_TOTAL = "total";
        private static final String KEY_CURRENT = "current";

        @Override
        public UserReferrer deserialize(JsonElement json,
                                        Type typeOfT,
                                        JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonReferrer = (JsonObject) json;
            UserReferrer referrer = new UserReferrer();
            referrer.setTotal(jsonReferrer.get(KEY_TOTAL).getAsInt());
            referrer.setCurrent(jsonReferrer.get(KEY_CURRENT).getAsInt());
            return referrer;
        }
    }
}
