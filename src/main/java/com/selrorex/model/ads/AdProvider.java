package com.selrorex.model.ads;

/**
 * One ad unit of one network. Two providers are equal when both network and unit id match, so an
 * unchanged config does not rebuild the ad views.
 */
public final class AdProvider {

    private AdNetwork.Type type;
    private String unitId;

    public AdNetwork.Type getType() {
        return type;
    }

    public String getUnitId() {
        return unitId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdProvider)) {
            return false;
        }
        AdProvider that = (AdProvider) o;
        return type == that.type
                && (unitId != null ? unitId.equals(that.unitId) : that.unitId == null);
    }

    @Override
    public int hashCode() {
        return 31 * (type != null ? type.hashCode() : 0) + (unitId != null ? unitId.hashCode() : 0);
    }
}
