package com.dalnetec.gdl39.auth;

/**
 * The client device's public key bytes used in the authentication exchange.
 */
public class CipherClientPublicKey {
    private final byte[] key;

    public CipherClientPublicKey(byte[] key) {
        this.key = key.clone();
    }

    public byte[] toByteArray() {
        return key.clone();
    }
}
