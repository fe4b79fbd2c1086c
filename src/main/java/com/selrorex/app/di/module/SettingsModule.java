/*
 * Dagger module that supplies a settings repository built from the Android Context and a settings
 * use case built from that repository and the Settings given to the constructor.
 */
package com.selrorex.app.di.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selrorex.app.di.PerApp;
import com.selrorex.model.settings.ISettingsRepository;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.model.settings.Settings;
import com.selrorex.model.settings.SettingsRepository;
import com.selrorex.model.settings.SettingsUseCase;

import dagger.Provides;

@dagger.Module
public final class SettingsModule {

  private final Settings settings;

  public SettingsModule(@NonNull Settings settings) {
    this.settings = settings;
  }

  @Provides
  @PerApp
  ISettingsRepository provideSettingsRepository(Context context) {
    return new SettingsRepository(context);
  }

  @Provides
  @PerApp
  ISettingsUseCase provideSettingsUseCase(ISettingsRepository repository) {
    // The settings given to this module are the defaults until the stored ones are read.
    return new SettingsUseCase(settings, repository);
  }
}
