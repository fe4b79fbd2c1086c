/*
 * Declares the per-app configuration bindings: a local repository backed by encrypted shared
 * preferences, a remote repository that carries device and app identity strings, and a use case
 * that combines both with a starting Config. The module stores the identity strings and the Config
 * given at construction, while the crypt and context come from the graph. The use case depends on
 * the two repositories, so they are resolved before it.
 */
package com.selrorex.app.di.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selrorex.app.di.PerApp;
import com.selrorex.crypt.ICrypt;
import com.selrorex.model.config.Config;
import com.selrorex.model.config.ConfigLocalRepository;
import com.selrorex.model.config.ConfigRemoteRepository;
import com.selrorex.model.config.ConfigUseCase;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigLocalRepository;
import com.selrorex.model.config.IConfigRemoteRepository;
import com.selrorex.model.config.IConfigUseCase;

import dagger.Provides;

@dagger.Module
public final class ConfigModule {

  /**
   * Passed to the use case as its initial value, independent of anything read from the
   * repositories.
   */
  private final Config config;
  private final String applicationName;
  private final String deviceId;
  private final String os;
  private final String device;
  private final String version;

  public ConfigModule(
      @NonNull Config config,
      @NonNull String applicationName,
      @NonNull String deviceId,
      @NonNull String os,
      @NonNull String device,
      @NonNull String version) {
    this.config = config;
    this.applicationName = applicationName;
    this.deviceId = deviceId;
    this.os = os;
    this.device = device;
    this.version = version;
  }

  @Provides
  @PerApp
  IConfigLocalRepository<Config> provideLocalConfigRepository(ICrypt crypt, Context context) {
    // The preferences file name is the package name plus "_config", so a package named pkg uses
    // pkg_config; private mode keeps the file to this app.
    return new ConfigLocalRepository<>(
        crypt, context.getSharedPreferences(context.getPackageName() + "_config", Context.MODE_PRIVATE));
  }

  @Provides
  @PerApp
  IConfigRemoteRepository<Config> provideConfigRemoteRepository(ICrypt crypt) {
    // The five identity strings stored at construction are forwarded unchanged with the crypt.
    return new ConfigRemoteRepository<>(
        crypt, applicationName, deviceId, os, device, version);
  }

  @Provides
  @PerApp
  IConfigUseCase<IConfig> provideConfigUseCase(
      IConfigLocalRepository<Config> localRepository,
      IConfigRemoteRepository<Config> remoteRepository) {
    // Receives the repositories from the graph instead of calling the provider methods directly,
    // so the scoped instances are reused.
    return new ConfigUseCase<>(config, localRepository, remoteRepository);
  }
}
