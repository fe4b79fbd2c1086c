package com.selrorex.app.di.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selrorex.app.di.PerApp;
import com.selrorex.model.billing.BillingUseCase;
import com.selrorex.model.billing.IBillingUseCase;

import dagger.Provides;

@dagger.Module
public final class BillingModule {

  private final String deviceId;

  public BillingModule(@NonNull String deviceId) {
    this.deviceId = deviceId;
  }

  @Provides
  @PerApp
  IBillingUseCase provideBillingUseCase(Context context) {
    // The device id is the developer payload of every purchase, so a purchase names its device.
    return new BillingUseCase(context, deviceId);
  }
}
