package com.dalnetec.obfuscator;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) encoding of stored values. The AES key is derived with PBKDF2 from the
 * application id and the device's code with the given salt, so values written on one device or
 * install cannot be read on another. Each value is stored as Base64(iv + ciphertext) of a text
 * that starts with a fixed header and the preference key, so a value copied to another key or
 * altered does not decode.
 */
public class AESObfuscator implements Obfuscator {
    private static final String HEADER = "com.dalnetec.obfuscator.AESObfuscator-1|";
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int ITERATIONS = 1024;
    private static final int KEY_BITS = 256;
    private static final int IV_BYTES = 16;

    private final SecretKey secret;
    private final SecureRandom random = new SecureRandom();

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec spec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, ITERATIONS, KEY_BITS);
            secret = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Invalid environment", e);
        }
    }

    @Override
    public String obfuscate(String original, String key) {
        if (original == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_BYTES];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal((HEADER + key + "|" + original).getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Invalid environment", e);
        }
    }

    @Override
    public String unobfuscate(String obfuscated, String key) throws ValidationException {
        if (obfuscated == null) {
            return null;
        }
        byte[] data;
        try {
            data = Base64.decode(obfuscated, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new ValidationException("Not a stored value: " + e.getMessage(), e);
        }
        if (data.length <= IV_BYTES) {
            throw new ValidationException("Stored value too short");
        }
        String text;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(Arrays.copyOf(data, IV_BYTES)));
            text = new String(cipher.doFinal(data, IV_BYTES, data.length - IV_BYTES), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new ValidationException("Stored value does not decode: " + e.getMessage(), e);
        }
        String prefix = HEADER + key + "|";
        if (!text.startsWith(prefix)) {
            throw new ValidationException("Stored value was not made for key " + key);
        }
        return text.substring(prefix.length());
    }
}
