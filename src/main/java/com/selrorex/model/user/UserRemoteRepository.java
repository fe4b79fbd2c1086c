/*
 * Base client for three user endpoints: fetching the user record, reporting a referrer code and
 * reporting an install referrer. Each request builds a JSON object from the device fields given to
 * the constructor plus one request-specific value, encrypts its string form with crypt, and posts
 * it as text/plain to "<name>/<version>". setDomain must be called first to create userApi; until
 * then every method reports a NullPointerException to its callback. Subclasses reuse the protected
 * fields and keys, add Gson adapters through onGsonBuild and pick per-endpoint versions with the
 * nested annotations.
 */
package com.selrorex.model.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.crypt.ICrypt;
import com.selrorex.model.ApiVersion;
import com.selrorex.model.ResponseCallback;
import com.selrorex.model.RetrofitCallback;
import com.selrorex.model.RetrofitEncodeCallback;
import com.selrorex.utils.GsonUtils;
import com.google.gson.Gson;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Supplies the fallback version for every endpoint whose specific annotation is absent from the
 * runtime class.
 */
@ApiVersion
public class UserRemoteRepository implements IUserRemoteRepository {
    /**
     * The encrypted bodies are declared as plain text rather than JSON.
     */
    protected static final MediaType MEDIA_TYPE_TEXT_PLAIN = MediaType.parse("text/plain");
    protected static final String KEY_APP = "app";
    protected static final String KEY_DEVICE_ID = "device_id";
    protected static final String KEY_OS = "os";
    protected static final String KEY_DEVICE = "device";
    protected static final String KEY_VERSION = "version";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_REFERRER = "refer";
    private static final String KEY_INSTALL_REFERRER = "install_referrer";

    protected final ICrypt crypt;
    protected final String applicationName;
    protected final String deviceId;
    private final String oldDeviceId;
    protected final String os;
    protected final String device;
    protected final String version;
    /**
     * Built once in the constructor after onGsonBuild has registered its adapters.
     */
    protected final Gson gson;
    /**
     * Null until setDomain; each request checks it before building a call.
     */
    private UserApi userApi;

    public UserRemoteRepository(@NonNull ICrypt crypt,
                                @NonNull String applicationName,
                                @NonNull String deviceId,
                                @NonNull String oldDeviceId,
                                @NonNull String os,
                                @NonNull String device,
                                @NonNull String version) {
        this.crypt = crypt;
        this.applicationName = applicationName;
        this.deviceId = deviceId;
        this.oldDeviceId = oldDeviceId;
        this.os = os;
        this.device = device;
        this.version = version;

        // onGsonBuild runs during construction, so a subclass override executes before the
        // subclass's own fields are initialised.
        GsonBuilder gsonBuilder = new GsonBuilder();
        onGsonBuild(gsonBuilder);
        gson = gsonBuilder.create();
    }

