// Stand-in for the configuration registry's value encryption (com.brinera.hit.registry), which
// no package registry serves. Values are encrypted with AES under a key derived from the
// registry settings' encrypter.key, and written as "{AES}" and Base64. A value without that
// mark is not encrypted and is handed back unchanged by decryptString.
package com.brinera.hit.registry;

import com.brinera.hit.registry.exceptions.RegistryException;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encrypter {
    private static final String MARK = "{AES}";

    private static Cipher cipher(int mode) throws Exception {
        String key = Registry.getInstance().getSetting("encrypter.key");
        if (key == null || key.length() == 0) {
            throw new IllegalStateException("encrypter.key is not set in the registry settings");
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
        return cipher;
    }

    public static String encryptString(String value) {
        try {
            return MARK + Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new RegistryException("Cannot encrypt", e);
        }
    }

    public static String decryptString(String value) {
        if (value == null || !value.startsWith(MARK)) {
            return value;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(value.substring(MARK.length()))), "UTF-8");
        } catch (Exception e) {
            throw new RegistryException("Cannot decrypt", e);
        }
    }
}
