/*
 * Value object for a server location, filled by Gson or by the setters. equals and hashCode use
 * the same three fields, so equal locations always hash alike and work as set or map keys. Any
 * field may be null.
 */
package com.selrorex.model.application;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Equal by value, so a stored location matches the same location of the config. In the config's
 * JSON, as in the stored one, the address is under the "dns" key.
 */
public class Location implements ILocation {

    private String code;
    private String name;
    @SerializedName("dns")
    private String address;

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A subclass passes this check, but another ILocation implementation with the same values
        // is never equal.
        if (!(o instanceof Location)) {
            return false;
        }
        Location location = (Location) o;
        // TextUtils.equals counts two nulls as equal, so two locations with every field null are
        // equal.
        return TextUtils.equals(code, location.code)
                && TextUtils.equals(name, location.name)
                && TextUtils.equals(address, location.address);
    }

    @Override
    public int hashCode() {
        // With all three fields null, the hash is 0.
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // A null field prints as "null": a code "xx" with no name and no address gives "xx null
        // null".
        return code + " " + name + " " + address;
    }
}
