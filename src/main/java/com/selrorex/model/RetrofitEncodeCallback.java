package com.selrorex.model;

import android.support.annotation.NonNull;

import com.selrorex.crypt.ICrypt;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Decrypts the response body and maps it with the given Gson to the given type. An HTTP error, an
 * empty body or a body that does not decrypt or map goes to onError.
 */
public class RetrofitEncodeCallback<T> extends RetrofitCallback<T> {

    private final ICrypt crypt;
    private final Gson gson;
    private final Type type;

    public RetrofitEncodeCallback(@NonNull ICrypt crypt, @NonNull Gson gson, @NonNull Type type, @NonNull ResponseCallback<T> callback) {
        super(callback);
        this.crypt = crypt;
        this.gson = gson;
        this.type = type;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            callback.onError(new HttpException(response));
            return;
        }
        T data;
        try {
            ResponseBody body = response.body();
            data = gson.fromJson(crypt.decrypt(body != null ? body.string() : null), type);
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        if (data != null) {
            callback.onSuccess(data);
        } else {
            callback.onError(new IllegalStateException("Empty response"));
        }
    }
}
