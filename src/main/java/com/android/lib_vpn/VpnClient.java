/*
 * Drives a VPN connection through permission, DNS resolution and per-address attempts, and leaves
 * the tunnel itself to subclasses through onConnect, onDisconnect and setIpAddress. connect checks
 * the addresses and credentials, then starts VpnPrepareActivity, whose callback onVpnPrepared
 * resolves the first configured address on a background DnsResolvingTask. The resolved IPs are
 * tried in order. Subclasses report progress and failure through onStateChanged, which moves to
 * the next IP on NoConnectionError, to the next configured address once the IPs run out, and
 * retries one AuthenticationError. These steps share the address arrays, their index fields and
 * the dnsResolvingTask reference, which a new resolution, disconnect or error cancels.
 */
package com.android.lib_vpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.lib_vpn.error.AuthenticationError;
import com.android.lib_vpn.error.EmptyAddressError;
import com.android.lib_vpn.error.EmptyCredentialsError;
import com.android.lib_vpn.error.NoConnectionError;
import com.android.lib_vpn.error.NoNetworkError;

import java.net.UnknownHostException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

public abstract class VpnClient implements IVpnClient, OnVpnPrepareCallback {

    /**
     * authErrorCount is compared with <=, so the first AuthenticationError after a connect or
     * changeIp moves on to the next IP, and a second one is left as the final state.
     */
    private static final int MAX_AUTH_ERROR_COUNT = 1;

    /**
     * Resolver used for the CNAME and NS lookups, and the last-resort name server; read once when
     * the class loads, from the vpn.dns.server system property.
     */
    private static final String DEFAULT_NAME_SERVER = System.getProperty("vpn.dns.server", "8.8.8.8");

    protected static final String STATUS_CHANGE_IP = "Changing ip";

    protected static final String STATUS_ADDRESS_SWITCHING = "Location switching";

    protected static final String STATUS_IP_ADDRESS_SWITCHING = "Server switching";

    protected static final String STATUS_DNS_RESOLVING = "Dns resolving";

    /**
     * Whether the current transition was asked for by the caller; it is stamped onto each accepted
     * state and reset to false on Connected, on Disconnected and on any error other than
     * NoConnectionError or AuthenticationError.
     */
    private boolean byUser;
    /**
     * Set by error(); when the subclass later reports Disconnected, onStateChanged puts this error
     * in its place so the listener sees why the connection ended. connect and disconnect clear it.
     */
    private VpnState.Error error;
    private String[] addresses;
    private String[] ipAddresses;
    private VpnState state;
    private int authErrorCount;
    private String dnsUrl;
    /**
     * Cursors into addresses and ipAddresses; the no-argument switch methods advance them and stop
     * once they reach the array length.
     */
    private int addressIndex, ipAddressIndex;
    private IVpnClient.Listener listener;
    protected final Context context;
    /**
     * The pending resolution, kept so that switchAddress, disconnect and error can cancel it; the
     * anonymous subclass in switchAddress sets it to null once its result has been applied.
     */
    private AsyncTask<String, Void, String[]> dnsResolvingTask;

    private class DnsResolvingTask extends AsyncTask<String, Void, String[]> {
        /**
         * Record data ends with the root dot; "vpn.example.net." becomes "vpn.example.net" so the
         * name can be looked up again.
         */
        @NonNull
        private String fixHostname(@NonNull String hostname) {
            return hostname.endsWith(".") ? hostname.substring(0, hostname.length() - 1) : hostname;
        }

        /**
         * Follows the CNAME chain recursively through the default name server and returns the last
         * name that has no CNAME answer; a name without one comes back unchanged.
         */
        @NonNull
        private String resolveCName(@NonNull String hostname)
                throws TextParseException, UnknownHostException {
            Lookup lookup = new Lookup(hostname, Type.CNAME);
            lookup.setResolver(new SimpleResolver(DEFAULT_NAME_SERVER));
            lookup.run();

            return lookup.getResult() == Lookup.SUCCESSFUL && lookup.getAnswers().length > 0
                ? resolveCName(fixHostname(lookup.getAnswers()[0].rdataToString()))
                : hostname;
        }

        /**
         * When the NS lookup fails it walks up one label at a time: for "a.b.c" it tries "b.c",
         * then "c", and for "c" indexOf gives -1, so dot_index is 0 and the default name server is
         * returned.
         */
        @NonNull
        private String[] resolveNameServers(@NonNull String hostname)
                throws TextParseException, UnknownHostException {
            Lookup lookup = new Lookup(hostname, Type.NS);
            lookup.setResolver(new SimpleResolver(DEFAULT_NAME_SERVER));
            lookup.run();

            String[] result;
            if (lookup.getResult() == Lookup.SUCCESSFUL) {
                result = new String[lookup.getAnswers().length];
                for (int i = 0; i < lookup.getAnswers().length; i++) {
                    result[i] = fixHostname(lookup.getAnswers()[i].rdataToString());
                }
            } else {
                int dot_index = hostname.indexOf(".") + 1;
                if (dot_index > 0) {
                    result = resolveNameServers(hostname.substring(dot_index));
                } else {
                    result = new String[] {
                        DEFAULT_NAME_SERVER
                    };
                }
            }

            return result;
        }

