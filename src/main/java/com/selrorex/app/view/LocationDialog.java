/*
 * Shows a cancelable location picker. Each row of the list is a country name with a flag, and the
 * current selection is checked. The presenter is injected and created in onCreate. Views are bound
 * and the presenter attached only in onShow, because the layout is given to the AlertDialog
 * builder and exists only once the dialog is shown. The presenter then drives the screen through
 * showLoading, showLocationList and showAddMoreLocations. Picking a row reports it to the
 * presenter and dismisses, which detaches the view. onDestroy destroys the presenter. Routing
 * requests are passed on to the hosting context when it is a router.
 */
package com.selrorex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.support.mvp.IView;
import com.android.support.mvp.IViewRouter;
import com.selrorex.app.Countries;
import com.selrorex.app.Flags;
import com.selrorex.app.R;
import com.selrorex.app.di.component.DaggerLocationViewComponent;
import com.selrorex.app.di.module.LocationViewModule;
import com.selrorex.model.application.ILocation;
import com.selrorex.presenter.ILocationPresenter;
import com.selrorex.view.ILocationView;

import javax.inject.Inject;

public final class LocationDialog extends BaseDialog
        implements DialogInterface.OnShowListener, AdapterView.OnItemClickListener, ILocationView, IViewRouter {

    /**
     * Applied both to the fragment in onCreate and to the AlertDialog builder, so back press and
     * outside touches act the same at both levels.
     */
    private static final boolean CANCELABLE = true;

    @Inject
    protected ILocationPresenter presenter;

    @BindView(R.id.pb_location)
    protected ProgressBar progress;

    @BindView(R.id.lv_locations)
    protected ListView lvLocations;

    @BindView(R.id.btn_add_more_locations)
    protected Button btnAddMoreLocations;

    /**
     * One adapter lives as long as the dialog; onShow sets it on the list each time, and
     * showLocationList refills it.
     */
    private final LocationAdapter adapter = new LocationAdapter();

    @OnClick(R.id.btn_add_more_locations)
    public void onAddMoreLocations() {
        presenter.addMoreLocations();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(CANCELABLE);

        // Injection must finish before presenter.create() below; otherwise presenter is still null
        // there.
        DaggerLocationViewComponent.builder()
                .applicationComponent(getApplicationComponent())
                .locationViewModule(new LocationViewModule(this))
                .build()
                .inject(this);

        presenter.create();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_FreeVpn_Dialog_Location);

        builder.setCancelable(CANCELABLE);
        builder.setTitle(R.string.select_location);
        // The layout is passed as a resource, so its views are inflated by the dialog, not by this
        // fragment; that is why ButterKnife binds in onShow.
        builder.setView(R.layout.view_location);
        // A null listener still dismisses the dialog when Cancel is pressed, which reaches
        // onDismiss and detaches the view.
        builder.setNegativeButton(android.R.string.cancel, null);

        AlertDialog dialog = builder.create();
        // onShow below is where binding and presenter attachment happen; without this listener the
        // list would never get its adapter.
        dialog.setOnShowListener(this);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Paired with attachView in onShow, so the presenter holds this view only while the dialog
        // is on screen.
        presenter.detachView(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is reported before dismiss(), while the presenter is still attached; dismiss
        // then triggers onDismiss and the detach.
        presenter.selectLocation(adapter.getItem(position));
        dismiss();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Binds against the Dialog, since the bound views live in the dialog's window rather than
        // in a fragment view.
        ButterKnife.bind(this, getDialog());

        lvLocations.setAdapter(adapter);
        lvLocations.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        lvLocations.setDividerHeight(1);
        lvLocations.setOnItemClickListener(this);

        // Attached last so any immediate presenter callback finds bound views and the adapter
        // already in place.
        presenter.attachView(this);
    }

    @Override
    public void openView(@NonNull Class<? extends IView> view, @Nullable Bundle bundle) {
        // If the host context is not a router, the request is dropped silently.
        if (getContext() instanceof IViewRouter) {
            ((IViewRouter) getContext()).openView(view, bundle);
        }
    }

    @Override
    public void showAddMoreLocations(boolean show) {
        btnAddMoreLocations.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        // Hides the add-more button too; showLocationList does not bring it back, so the presenter
        // must call showAddMoreLocations again.
        progress.setVisibility(View.VISIBLE);
        lvLocations.setVisibility(View.GONE);
        btnAddMoreLocations.setVisibility(View.GONE);
    }

    @Override
    public void showLocationList(@NonNull ILocation[] data, @Nullable ILocation selected) {
        progress.setVisibility(View.GONE);
        lvLocations.setVisibility(View.VISIBLE);
        adapter.updateData(data, selected);
    }

    /**
     * Holds the location array and the selected entry; updateData replaces both and refreshes the
     * list.
     */
    protected static final class LocationAdapter extends BaseAdapter {

        private ILocation[] data;
        private ILocation selected;

        @Override
        public int getCount() {
            // Reports zero rows while no data has arrived, so the list stays empty instead of
            // failing in getItem.
            return data != null ? data.length : 0;
        }

        @Override
        public ILocation getItem(int position) {
            // Called only for positions below getCount, so data is non-null here.
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_location_item, parent, false);
            } else {
                view = convertView;
            }

            ILocation item = getItem(position);
            // The item layout's root must be a CheckedTextView, or this cast fails.
            CheckedTextView locationView = (CheckedTextView) view;
            locationView.setText(Countries.getName(parent.getResources(), item.getCode()));
            setDrawablesLocationItem(locationView, item);
            // Matched with equals; a null selection leaves every row unchecked.
            locationView.setChecked(selected != null && selected.equals(item));

            return view;
        }

        public void updateData(@Nullable ILocation[] locations, @Nullable ILocation selected) {
            data = locations;
            this.selected = selected;
            notifyDataSetChanged();
        }

        private void setDrawablesLocationItem(CheckedTextView textView, ILocation item) {
            Context context = textView.getContext();
            Drawable[] drawables = textView.getCompoundDrawables();
            // Index 2 is the right drawable (order is left, top, right, bottom); it is kept from
            // the layout while the left one is replaced by the flag and top and bottom are
            // cleared.
            Drawable end = drawables[2];
            Drawable start = ContextCompat.getDrawable(context, Flags.getIcon(item.getCode()));
            textView.setCompoundDrawablesWithIntrinsicBounds(start, null, end, null);
        }
    }
}