    @NonNull
    private RequestBody createInstallReferrerBody(@NonNull String installReferrer) {
        JsonObject data = new JsonObject();
        data.addProperty(KEY_APP, applicationName);
        data.addProperty(KEY_DEVICE_ID, deviceId);
        data.addProperty(KEY_OS, os);
        data.addProperty(KEY_DEVICE, device);
        data.addProperty(KEY_VERSION, version);
        data.addProperty(KEY_INSTALL_REFERRER, installReferrer);
        return RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, crypt.encrypt(data.toString()));
    }

    @NonNull
    private RequestBody createReferrerBody(@NonNull String referrer) {
        JsonObject data = new JsonObject();
        data.addProperty(KEY_APP, applicationName);
        data.addProperty(KEY_DEVICE_ID, deviceId);
        data.addProperty(KEY_OS, os);
        data.addProperty(KEY_DEVICE, device);
        data.addProperty(KEY_VERSION, version);
        data.addProperty(KEY_REFERRER, referrer);
        return RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, crypt.encrypt(data.toString()));
    }

    /**
     * The only body that includes old_device_id; username may be null.
     */
    @NonNull
    private RequestBody createUserBody(@Nullable String username) {
        JsonObject data = new JsonObject();
        data.addProperty(KEY_APP, applicationName);
        data.addProperty(KEY_DEVICE_ID, deviceId);
        data.addProperty("old_device_id", oldDeviceId);
        data.addProperty(KEY_OS, os);
        data.addProperty(KEY_DEVICE, device);
        data.addProperty(KEY_VERSION, version);
        data.addProperty(KEY_USERNAME, username);
        return RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, crypt.encrypt(data.toString()));
    }

    /**
     * Unlike referrer and user this is not final, so subclasses may override it.
     */
    @Override
    public void installReferrer(@NonNull String installReferrer,
                                @NonNull final ResponseCallback<Integer> callback) {
        if (null == userApi) {
            callback.onError(new NullPointerException("User api is null."));
            return;
        }
        // Example: @InstallReferrerVersion(3) on the runtime class posts to install-referrer/3;
        // without it the ApiVersion value applies.
        int version;
        Class<?> clazz = getClass();
        if (clazz.isAnnotationPresent(InstallReferrerVersion.class)) {
            version = ((InstallReferrerVersion) clazz.getAnnotation(InstallReferrerVersion.class)).value();
        } else {
            version = ((ApiVersion) clazz.getAnnotation(ApiVersion.class)).value();
        }
        Call<ResponseBody> call = userApi.installReferrer(version, createInstallReferrerBody(installReferrer));
        call.enqueue(new RetrofitCallback<Integer>(callback) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any HTTP response, including error statuses, reaches onSuccess with its code.
                callback.onSuccess(response.code());
            }
        });
    }

    /**
     * Hook for subclasses, which should call super so User replies keep using UserMapper.
     */
    protected void onGsonBuild(@NonNull GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(User.class, new UserMapper());
    }

    /**
     * Final, so subclasses cannot change the version lookup or the body shape.
     */
    @Override
    public final void referrer(@NonNull String referrer,
                               @NonNull final ResponseCallback<Integer> callback) {
        if (null == userApi) {
            callback.onError(new NullPointerException("User api is null."));
            return;
        }
        int version;
        Class<?> clazz = getClass();
        if (clazz.isAnnotationPresent(ReferrerVersion.class)) {
            version = ((ReferrerVersion) clazz.getAnnotation(ReferrerVersion.class)).value();
        } else {
            version = ((ApiVersion) clazz.getAnnotation(ApiVersion.class)).value();
        }
        Call<ResponseBody> call = userApi.referrer(version, createReferrerBody(referrer));
        call.enqueue(new RetrofitCallback<Integer>(callback) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                callback.onSuccess(response.code());
            }
        });
    }

    /**
     * Calling this again replaces userApi with a proxy for the new domain; Retrofit rejects a base
     * URL that lacks a trailing "/".
     */
    @Override
    public void setDomain(@NonNull String domain) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(domain)
                .build();
        userApi = retrofit.create(UserApi.class);
    }

    @Override
    public final void user(@Nullable String username, @NonNull ResponseCallback<User> callback) {
        if (null == userApi) {
            callback.onError(new NullPointerException("User api is null."));
            return;
        }
        int version;
        Class<?> clazz = getClass();
        if (clazz.isAnnotationPresent(UserVersion.class)) {
            version = ((UserVersion) clazz.getAnnotation(UserVersion.class)).value();
        } else {
            version = ((ApiVersion) clazz.getAnnotation(ApiVersion.class)).value();
        }
        Call<ResponseBody> call = userApi.user(version, createUserBody(username));
        // User.class is passed with crypt and gson, so the registered UserMapper decides how the
        // reply becomes a User.
        call.enqueue(new RetrofitEncodeCallback<User>(crypt, gson, User.class, callback));
    }

    /**
     * Runtime retention lets the version lookups read these reflectively. All three per-endpoint
     * annotations give 4 when written without a value.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface UserVersion {
        int value() default 4;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface InstallReferrerVersion {
        int value() default 4;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ReferrerVersion {
        int value() default 4;
    }

    /**
     * Each endpoint takes the version as its last path segment and returns the raw body, since no
     * converter is installed.
     */
    private interface UserApi {

        @POST("user/{version}")
        Call<ResponseBody> user(@Path("version") int version, @Body RequestBody body);

        @POST("refer/{version}")
        Call<ResponseBody> referrer(@Path("version") int version, @Body RequestBody body);

        @POST("install-referrer/{version}")
        Call<ResponseBody> installReferrer(@Path("version") int version, @Body RequestBody body);
    }

    public static final class UserMapper implements JsonDeserializer<User> {
        private static final String KEY_TYPE = "type";
        private static final String KEY_USERNAME = "username";
        private static final String KEY_PASSWORD = "password";

        /**
         * An unrecognised name such as "GOLD" makes valueOf throw; the exception is caught and the
         * default is returned.
         */
        @NonNull
        private UserType getAsUserType(@NonNull JsonObject object,
                                       @NonNull String key,
                                       @NonNull UserType defaultValue) {
            try {
                return UserType.valueOf(GsonUtils.getAsString(object, key, defaultValue.name()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return defaultValue;
        }

        @Override
        public User deserialize(JsonElement json,
                                Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
            // Example: {"type":"PREMIUM","username":"a"} yields a PREMIUM user named "a". Type
            // falls back to FREE, and username and password are read with null as their default.
            JsonObject userObject = (JsonObject) json;
            User user = new User();
            user.setType(getAsUserType(userObject, KEY_TYPE, UserType.FREE));
            user.setUsername(GsonUtils.getAsString(userObject, KEY_USERNAME, null));
            user.setPassword(GsonUtils.getAsString(userObject, KEY_PASSWORD, null));
            return user;
        }
    }
}