        @Override
        protected String[] doInBackground(String... params) {
            // Defaults to the input, so if every lookup fails or answers no address, the address
            // itself is handed to setIpAddress.
            String[] result = params;
            try {
                String hostname = resolveCName(params[0]);
                String[] nameServers = resolveNameServers(hostname);

                // Asks each name server for the name's default record type; the labelled break
                // leaves the loop on the first answer, while the plain break at the end of the
                // switch goes on to the next server.
                loop:
                for (String nameServer : nameServers) {
                    Lookup lookup = new Lookup(hostname);
                    lookup.setResolver(new SimpleResolver(nameServer));
                    lookup.run();
                    switch (lookup.getResult()) {
                        case Lookup.SUCCESSFUL:
                            result = new String[lookup.getAnswers().length];
                            for (int i = 0; i < lookup.getAnswers().length; i++) {
                                result[i] = lookup.getAnswers()[i].rdataToString();
                            }
                            break loop;
                        default:
                            // Fall back to the HTTP DNS service, if one is configured
                            if (!TextUtils.isEmpty(dnsUrl)) {
                                HttpUrl.Builder urlBuilder =
                                    HttpUrl.parse(dnsUrl).newBuilder();
                                // The query uses the original address rather than the CNAME
                                // target, and the reply is read as an Answer array whose entries
                                // hold the record in data.
                                urlBuilder.addQueryParameter("name", params[0]);
                                Response response = new OkHttpClient()
                                    .newCall(new Request.Builder().url(urlBuilder.build()).build()).execute();
                                // On an unsuccessful HTTP status the loop goes on to the next name
                                // server, which can call the same URL again.
                                if (response.isSuccessful()) {
                                    JSONObject jsonObject =
                                        new JSONObject(response.body().string());
                                    JSONArray jsonAnswer = jsonObject.getJSONArray("Answer");

                                    result = new String[jsonAnswer.length()];
                                    for (int i = 0; i < jsonAnswer.length(); i++) {
                                        result[i] = jsonAnswer.getJSONObject(i).getString("data");
                                    }
                                    break loop;
                                }
                                response.close();
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = params;
            }

            // An empty answer would make result[0] fail in onPostExecute, so the input is returned
            // instead.
            return result.length > 0 ? result : params;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);

            ipAddresses = result;
            ipAddressIndex = 0;

            switchIpAddress(result[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            onStateChanged(new VpnState.Connecting(STATUS_DNS_RESOLVING));
        }
    }

    /**
     * Starting Disconnected lets connect proceed and makes disconnect only re-notify.
     */
    protected VpnClient(@NonNull Context context) {
        state = new VpnState.Disconnected();

        this.context = context;
    }

    protected abstract void onConnect();

    protected abstract void onDisconnect();

    @Nullable
    protected abstract String getPassword();

    @Nullable
    protected abstract String getUsername();

    /**
     * False when there is no active network or it is not connected; checked before each resolution
     * so that an offline device gets NoNetworkError instead of a failing lookup.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    protected abstract void setIpAddress(@NonNull String ipAddress);

    /**
     * Runs once every IP of the current address has failed; past the last address it does nothing,
     * so the last error stays the state.
     */
    private void switchAddress() {
        if (addresses != null) {
            addressIndex++;
            if (addressIndex < addresses.length) {
                onStateChanged(new VpnState.Connecting(STATUS_ADDRESS_SWITCHING));

                switchAddress(addresses[addressIndex]);
            }
        }
    }

    /**
     * A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a task that has been
     * replaced never applies its IPs.
     */
    private void switchAddress(@NonNull String address) {
        if (dnsResolvingTask != null) {
            dnsResolvingTask.cancel(true);
        }

        if (isNetworkAvailable()) {
            // The field is cleared only after the base onPostExecute has already started the
            // connection.
            dnsResolvingTask = new DnsResolvingTask() {
                @Override
                protected void onPostExecute(String[] result) {
                    super.onPostExecute(result);

                    dnsResolvingTask = null;
                }
            }.execute(address);
        } else {
            onStateChanged(new NoNetworkError());
        }
    }

    /**
     * With three IPs at index 2, the index becomes 3, which equals the length, so control passes
     * to switchAddress and a fresh resolution.
     */
    private void switchIpAddress() {
        if (ipAddresses != null) {
            ipAddressIndex++;
            if (ipAddressIndex < ipAddresses.length) {
                onStateChanged(new VpnState.Connecting(STATUS_IP_ADDRESS_SWITCHING));

                switchIpAddress(ipAddresses[ipAddressIndex]);
            } else {
                switchAddress();
            }
        }
    }

    private void switchIpAddress(@NonNull String ipAddress) {
        // The IP is handed over before onConnect so the connection uses it.
        setIpAddress(ipAddress);
        onConnect();
    }

    @Override
    public final void changeIp() {
        // Acts only when connected and another IP exists; the index wraps, so with three IPs at
        // index 2 it goes to 3 and back to 0. Resetting authErrorCount gives the new server its
        // own retry.
        if (state instanceof VpnState.Connected && ipAddresses.length > 1) {
            authErrorCount = 0;

            ipAddressIndex++;
            if (ipAddressIndex >= ipAddresses.length) {
                ipAddressIndex = 0;
            }

            onStateChanged(new VpnState.Connecting(STATUS_CHANGE_IP));

            switchIpAddress(ipAddresses[ipAddressIndex]);
        }
    }

    @Override
    public final void connect(boolean byUser) {
        // A connection that is running or in progress is not restarted; the listener is only given
        // the current state again.
        if (state instanceof VpnState.Connected || state instanceof VpnState.Connecting) {
            if (listener != null) {
                listener.onVpnStateChanged(this, state);
            }
        } else if (addresses == null || addresses.length == 0) {
            onStateChanged(new EmptyAddressError());
        } else {
            String username = getUsername();
            String password = getPassword();
            // Only emptiness is checked; the values themselves are not kept here.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                onStateChanged(new EmptyCredentialsError());
            } else {
                this.byUser = byUser;
                this.error = null;

                onStateChanged(new VpnState.Prepare());

                // Connecting continues in onVpnPrepared once the permission activity broadcasts
                // its result; a refused prompt arrives as onVpnInterrupted instead.
                VpnPrepareActivity.prepare(context, this);
            }
        }
    }

    @Override
    public final void disconnect(boolean byUser) {
        // When already idle, the listener is only re-notified. Otherwise the state is left as it
        // is and changes only when a new state passes through onStateChanged.
        if (state instanceof VpnState.Disconnected || state instanceof VpnState.Error) {
            if (listener != null) {
                listener.onVpnStateChanged(this, state);
            }
        } else {
            if (dnsResolvingTask != null) {
                dnsResolvingTask.cancel(true);
                dnsResolvingTask = null;
            }

            this.byUser = byUser;
            this.error = null;

            onDisconnect();
        }
    }

    @Override
    public void error(@NonNull VpnState.Error error) {
        // Ignored when already disconnected or in error, so the first error is the one kept.
        if (!(state instanceof VpnState.Disconnected || state instanceof VpnState.Error)) {
            if (dnsResolvingTask != null) {
                dnsResolvingTask.cancel(true);
                dnsResolvingTask = null;
            }

            this.byUser = false;
            this.error = error;

            onDisconnect();
        }
    }

    @NonNull
    @Override
    public final VpnState getState() {
        return state;
    }

    protected final void onStateChanged(@NonNull VpnState state) {
        // A Disconnected that follows an Error is dropped entirely, so the error stays current and
        // the listener is not told.
        if (!(this.state instanceof VpnState.Error && state instanceof VpnState.Disconnected)) {
            state.setByUser(byUser);
            this.state = state;

            if (state instanceof VpnState.Connected) {
                byUser = false;
            } else if (state instanceof VpnState.Disconnected) {
                if (error != null) {
                    this.state = error;
                }
                byUser = false;
            } else if (state instanceof VpnState.Error) {
                // The retry runs before the listener call below, so the nested switch reports its
                // own Connecting state first and the listener then gets this.state as it stands
                // after the retry, not necessarily this error.
                if (state instanceof NoConnectionError) {
                    switchIpAddress();
                } else if (state instanceof AuthenticationError) {
                    authErrorCount++;
                    if (authErrorCount <= MAX_AUTH_ERROR_COUNT) {
                        switchIpAddress();
                    }
                } else {
                    byUser = false;
                }
            }
            if (listener != null) {
                listener.onVpnStateChanged(this, this.state);
            }
        }
    }

    @Override
    public final void onVpnInterrupted() {
        onStateChanged(new VpnState.Disconnected());
    }

    @Override
    public final void onVpnPrepared() {
        // Each successful preparation starts again from the first configured address, with a fresh
        // auth retry.
        addressIndex = 0; authErrorCount = 0;

        switchAddress(addresses[addressIndex]);
    }

    @Override
    public final void setAddresses(@Nullable String[] addresses) {
        this.addresses = addresses;
    }

    @Override
    public final void setDnsUrl(@Nullable String dnsUrl) {
        this.dnsUrl = dnsUrl;
    }

    @Override
    public void setListener(@Nullable IVpnClient.Listener listener) {
        this.listener = listener;
    }
}
