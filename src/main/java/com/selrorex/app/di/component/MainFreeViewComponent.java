package com.selrorex.app.di.component;

import com.selrorex.app.di.module.MainFreeViewModule;
import com.selrorex.app.view.MainFreeFragment;

import dagger.Component;

/**
 * Graph of MainFreeFragment: its presenter, built from bindings of the ApplicationComponent.
 */
@Component(dependencies = ApplicationComponent.class, modules = MainFreeViewModule.class)
public interface MainFreeViewComponent {

  void inject(MainFreeFragment mainFreeFragment);
}
