/*
 * Checks that a default Crypt marks its ciphertext with the x04R6 prefix, hides the plain text and
 * decrypts it back, and that decryption also accepts text with the prefix removed. It also covers
 * an instance built with another key and no prefix, and how null, empty and broken input are
 * answered.
 */
package com.selrorex.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Crypt's prefix and round trip (Robolectric for TextUtils).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptTest {

    private static final String TEXT = "ip=tunnel-address&code=DE&name=Grüße";

    @Test
    public void encryptsWithThePrefixAndDecryptsBack() {
        ICrypt crypt = new Crypt();
        String encrypted = crypt.encrypt(TEXT);
        assertTrue(encrypted.startsWith("x04R6"));
        assertFalse(encrypted.contains("code=DE"));
        assertEquals(TEXT, crypt.decrypt(encrypted));

        // Text without the prefix decrypts too; without a prefix none is added or expected.
        assertEquals(TEXT, crypt.decrypt(encrypted.substring("x04R6".length())));
        ICrypt bare = new Crypt("another key", null);
        String bareText = bare.encrypt(TEXT);
        // With no prefix, the other instance's output is exactly as long as the default output
        // minus its five prefix characters.
        assertEquals(encrypted.length() - "x04R6".length(), bareText.length());
        assertEquals(TEXT, bare.decrypt(bareText));
        // Decrypting with the default key does not restore text that was encrypted under another
        // key.
        assertFalse(TEXT.equals(crypt.decrypt(bareText)));
    }

    @Test
    public void emptyTextIsLeftAndBrokenTextGivesNull() {
        ICrypt crypt = new Crypt();
        assertNull(crypt.encrypt(null));
        assertEquals("", crypt.encrypt(""));
        assertEquals("", crypt.decrypt(""));
        // Broken text after the prefix makes decrypt return null instead of throwing.
        assertNull(crypt.decrypt("x04R6%%not base64%%"));
    }
}
