package com.selrorex.app.di.component;

import com.selrorex.app.di.module.SettingsPremiumViewModule;
import com.selrorex.app.view.SettingsPremiumFragment;

import dagger.Component;

/**
 * Graph of SettingsPremiumFragment: its presenter, built from bindings of the ApplicationComponent.
 */
@Component(dependencies = ApplicationComponent.class, modules = SettingsPremiumViewModule.class)
public interface SettingsPremiumViewComponent {

  void inject(SettingsPremiumFragment settingsPremiumFragment);
}
