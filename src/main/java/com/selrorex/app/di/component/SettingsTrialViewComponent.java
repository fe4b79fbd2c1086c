package com.selrorex.app.di.component;

import com.selrorex.app.di.module.SettingsTrialViewModule;
import com.selrorex.app.view.SettingsTrialFragment;

import dagger.Component;

/**
 * Graph of SettingsTrialFragment: its presenter, built from bindings of the ApplicationComponent.
 */
@Component(dependencies = ApplicationComponent.class, modules = SettingsTrialViewModule.class)
public interface SettingsTrialViewComponent {

  void inject(SettingsTrialFragment settingsTrialFragment);
}
