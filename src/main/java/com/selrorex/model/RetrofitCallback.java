package com.selrorex.model;

import android.support.annotation.NonNull;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Retrofit callback whose failure goes to the callback's onError; subclasses handle the response.
 */
public abstract class RetrofitCallback<T> implements Callback<ResponseBody> {

    protected final ResponseCallback<T> callback;

    public RetrofitCallback(@NonNull ResponseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onError(t);
    }
}
