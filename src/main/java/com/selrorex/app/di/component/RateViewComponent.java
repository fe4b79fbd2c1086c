package com.selrorex.app.di.component;

import com.selrorex.app.di.module.RateViewModule;
import com.selrorex.app.view.RateDialog;

import dagger.Component;

/**
 * Graph of RateDialog: its presenter, built from bindings of the ApplicationComponent.
 */
@Component(dependencies = ApplicationComponent.class, modules = RateViewModule.class)
public interface RateViewComponent {

  void inject(RateDialog rateDialog);
}
