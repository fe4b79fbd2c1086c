package com.selrorex.app.di.component;

import com.selrorex.app.di.module.SettingsViewModule;
import com.selrorex.app.view.SettingsActivity;

import dagger.Component;

/**
 * Graph of SettingsActivity: its presenter, built from bindings of the ApplicationComponent.
 */
@Component(dependencies = ApplicationComponent.class, modules = SettingsViewModule.class)
public interface SettingsViewComponent {

  void inject(SettingsActivity settingsActivity);
}
