package com.selrorex.app.di.component;

import com.selrorex.app.di.module.LocationViewModule;
import com.selrorex.app.view.LocationDialog;

import dagger.Component;

/**
 * Graph of LocationDialog: its presenter, built from bindings of the ApplicationComponent.
 */
@Component(dependencies = ApplicationComponent.class, modules = LocationViewModule.class)
public interface LocationViewComponent {

  void inject(LocationDialog locationDialog);
}
