package com.selrorex.app.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.support.mvp.IViewRouter;
import com.selrorex.app.R;
import com.selrorex.app.di.component.DaggerMainPremiumViewComponent;
import com.selrorex.app.di.module.MainPremiumViewModule;
import com.selrorex.presenter.IMainTypePresenter;
import com.selrorex.view.IMainTypeView;

/**
 * Premium main screen: the shared connect and location controls and menu, with no session timer
 * and no banner. Its bindings are all in MainTypeFragment.
 */
public final class MainPremiumFragment extends MainTypeFragment<IMainTypePresenter<IMainTypeView>> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection must finish before MainTypeFragment.onCreate calls presenter.create().
        DaggerMainPremiumViewComponent.builder()
                .applicationComponent(getApplicationComponent())
                .mainPremiumViewModule(new MainPremiumViewModule((IViewRouter) context))
                .build()
                .inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_main_premium, container, false);
    }

}
