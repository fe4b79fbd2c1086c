package com.selrorex.app.di.component;

import com.selrorex.app.di.module.MainPremiumViewModule;
import com.selrorex.app.view.MainPremiumFragment;

import dagger.Component;

/**
 * Graph of MainPremiumFragment: its presenter, built from bindings of the ApplicationComponent.
 */
@Component(dependencies = ApplicationComponent.class, modules = MainPremiumViewModule.class)
public interface MainPremiumViewComponent {

  void inject(MainPremiumFragment mainPremiumFragment);
}
