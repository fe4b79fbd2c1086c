/*
 * Stand-in for the strongSwan engine library (org.strongswan.android.data.VpnProfile): one stored
 * IKEv2 profile (gateway, credentials, trusted certificate alias, remote id, split tunneling).
 */
package org.strongswan.android.data;

public class VpnProfile {
    private long mId = -1;
    private String mName;
    private String mGateway;
    private String mUsername;
    private String mPassword;
    private String mCertificate;
    private String mRemoteId;
    private int mSplitTunneling;
    private VpnType mVpnType;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * Alias of the CA certificate the gateway's certificate must be signed with.
     */
    public String getCertificateAlias() {
        return mCertificate;
    }

    public void setCertificateAlias(String alias) {
        mCertificate = alias;
    }

    public String getRemoteId() {
        return mRemoteId;
    }

    public void setRemoteId(String remoteId) {
        mRemoteId = remoteId;
    }

    /**
     * Bit flags of the traffic kept out of the tunnel (0: all traffic goes through it).
     */
    public int getSplitTunneling() {
        return mSplitTunneling;
    }

    public void setSplitTunneling(int splitTunneling) {
        mSplitTunneling = splitTunneling;
    }

    public VpnType getVpnType() {
        return mVpnType;
    }

    public void setVpnType(VpnType type) {
        mVpnType = type;
    }
}
