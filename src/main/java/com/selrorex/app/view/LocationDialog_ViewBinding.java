/*
 * Binds the dialog's progress bar, list and add-more button from the given source, and wires the
 * button to onAddMoreLocations. unbind clears those fields and the click listener, and may be
 * called only once.
 */
package com.selrorex.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.selrorex.app.R;

public final class LocationDialog_ViewBinding implements Unbinder {
  private LocationDialog target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View addMoreLocationsView;

  public LocationDialog_ViewBinding(final LocationDialog target, Finder finder, Object source) {
    this.target = target;

    target.progress = finder.findRequiredViewAsType(source, R.id.pb_location, "field 'progress'", ProgressBar.class);
    target.lvLocations = finder.findRequiredViewAsType(source, R.id.lv_locations, "field 'lvLocations'", ListView.class);
    View view;
    // A single lookup serves both the button field and its click handler; the cast below checks
    // its type.
    view = finder.findRequiredView(source, R.id.btn_add_more_locations, "field 'btnAddMoreLocations' and method 'onAddMoreLocations'");
    target.btnAddMoreLocations = finder.castView(view, R.id.btn_add_more_locations, "field 'btnAddMoreLocations'", Button.class);
    addMoreLocationsView = view;
    // A debouncing listener drops clicks that arrive in quick succession, so one tap reaches the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAddMoreLocations();
      }
    });
  }

  @Override
  public void unbind() {
    LocationDialog target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.lvLocations = null;
    target.btnAddMoreLocations = null;

    addMoreLocationsView.setOnClickListener(null);
    addMoreLocationsView = null;
  }
}
