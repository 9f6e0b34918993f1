package com.dalnetec.gdl39.auth;

/**
 * Scratch space of one authentication step: the Blowfish context and the derived private key.
 */
public class CipherWorkspace {
    public final CipherBlowfishContext cipherContext = new CipherBlowfishContext();
    public final byte[] privateKey = new byte[AuthenticationCrypt.PRIVATE_KEY_SIZE];
}
