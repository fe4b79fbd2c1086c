/*
 * Connects store purchases to the VPN app's config and user state. onBillingCreate stores the
 * billing use case, maps each configured product id to a timer-removal or premium action,
 * registers as billing observer and then runs the base onCreate. A purchase callback picks the
 * action of the first mapped purchase id and lets it judge the whole array. Each config load
 * rebuilds the map. Subscriptions are checked when billing is prepared and on the first config
 * load, and timer-removal purchases are checked whenever a non-premium user connects.
 */
package com.selrorex;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.android.lib_vpn.VpnState;
import com.selrorex.crypt.ICrypt;
import com.selrorex.model.ResponseCallback;
import com.selrorex.model.ads.IAdsUseCase;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.billing.IBillingConfig;
import com.selrorex.model.billing.IBillingUseCase;
import com.selrorex.model.billing.IPurchase;
import com.selrorex.model.browser_popup.IBrowserPopupUseCase;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.client.TimerConfig;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.model.user.IUserBillingUseCase;
import com.selrorex.model.user.UserType;
import com.selrorex.presenter.IUserTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;
import com.selrorex.utils.LoggerUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public abstract class BillingVpnApplication<C extends IConfig, CUC extends IConfigUseCase<C>>
        extends BaseVpnApplication<C, CUC, IUserBillingUseCase>
        implements IBillingUseCase.Observer {

    /**
     * Reaction to a purchase update, chosen by product id and given the whole purchase array.
     */
    interface BillingAction {
        void onPurchase(@NonNull IPurchase[] purchases);
    }

    private final Map<String, BillingAction> billingActions = new HashMap<>();
    private final BillingAction removeTimerBillingAction = new RemoveTimerBillingAction();
    private final BillingAction premiumBillingAction = new PremiumBillingAction();
    private IBillingUseCase billingUseCase;
    /**
     * Limits the subscription check in onConfigLoaded to the first loaded config.
     */
    private boolean checkSubscription = true;

    private final class RemoveTimerBillingAction implements BillingAction {

        @Override
        public void onPurchase(@NonNull IPurchase[] purchases) {
            boolean isPurchased = isPurchased(purchases);
            // Acts only when the timer state disagrees with the purchase: timer enabled while
            // purchased, or disabled while not purchased, which is a refund. Otherwise the state
            // already matches and nothing is sent.
            if (getConfigUseCase().getConfig().getTimerConfig().isEnabled() == isPurchased) {
                getAnalyticsUseCase().event(isPurchased ? "billing_remove_timer_purchased" : "billing_remove_timer_refunded");

                C config = getConfigUseCase().getConfig();
                ((TimerConfig) config.getTimerConfig()).setEnabled(!isPurchased);
                getConfigUseCase().setConfig(config);

                getUserUseCase().purchase(purchases, new ResponseCallback<Integer>() {
                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onSuccess(@NonNull Integer code) {
                        // Only an HTTP 200 answer forces a fresh config load; other codes leave
                        // the local change as it is.
                        if (HttpURLConnection.HTTP_OK == code) {
                            getConfigUseCase().loadConfig(true);
                        }
                    }
                });
            }
        }

    }

    private final class PremiumBillingAction implements BillingAction {

        @Override
        public void onPurchase(@NonNull IPurchase[] purchases) {
            boolean isPurchased = isPurchased(purchases);
            // The type becomes premium only on a purchase by a user who is not yet premium, so
            // repeated callbacks for a premium user do nothing.
            if (isPurchased
                    && !UserType.isPremium(getUserUseCase().getUser().getType())) {
                getAnalyticsUseCase().event("billing_subscription_purchased");
                getUserUseCase().setType(UserType.PREMIUM);
                getUserUseCase().subscription(purchases);
            } else if (!isPurchased && UserType.isPremium(getUserUseCase().getUser().getType())) {
                getAnalyticsUseCase().event("billing_subscription_refunded");
                getUserUseCase().subscription(purchases);
            }
        }

    }

    /**
     * Returns true at the first purchased entry, so one active product among refunded ones counts
     * as purchased, and an empty array gives false.
     */
    private boolean isPurchased(@NonNull IPurchase[] purchases) {
        boolean isPurchased = false;
        for (IPurchase purchase : purchases) {
            LoggerUtils.debug("BillingVpnApplication<isPurchased>: " + purchase.getId() + " = " + purchase.isPurchased());
            if (purchase.isPurchased()) {
                isPurchased = true;
                break;
            }
        }
        return isPurchased;
    }

    private void onBillingConfigChanged(@Nullable IBillingConfig billingConfig) {
        // Clearing first drops actions for ids removed from the config. An id listed in both
        // arrays ends up with the premium action, because it is put last.
        billingActions.clear();

        if (billingConfig != null) {
            if (billingConfig.getRemoveTimerIds() != null) {
                for (String productId : billingConfig.getRemoveTimerIds()) {
                    billingActions.put(productId, removeTimerBillingAction);
                }
            }

            if (billingConfig.getPremiumIds() != null) {
                for (String productId : billingConfig.getPremiumIds()) {
                    billingActions.put(productId, premiumBillingAction);
                }
            }
        }
    }

    protected final IBillingUseCase getBillingUseCase() {
        return billingUseCase;
    }

    protected final void onBillingCreate(@NonNull ICrypt crypt,
                                   @NonNull IBrowserPopupUseCase browserPopupUseCase,
                                   @NonNull IAdsUseCase adsUseCase,
                                   @NonNull IAnalyticsUseCase analyticsUseCase,
                                   @NonNull IEventsUseCase eventsUseCase,
                                   @NonNull IBillingUseCase billingUseCase,
                                   @NonNull IApplicationUseCase applicationUseCase,
                                   @NonNull CUC configUseCase,
                                   @NonNull IUserBillingUseCase userUseCase,
                                   @NonNull ISettingsUseCase settingsUseCase,
                                   @NonNull IVpnClientUseCase clientUseCase,
                                   @NonNull IVpnStatePresenter vpnStatePresenter,
                                   @NonNull IUserTypePresenter userTypePresenter) {

        this.billingUseCase = billingUseCase;

        // The map is built from the current config before registering, so callbacks after register
        // find their actions. The base onCreate runs only after both steps.
        onBillingConfigChanged(configUseCase.getConfig().getBillingConfig());
        billingUseCase.register(this);

        onCreate(crypt,
                browserPopupUseCase,
                adsUseCase,
                analyticsUseCase,
                eventsUseCase,
                applicationUseCase,
                configUseCase,
                userUseCase,
                settingsUseCase,
                clientUseCase,
                vpnStatePresenter,
                userTypePresenter);
    }

    @Override
    public void onBillingNotSupported() {
        getAnalyticsUseCase().event("billing_not_supported");
        Toast.makeText(this, "Billing not supported", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingPrepared() {
        String[] premiumIds = getConfigUseCase().getConfig().getBillingConfig().getPremiumIds();
        // The subscription check is skipped when no premium ids are configured.
        if (premiumIds != null && premiumIds.length > 0) {
            billingUseCase.checkSubscription(premiumIds);
        }
    }

    @Override
    public void onConfigLoaded(@NonNull C config) {
        super.onConfigLoaded(config);

        onBillingConfigChanged(config.getBillingConfig());

        if (checkSubscription) {
            // The flag is cleared before the ids are read, so later loads skip the check even when
            // the first config lists no premium ids.
            checkSubscription = false;
            String[] premiumIds = config.getBillingConfig().getPremiumIds();
            if (premiumIds != null && premiumIds.length > 0) {
                billingUseCase.checkSubscription(premiumIds);
            }
        }
    }

    @Override
    public void onPurchase(@NonNull IPurchase[] purchases) {
        for (IPurchase purchase : purchases) {
            // Only the first purchase with a mapped id chooses the action. Because of the break,
            // timer and premium actions never both run for one array, and the chosen action sees
            // every purchase, not only its own products.
            BillingAction billingAction = billingActions.get(purchase.getId());
            if (billingAction != null) {
                billingAction.onPurchase(purchases);
                break;
            }
        }
    }

    @Override
    public void onVpnClientStateChanged(@NonNull VpnState state) {
        super.onVpnClientStateChanged(state);

        // Premium users skip this check on connect, and it is also skipped when no timer-removal
        // ids are configured.
        if (state instanceof VpnState.Connected
                && !UserType.isPremium(getUserUseCase().getUser().getType())) {
            String[] removeTimerIds = getConfigUseCase().getConfig().getBillingConfig().getRemoveTimerIds();
            if (removeTimerIds != null && removeTimerIds.length > 0) {
                billingUseCase.checkPurchase(removeTimerIds);
            }
        }
    }

}
