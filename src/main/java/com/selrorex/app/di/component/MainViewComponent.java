package com.selrorex.app.di.component;

import com.selrorex.app.di.module.MainViewModule;
import com.selrorex.app.view.BaseMainActivity;

import dagger.Component;

/**
 * Graph of BaseMainActivity: its presenter, built from bindings of the ApplicationComponent.
 */
@Component(dependencies = ApplicationComponent.class, modules = MainViewModule.class)
public interface MainViewComponent {

  void inject(BaseMainActivity baseMainActivity);
}
