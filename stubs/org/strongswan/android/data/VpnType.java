/*
 * Stand-in for the strongSwan engine library (org.strongswan.android.data.VpnType): the kinds of
 * IKEv2 profile. Only the one the app makes.
 */
package org.strongswan.android.data;

public enum VpnType {
    /** IKEv2 with user name and password (EAP); the server is checked by its certificate. */
    IKEV2_EAP("ikev2-eap");

    private final String identifier;

    VpnType(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public static VpnType fromIdentifier(String identifier) {
        for (VpnType type : values()) {
            if (type.identifier.equals(identifier)) {
                return type;
            }
        }
        return IKEV2_EAP;
    }
}
