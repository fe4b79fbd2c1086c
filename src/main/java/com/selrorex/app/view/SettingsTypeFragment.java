/*
 * Base preference screen for the settings fragments, keeping preference widgets and a typed
 * presenter in step in both directions. onCreatePreferences inflates the preference XML, looks up
 * each entry by key, registers this fragment as listener and calls presenter.create(), so
 * subclasses must inject the presenter before then. User edits go through onPreferenceChange to
 * the presenter setters. Presenter callbacks push values, choice lists and VPN state back into the
 * widgets. The view is attached in onResume and detached in onPause.
 */
package com.selrorex.app.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.widget.Toast;

import com.android.lib_vpn.Protocol;
import com.android.lib_vpn.VpnState;
import com.selrorex.app.R;
import com.selrorex.app.VpnApplication;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.settings.ISettings;
import com.selrorex.presenter.ISettingsTypePresenter;
import com.selrorex.view.ISettingsTypeView;

import javax.inject.Inject;

public abstract class SettingsTypeFragment<P extends ISettingsTypePresenter> extends BasePreferenceFragment implements ISettingsTypeView, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * These keys must match the keys in the settings XML.
     */
    private static final String PREF_ONE_CLICK_CONNECT = "one_click_connect";
    private static final String PREF_CONNECT_ON_BOOT = "connect_on_boot";
    private static final String PREF_VPN_CLIENT_TYPE = "vpn_client_type";
    private static final String PREF_PROTOCOL = "protocol";
    private static final String PREF_SPLIT_TUNNELING = "split_tunneling";
    private static final String PREF_VERSION = "version";

    /**
     * Left for the subclass to inject; the type parameter lets each subclass use its own presenter
     * interface.
     */
    @Inject
    protected P presenter;

    protected CheckBoxPreference oneClickConnectPreference;
    protected CheckBoxPreference connectOnBootPreference;
    protected ListPreference vpnClientTypePreference;
    protected ListPreference protocolPreference;
    protected CheckBoxPreference splitTunnelingPreference;
    protected Preference versionPreference;

    /**
     * Hook for subclasses: it receives whether the current client type calls for the entry and
     * returns the final visibility. The default keeps that value.
     */
    protected boolean isProtocolVisible(boolean protocolVisible) {
        return protocolVisible;
    }

    protected boolean isSplitTunnelingVisible(boolean splitTunnelingVisible) {
        return splitTunnelingVisible;
    }

    @Override
    public void onConnectOnBootChanged(boolean connectOnBoot) {
        connectOnBootPreference.setChecked(connectOnBoot);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);

        // Each key must exist in R.xml.settings with the matching preference type, since every
        // result is cast and then dereferenced below.
        oneClickConnectPreference = (CheckBoxPreference) findPreference(PREF_ONE_CLICK_CONNECT);
        connectOnBootPreference = (CheckBoxPreference) findPreference(PREF_CONNECT_ON_BOOT);
        vpnClientTypePreference = (ListPreference) findPreference(PREF_VPN_CLIENT_TYPE);
        protocolPreference = (ListPreference) findPreference(PREF_PROTOCOL);
        splitTunnelingPreference = (CheckBoxPreference) findPreference(PREF_SPLIT_TUNNELING);
        versionPreference = findPreference(PREF_VERSION);
        
        oneClickConnectPreference.setOnPreferenceChangeListener(this);
        connectOnBootPreference.setOnPreferenceChangeListener(this);
        vpnClientTypePreference.setOnPreferenceChangeListener(this);
        protocolPreference.setOnPreferenceChangeListener(this);
        splitTunnelingPreference.setOnPreferenceChangeListener(this);
        versionPreference.setOnPreferenceClickListener(this);

        // Called after every field and listener is set.
        presenter.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onOneClickConnectChanged(boolean oneClickConnect) {
        oneClickConnectPreference.setChecked(oneClickConnect);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.detachView(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the preference store the new value, while an unrecognized key
        // returns false and rejects the change.
        boolean result = true;

        if (PREF_ONE_CLICK_CONNECT.equals(preference.getKey())) {
            presenter.setOneClickConnect((boolean) newValue);
        } else if (PREF_CONNECT_ON_BOOT.equals(preference.getKey())) {
            presenter.setConnectOnBoot((boolean) newValue);
        } else if (PREF_VPN_CLIENT_TYPE.equals(preference.getKey())) {
            // The stored value is the enum name set in onVpnClientTypeChanged: "IPSEC" parses back
            // to VpnClientType.IPSEC, while the summary shows its label.
            final VpnClientType vpnClientType = VpnClientType.valueOf((String) newValue);
            preference.setSummary(VpnClientType.getLabel(vpnClientType));
            presenter.setVpnClientType(vpnClientType);
        } else if (PREF_PROTOCOL.equals(preference.getKey())) {
            // Protocol entries use the enum name as both label and value, so the new value doubles
            // as the summary.
            final String protocolName = (String) newValue;
            preference.setSummary(protocolName);
            presenter.setProtocol(Protocol.valueOf(protocolName));
        } else if (PREF_SPLIT_TUNNELING.equals(preference.getKey())) {
            presenter.setSplitTunneling((boolean) newValue);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean result;

        if (PREF_VERSION.equals(preference.getKey())) {
            // Copies the application's info text to the clipboard under the label "app info" and
            // confirms it with a short toast. Other keys return false.
            final ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clipData = ClipData.newPlainText("app info", ((VpnApplication) getActivity().getApplication()).getAppInfo());
            clipboard.setPrimaryClip(clipData);

            Toast.makeText(getContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void onProtocolChanged(@NonNull Protocol[] protocols, @NonNull Protocol protocol) {
        final String[] entries = new String[protocols.length];
        for (int i = 0, n = protocols.length; i < n; i++) {
            entries[i] = protocols[i].name();
        }
        protocolPreference.setEntries(entries);
        protocolPreference.setEntryValues(entries);
        protocolPreference.setValue(protocol.name());
        protocolPreference.setSummary(protocol.name());
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView(this);
    }

    @Override
    public void onSettings(@NonNull ISettings settings) {
        versionPreference.setTitle(getString(R.string.version, settings.getVersion()));
    }

    @Override
    public void onSplitTunnelingChanged(boolean splitTunneling) {
        splitTunnelingPreference.setChecked(splitTunneling);
    }

    @Override
    public void onVpnClientTypeChanged(@NonNull VpnClientType[] vpnClientTypes, @NonNull VpnClientType vpnClientType) {
        // Labels are shown while enum names are stored. With types {OPEN_VPN, IPSEC} and IPSEC
        // current, the stored values become "OPEN_VPN" and "IPSEC" and "IPSEC" is selected. The
        // protocol entry is then hidden, and split tunneling is shown unless a subclass hook hides
        // it.
        final String[] entries = new String[vpnClientTypes.length];
        final String[] entryValues = new String[vpnClientTypes.length];
        for (int i = 0, n = vpnClientTypes.length; i < n; i++) {
            entries[i] = VpnClientType.getLabel(vpnClientTypes[i]);
            entryValues[i] = vpnClientTypes[i].name();
        }
        vpnClientTypePreference.setEntries(entries);
        vpnClientTypePreference.setEntryValues(entryValues);
        vpnClientTypePreference.setValue(vpnClientType.name());
        vpnClientTypePreference.setSummary(VpnClientType.getLabel(vpnClientType));

        // The protocol entry applies only to OPEN_VPN and split tunneling only to IPSEC, and each
        // is then filtered through its subclass hook.
        protocolPreference.setVisible(isProtocolVisible(VpnClientType.OPEN_VPN.equals(vpnClientType)));
        splitTunnelingPreference.setVisible(isSplitTunnelingVisible(VpnClientType.IPSEC.equals(vpnClientType)));
    }

    @Override
    public void onVpnConnected(@NonNull VpnState.Connected state) {
        // While connecting or connected, the client type, protocol and split-tunneling entries are
        // locked, and the one-click and boot options stay editable.
        vpnClientTypePreference.setEnabled(false);
        protocolPreference.setEnabled(false);
        splitTunnelingPreference.setEnabled(false);
    }

    @Override
    public void onVpnConnecting(@NonNull VpnState.Connecting state) {
        vpnClientTypePreference.setEnabled(false);
        protocolPreference.setEnabled(false);
        splitTunnelingPreference.setEnabled(false);
    }

    @Override
    public void onVpnDisconnected(@NonNull VpnState.Disconnected state) {
        // The same entries are unlocked again after a disconnect or an error.
        vpnClientTypePreference.setEnabled(true);
        protocolPreference.setEnabled(true);
        splitTunnelingPreference.setEnabled(true);
    }

    @Override
    public void onVpnError(@NonNull VpnState.Error state) {
        vpnClientTypePreference.setEnabled(true);
        protocolPreference.setEnabled(true);
        splitTunnelingPreference.setEnabled(true);
    }
}
