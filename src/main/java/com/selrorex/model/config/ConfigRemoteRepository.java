/*
 * Fetches a configuration from a server with Retrofit. Each call builds a client for the chosen
 * domain and POSTs the device identity as encrypted JSON. The config version in the URL path comes
 * from the runtime class's ConfigVersion annotation or, failing that, from ApiVersion. The
 * response is handed to RetrofitEncodeCallback with the same crypt, the Gson instance and the
 * ConfigClass type, which then reports to the caller's ResponseCallback.
 */
package com.selrorex.model.config;

import android.support.annotation.NonNull;

import com.selrorex.crypt.ICrypt;
import com.selrorex.model.ApiVersion;
import com.selrorex.model.ResponseCallback;
import com.selrorex.model.RetrofitEncodeCallback;
import com.google.gson.JsonObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

@SuppressWarnings("WeakerAccess")
@ApiVersion
public class ConfigRemoteRepository<C extends Config> extends ConfigRepository implements IConfigRemoteRepository<C> {

    /**
     * The body is an encrypted string rather than JSON, so it is sent as plain text.
     */
    protected static final MediaType MEDIA_TYPE_TEXT_PLAIN = MediaType.parse("text/plain");
    protected static final String KEY_APP = "app";
    protected static final String KEY_DEVICE = "device";
    protected static final String KEY_DEVICE_ID = "device_id";
    protected static final String KEY_OS = "os";
    protected static final String KEY_VERSION = "version";
    protected final String applicationName;
    protected final String deviceId;
    protected final String os;
    protected final String device;
    protected final String version;

    public ConfigRemoteRepository(@NonNull ICrypt crypt, @NonNull String applicationName, @NonNull String deviceId, @NonNull String os, @NonNull String device, @NonNull String version) {
        super(crypt);
        this.applicationName = applicationName;
        this.deviceId = deviceId;
        this.os = os;
        this.device = device;
        this.version = version;
    }

    /**
     * Runtime retention lets getConfig read the value reflectively; annotating a subclass without
     * a value selects 4.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ConfigVersion {
        int value() default 4;
    }

    private interface Api {

        /**
         * Relative path resolved against the domain, e.g. appName "demo" and version 4 give
         * config/demo/4.
         */
        @POST("config/{appName}/{version}")
        Call<ResponseBody> config(
                @Path("appName") String appName,
                @Path("version") int version,
                @Body RequestBody body
        );
    }

    /**
     * Builds {"app", "device_id", "os", "device", "version"} from the constructor values, then
     * encrypts the whole JSON text so the server receives a single opaque string.
     */
    private RequestBody createConfigBody() {
        JsonObject data = new JsonObject();
        data.addProperty(KEY_APP, applicationName);
        data.addProperty(KEY_DEVICE_ID, deviceId);
        data.addProperty(KEY_OS, os);
        data.addProperty(KEY_DEVICE, device);
        data.addProperty(KEY_VERSION, version);
        return RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, crypt.encrypt(data.toString()));
    }

    @Override
    public final void getConfig(@NonNull String domain, @NonNull ResponseCallback<C> callback) {
        int version;
        // ConfigVersion on the runtime class takes precedence; otherwise the ApiVersion value is
        // used, as declared on this class.
        if (getClass().isAnnotationPresent(ConfigVersion.class)) {
            version = getClass().getAnnotation(ConfigVersion.class).value();
        } else {
            version = getClass().getAnnotation(ApiVersion.class).value();
        }
        // Retrofit requires the base URL to end with "/" and throws otherwise; enqueue returns
        // immediately and the callback runs when the request completes.
        new Retrofit.Builder().baseUrl(domain).build().create(Api.class)
                .config(applicationName, version, createConfigBody())
                .enqueue(new RetrofitEncodeCallback<>(crypt, gson, getClass().getAnnotation(ConfigClass.class).value(), callback));
    }
}
