/*
 * Single static entry point for decrypting configuration text with a key; its body uses neither
 * argument and throws GeneralSecurityException on every call, so callers always take their failure
 * path.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import java.security.GeneralSecurityException;

public class CryptoUtils {

    /**
     * The remote and cached configuration is the app's own data, kept from readers by
     * encryption, and no decoder for it is shipped here. This always throws, so ConfigLoader
     * logs the failure and keeps Configuration's defaults.
     */
    public static String decrypt(String key, String text) throws GeneralSecurityException {
        throw new GeneralSecurityException("Decryption of the configuration is not provided here");
    }
}
