/*
 * Dagger module for the user model. It holds the user and the device and app strings it is given,
 * and wires them into a local repository, a remote billing repository and a billing use case built
 * on both. IUserUseCase is served by returning the billing use case it receives, not a new object.
 */
package com.selrorex.app.di.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selrorex.app.di.PerApp;
import com.selrorex.crypt.ICrypt;
import com.selrorex.model.user.IUserBillingRemoteRepository;
import com.selrorex.model.user.IUserBillingUseCase;
import com.selrorex.model.user.IUserLocalRepository;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserBillingRemoteRepository;
import com.selrorex.model.user.UserBillingUseCase;
import com.selrorex.model.user.UserLocalRepository;

import dagger.Provides;

@dagger.Module
public final class UserModule {

  /**
   * This user is not provided on its own; it reaches the graph only through UserBillingUseCase.
   */
  private final User user;
  private final String applicationName;
  private final String deviceId;
  private final String os;
  private final String device;
  private final String version;

  public UserModule(
      @NonNull User user,
      @NonNull String applicationName,
      @NonNull String deviceId,
      @NonNull String os,
      @NonNull String device,
      @NonNull String version) {
    this.user = user;
    this.applicationName = applicationName;
    this.deviceId = deviceId;
    this.os = os;
    this.device = device;
    this.version = version;
  }

  @Provides
  @PerApp
  IUserLocalRepository provideUserLocalRepository(Context context) {
    return new UserLocalRepository(context);
  }

  @Provides
  @PerApp
  IUserBillingRemoteRepository provideUserRemoteRepository(ICrypt crypt) {
    // This app has a single device id, so it is also sent as the old device id.
    return new UserBillingRemoteRepository(
        crypt, applicationName, deviceId, deviceId, os, device, version);
  }

  /**
   * Every use case built by this module gets the same User object that the module holds.
   */
  @Provides
  @PerApp
  IUserBillingUseCase provideUserBillingUseCase(
      IUserLocalRepository localRepository, IUserBillingRemoteRepository remoteRepository) {
    return new UserBillingUseCase(user, localRepository, remoteRepository);
  }

  @Provides
  @PerApp
  IUserUseCase provideUserUseCase(IUserBillingUseCase userBillingUseCase) {
    // The same object as the billing one: the application changes the user through it, and the
    // screens observe it as IUserUseCase.
    return userBillingUseCase;
  }
}
