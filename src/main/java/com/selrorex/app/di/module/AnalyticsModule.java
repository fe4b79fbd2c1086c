/*
 * Binds analytics for the application scope. One Firebase and one Google analytics use case are
 * each built once from the Context and the constructor's strings. They are then combined into the
 * single IAnalyticsUseCase that the rest of the graph receives.
 */
package com.selrorex.app.di.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selrorex.app.di.PerApp;
import com.selrorex.app.model.analytics.AnalyticsUseCase;
import com.selrorex.app.model.analytics.FirebaseAnalyticsUseCase;
import com.selrorex.app.model.analytics.GoogleAnalyticsUseCase;
import com.selrorex.model.analytics.IAnalyticsUseCase;

import dagger.Provides;

@dagger.Module
public final class AnalyticsModule {

  private final String applicationName;
  private final String deviceId;

  public AnalyticsModule(@NonNull String applicationName, @NonNull String deviceId) {
    this.applicationName = applicationName;
    this.deviceId = deviceId;
  }

  @Provides
  @PerApp
  FirebaseAnalyticsUseCase provideFirebaseAnalyticsUseCase(Context context) {
    // Only the device id reaches Firebase; the application name is used by the Google use case
    // alone.
    return new FirebaseAnalyticsUseCase(context, deviceId);
  }

  @Provides
  @PerApp
  GoogleAnalyticsUseCase provideGoogleAnalyticsUseCase(Context context) {
    return new GoogleAnalyticsUseCase(context, applicationName, deviceId);
  }

  @Provides
  @PerApp
  IAnalyticsUseCase provideAnalyticsUseCase(
      FirebaseAnalyticsUseCase firebaseAnalyticsUseCase,
      GoogleAnalyticsUseCase googleAnalyticsUseCase) {
    // Every screen and event goes to both services, Firebase first.
    return new AnalyticsUseCase(firebaseAnalyticsUseCase, googleAnalyticsUseCase);
  }
}
