package com.selrorex.crypt;

/**
 * Two-way string cipher; decrypt(encrypt(s)) gives s back.
 */
public interface ICrypt {

    String decrypt(String data);

    String encrypt(String data);
}
