/*
 * Dialog that offers premium products. It first shows a loading state, then either passes a single
 * product straight to the presenter or shows two product buttons, the first priced per month and
 * the second labelled as a free trial, above a fixed list of benefits. onCreatePresenter builds
 * the presenter from the application component's use cases. Widgets are bound in onShow, once the
 * AlertDialog's content exists, so the IPremiumView callbacks find null fields before then. Price
 * labels are styled with spans: an enlarged integer part, a raised fraction and a coloured period
 * line.
 */
package com.selrorex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.support.mvp.IView;
import com.android.support.mvp.IViewRouter;
import com.android.support.mvp.app.MvpDialogFragment;
import com.selrorex.app.R;
import com.selrorex.app.VpnApplication;
import com.selrorex.app.di.component.ApplicationComponent;
import com.selrorex.model.billing.IProduct;
import com.selrorex.presenter.IPremiumPresenter;
import com.selrorex.presenter.PremiumPresenter;
import com.selrorex.view.IPremiumView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PremiumDialog extends MvpDialogFragment<IPremiumPresenter> implements IViewRouter, IPremiumView {

    /**
     * Group 1 is the integer digits and group 2 is the optional dot with its decimals; for "9.99
     * USD", group 1 is "9" and group 2 is ".99".
     */
    private static final String PATTERN_PRICE = "(\\d+)(\\.\\d+)?";
    private static final int GROUP_INTEGER = 1;
    private static final int GROUP_FRACTION = 2;

    @BindView(R.id.layout_content)
    protected ViewGroup layoutContent;
    @BindView(R.id.pb_loading)
    protected ProgressBar pbLoading;
    @BindView(R.id.lv_premium_profit)
    protected ListView lvProfit;
    @BindView(R.id.tv_premium_best_seller)
    protected TextView tvBestSeller;
    @BindView(R.id.btn_premium_monthly)
    protected Button btnMonthly;
    @BindView(R.id.btn_premium_yearly)
    protected Button btnYearly;

    @NonNull
    private String getPrice(@NonNull IProduct product, double periodInMonths) {
        // The monthly price is micros divided by one million times the number of months. Example:
        // 59,990,000 micros over 12 months gives 4.999…, formatted as "5.00 USD". Locale.ENGLISH
        // keeps the dot decimal separator that PATTERN_PRICE expects.
        return String.format(Locale.ENGLISH, "%1$.2f %2$s", product.getPriceMicros() / (1000000.0 * periodInMonths), product.getCurrencyCode());
    }

    @NonNull
    private SpannableString getSpannableFree(@NonNull String period) {
        // The span covering "FREE" is doubled in size. The colour span starts at index 4, so it
        // covers the newline and the period line.
        SpannableString spannableString = new SpannableString("FREE\n" + period);
        spannableString.setSpan(new RelativeSizeSpan(2.0f), 0, "FREE".length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.btn_premium_period_text)), "FREE".length(), spannableString.length(), 0);
        return spannableString;
    }

    @NonNull
    private SpannableString getSpannablePrice(@NonNull String price, @NonNull String period) {
        SpannableString spannableString = new SpannableString(price + "\n" + period);
        // Only the first match is styled. For "9.99 USD", "9" (0..1) is doubled and ".99" (1..4)
        // is raised; if nothing matches, only the period colour is applied.
        Matcher matcher = Pattern.compile(PATTERN_PRICE).matcher(price);
        if (matcher.find()) {
            String integerPart = matcher.group(GROUP_INTEGER);
            if (!TextUtils.isEmpty(integerPart)) {
                spannableString.setSpan(new RelativeSizeSpan(2.0f), matcher.start(GROUP_INTEGER), matcher.start(GROUP_INTEGER) + integerPart.length(), 0);
            }

            String fractionPart = matcher.group(GROUP_FRACTION);
            if (!TextUtils.isEmpty(fractionPart)) {
                spannableString.setSpan(new SuperscriptSpanAdjuster(0.75), matcher.start(GROUP_FRACTION), matcher.start(GROUP_FRACTION) + fractionPart.length(), 0);
            }
        }

        // Starting at price.length() colours the newline and the period text, not the price.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.btn_premium_period_text)), price.length(), spannableString.length(), 0);
        return spannableString;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is given by resource id, so its views exist only once the dialog is shown,
        // which is why binding waits for onShow.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_FreeVpn_Dialog_Premium);
        builder.setTitle(R.string.premium_vpn_account);
        builder.setView(R.layout.view_premium);
        return builder.create();
    }

    @NonNull
    @Override
    public IPremiumPresenter onCreatePresenter(@NonNull Context context) {
        // The application context must be a VpnApplication, or the cast throws.
        ApplicationComponent component = ((VpnApplication) context.getApplicationContext()).getApplicationComponent();
        return new PremiumPresenter(this, component.getBillingUseCase(), component.getConfigUseCase());
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The binding runs before super.onShow, so the fields and the adapter are set before
        // whatever the base class does next.
        ButterKnife.bind(this, (AlertDialog) dialog);
        lvProfit.setAdapter(new ProfitAdapter(getResources().getStringArray(R.array.premium_profit)));

        super.onShow(dialog);
    }

    @Override
    public void onShowLoading() {
        layoutContent.setVisibility(View.INVISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowProducts(@Nullable IProduct[] products) {
        // A null array dismisses the dialog. One product is subscribed at once and the dialog
        // closes without showing choices. Two or more show buttons for the first two only, and an
        // empty array changes nothing, leaving the loading state on screen.
        if (products != null) {
            if (products.length == 1) {
                getPresenter().subscription(products[0]);
                dismiss();
            } else if (products.length >= 2) {
                layoutContent.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);
                tvBestSeller.setText(Html.fromHtml(getString(R.string.html_limited_time_offer)));
                btnMonthly.setText(getSpannablePrice(getPrice(products[0], 1), getString(R.string.month)));
                btnMonthly.setOnClickListener(new OnProductClickListener(products[0]));
                // The second product's button shows a free-trial label rather than its price.
                btnYearly.setText(getSpannableFree(getString(R.string.trial)));
                btnYearly.setOnClickListener(new OnProductClickListener(products[1]));
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void openView(@NonNull Class<? extends IView> viewInterface, @Nullable Bundle extras) {
        // The request is dropped silently when the host context cannot route views.
        if (getContext() instanceof IViewRouter) {
            ((IViewRouter) getContext()).openView(viewInterface, extras);
        }
    }

    /**
     * Keeps the product chosen when the listener was created, so the click subscribes to that
     * product and then closes the dialog.
     */
    final class OnProductClickListener implements View.OnClickListener {

        private final IProduct product;

        OnProductClickListener(IProduct product) {
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            getPresenter().subscription(product);
            dismiss();
        }

    }

    /**
     * Every row is reported as disabled, so the benefit list shows text only and its rows cannot
     * be clicked or selected. Rows reuse convertView when the ListView passes one.
     */
    static final class ProfitAdapter extends BaseAdapter {

        private final String[] profit;

        ProfitAdapter(@NonNull String[] profit) {
            this.profit = profit;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getCount() {
            return profit.length;
        }

        @Override
        public String getItem(int position) {
            return profit[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = (TextView) inflater.inflate(R.layout.item_premium_profit, parent, false);
            } else {
                view = (TextView) convertView;
            }

            view.setText(getItem(position));
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    /**
     * The ascent is negative, so adding ascent times ratio raises the baseline. Example: an ascent
     * of -20 with a ratio of 0.75 shifts it by -15 pixels. Applying it in both measure and draw
     * keeps the line height in step with the drawn text, and the int cast truncates toward zero.
     */
    static final class SuperscriptSpanAdjuster extends MetricAffectingSpan {

        private double ratio;

        SuperscriptSpanAdjuster(double ratio) {
            this.ratio = ratio;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.baselineShift += (int) (paint.ascent() * ratio);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.baselineShift += (int) (paint.ascent() * ratio);
        }

    }
}
