/*
 * Checks the signature functions of AuthenticationCrypt in both directions. Each side signs into a
 * CIPHER_SIGNATURE_SIZE buffer with the other side's public key and its own key bytes. The
 * signature checks only when the checker is given the same pair. A check for one direction rejects
 * a signature made for the other.
 */
package com.dalnetec.gdl39.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationCryptTest {
    /**
     * Two different byte strings serve as the client and server keys; nothing else about their
     * content matters here.
     */
    private static final byte[] CLIENT = "client-public-key".getBytes();
    private static final byte[] SERVER = "server-public-key-2".getBytes();

    @Test
    public void signaturesCheckOnlyWithTheMatchingKeys() {
        // The buffer must be CIPHER_SIGNATURE_SIZE long, and each call gets a fresh
        // CipherWorkspace.
        byte[] clientSignature = new byte[AuthenticationCrypt.CIPHER_SIGNATURE_SIZE];
        assertTrue(AuthenticationCrypt.clientEncryptSignature(clientSignature, new CipherWorkspace(), new CipherServerPublicKey(SERVER), CLIENT));
        assertTrue(AuthenticationCrypt.serverCheckSignature(clientSignature, new CipherWorkspace(), new CipherServerPublicKey(SERVER), CLIENT));
        // Checking with the client bytes in place of the server key must fail.
        assertFalse(AuthenticationCrypt.serverCheckSignature(clientSignature, new CipherWorkspace(), new CipherServerPublicKey(CLIENT), CLIENT));

        byte[] serverSignature = new byte[AuthenticationCrypt.CIPHER_SIGNATURE_SIZE];
        assertTrue(AuthenticationCrypt.serverEncryptSignature(serverSignature, new CipherWorkspace(), new CipherClientPublicKey(CLIENT), SERVER));
        assertTrue(AuthenticationCrypt.clientCheckSignature(serverSignature, new CipherWorkspace(), new CipherClientPublicKey(CLIENT), SERVER));
        // a client signature is not a server signature
        assertFalse(AuthenticationCrypt.clientCheckSignature(clientSignature, new CipherWorkspace(), new CipherClientPublicKey(CLIENT), SERVER));
    }
}
