package com.selrorex.app.di.component;

import com.selrorex.app.di.module.MainTrialViewModule;
import com.selrorex.app.view.MainTrialFragment;

import dagger.Component;

/**
 * Graph of MainTrialFragment: its presenter, built from bindings of the ApplicationComponent.
 */
@Component(dependencies = ApplicationComponent.class, modules = MainTrialViewModule.class)
public interface MainTrialViewComponent {

  void inject(MainTrialFragment mainTrialFragment);
}
