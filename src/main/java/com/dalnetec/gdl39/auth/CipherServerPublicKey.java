package com.dalnetec.gdl39.auth;

/**
 * The server device's public key bytes used in the authentication exchange.
 */
public class CipherServerPublicKey {
    private final byte[] key;

    public CipherServerPublicKey(byte[] key) {
        this.key = key.clone();
    }

    public byte[] toByteArray() {
        return key.clone();
    }
}
