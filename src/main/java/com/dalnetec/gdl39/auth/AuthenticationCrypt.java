package com.dalnetec.gdl39.auth;

/**
 * @class AuthenticationCrypt
 * @brief GDL-39 authentication functions
 */
public class AuthenticationCrypt {

    /* Size of the private key buffer */
    public static final int PRIVATE_KEY_SIZE = 56;

    public static final int CIPHER_SIGNATURE_SIZE = 8;

    /* Blowfish n values for the first and second pass of the
       authentication process */
    private static final int  N_FIRST_PASS_CIPHER  = 16;
    private static final int  N_SECOND_PASS_CIPHER = 11;

    /* Shared keys */
    public final static byte[] SHARED_KEY_CLIENT = {
            (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08
    };

    public final static byte[] SHARED_KEY_SERVER = {
            (byte) 0x11, (byte) 0x12, (byte) 0x13, (byte) 0x14, (byte) 0x15, (byte) 0x16, (byte) 0x17, (byte) 0x18
    };

    /**
     * @brief Authenticate Server by comparing decoded key with the shared-key
     *
     * @param pSignature    Signature received from the server
     * @param pWorkSpace    Blowfish ciphering workspace (for unciphering)
     * @param pClientPubKey Client device public key
     * @param pServerPubKey Server device public key
     *
     * @return Returns true if the decrypted signature equals the server shared-key
     */
    public static boolean clientCheckSignature(
            final byte[] pSignature, final CipherWorkspace pWorkSpace, final CipherClientPublicKey pClientPubKey, final byte[] pServerPubKey)
    {
        boolean bStatus = false;
        byte[] signature = new byte[CIPHER_SIGNATURE_SIZE];

        do {
            if ((pSignature == null) || (pWorkSpace == null)) {
                break;
            }

            /* Reset ciphering context */
            pWorkSpace.cipherContext.reset();

            /* Set privateKey content with 0xA5A5...=(-91, -91, -91...) */
            java.util.Arrays.fill(pWorkSpace.privateKey, (byte)(0xA5));

            /* Generate the cipher key (privateKey) by encrypting the server public key
               bytes with the client public key */
            int serverPubKeySize = Math.min(pServerPubKey.length, pWorkSpace.privateKey.length);
            System.arraycopy(pServerPubKey, 0, pWorkSpace.privateKey, 0, serverPubKeySize);

            CipherBlowfish.init(pWorkSpace.cipherContext, N_FIRST_PASS_CIPHER, pClientPubKey.toByteArray());

            if (false == CipherBlowfish.encrypt(pWorkSpace.cipherContext, pWorkSpace.privateKey))
            {
                break;
            }

            /* and next decrypt the received signature with privateKey */

            /* first resets blowfish ciphering context */
            pWorkSpace.cipherContext.reset();

            /* Initialize the ciphering setup due to the local cipherKey value */
            CipherBlowfish.init(pWorkSpace.cipherContext, N_SECOND_PASS_CIPHER, pWorkSpace.privateKey);

            /* Copy the received Signature into the local array */
            System.arraycopy(pSignature, 0, signature, 0, signature.length);

            /* Decrypt the Signature array */
            if (false == CipherBlowfish.decrypt(pWorkSpace.cipherContext, signature))
            {
                break;
            }

             /* Verify the received signature is the expected one */
            bStatus = java.util.Arrays.equals(signature, SHARED_KEY_SERVER);

        } while(false);

        /* reset ciphering context and private key */
        if (pWorkSpace != null) {
            pWorkSpace.cipherContext.reset();
            java.util.Arrays.fill(pWorkSpace.privateKey, (byte)0);
        }

        return bStatus;
    }

    /**
     * @brief Build Client signature: the client shared-key encrypted with the derived key
     *
     * @param pBlufiSignature   Returned buffer with the Client ciphered shared-key
     * @param pWorkSpace        Blowfish ciphering workspace (for ciphering)
     * @param pServerPubKey     Server device public key
     * @param pClientPubKey     Client device public key
     *
     * @return Returns true if client signature could be built
     */
    public static boolean clientEncryptSignature(final byte[] pBlufiSignature, final CipherWorkspace pWorkSpace, final CipherServerPublicKey pServerPubKey, final byte[] pClientPubKey)
    {
        boolean bStatus = false;

        do {
            /* Just check buffered allocated memory */
            if ((pBlufiSignature == null) || (pWorkSpace == null)) {
                break;
            }

            /* Set the signature buffer to zeros */
            java.util.Arrays.fill(pBlufiSignature, (byte)(0));

            /* Reset ciphering context */
            pWorkSpace.cipherContext.reset();

            /* Set privateKey content with 0xA5A5...=(-91, -91, -91...) */
            java.util.Arrays.fill(pWorkSpace.privateKey, (byte)(0xA5));

            /* Generate the cipher key (privateKey) by encrypting the client public key
               bytes with the server public key */
            int clientPubKeySize = Math.min(pClientPubKey.length, pWorkSpace.privateKey.length);
            System.arraycopy(pClientPubKey, 0, pWorkSpace.privateKey, 0, clientPubKeySize);

            CipherBlowfish.init(pWorkSpace.cipherContext, N_FIRST_PASS_CIPHER, pServerPubKey.toByteArray());

            if (false == CipherBlowfish.encrypt(pWorkSpace.cipherContext, pWorkSpace.privateKey))
            {
                break;
            }

            /* and next encrypt the shared-key with privateKey */

            /* first resets blowfish ciphering context */
            pWorkSpace.cipherContext.reset();

            System.arraycopy(SHARED_KEY_CLIENT, 0, pBlufiSignature, 0, SHARED_KEY_CLIENT.length);

                /* encrypt the shared-key with the local privateKey */
            CipherBlowfish.init(pWorkSpace.cipherContext, N_SECOND_PASS_CIPHER, pWorkSpace.privateKey);

            if (false == CipherBlowfish.encrypt(pWorkSpace.cipherContext, pBlufiSignature))
            {
                break;
            }

            bStatus = true;

        } while(false);

        /* reset ciphering context and private key */
        if (pWorkSpace != null) {
            pWorkSpace.cipherContext.reset();
            java.util.Arrays.fill(pWorkSpace.privateKey, (byte)0);
        }

        return bStatus;
    }

    /**
     * @brief Authenticate Client by comparing decoded key with the shared-key
     *
     * @param pSignature    Signature received from the client
     * @param pWorkSpace    Blowfish ciphering workspace (for unciphering)
     * @param pServerPubKey Server device public key
     * @param pClientPubKey Client device public key
     *
     * @return Returns true if the decrypted signature equals the client shared-key
     */
    public static boolean serverCheckSignature(
            final byte[] pSignature, final CipherWorkspace pWorkSpace, final CipherServerPublicKey pServerPubKey, final byte[] pClientPubKey)
    {

        boolean bStatus = false;
        byte[] signature = new byte[CIPHER_SIGNATURE_SIZE];

        do {
            if ((pSignature == null) || (pWorkSpace == null)) {
                break;
            }

            /* Reset ciphering context */
            pWorkSpace.cipherContext.reset();

            java.util.Arrays.fill(pWorkSpace.privateKey, (byte)(0xA5));

                /* Generate the cipher key (privateKey) by encrypting the client public key
                   bytes with the server public key */
            int clientPubKeySize = Math.min(pClientPubKey.length, pWorkSpace.privateKey.length);
            System.arraycopy(pClientPubKey, 0, pWorkSpace.privateKey, 0, clientPubKeySize);

            CipherBlowfish.init(pWorkSpace.cipherContext, N_FIRST_PASS_CIPHER, pServerPubKey.toByteArray());

            if (false == CipherBlowfish.encrypt(pWorkSpace.cipherContext, pWorkSpace.privateKey))
            {
                break;
            }


            /* resets blowfish ciphering context */
            pWorkSpace.cipherContext.reset();

            /* Initialize the ciphering setup due to the local cipherKey value */
            CipherBlowfish.init(pWorkSpace.cipherContext, N_SECOND_PASS_CIPHER, pWorkSpace.privateKey);

            /* Copy the received Signature into the local array */
            System.arraycopy(pSignature, 0, signature, 0, signature.length);

            /* Decrypt the Signature array */
            if (false == CipherBlowfish.decrypt(pWorkSpace.cipherContext, signature))
            {
                break;
            }

             /* Verify the received signature is the expected one */
            bStatus = java.util.Arrays.equals(signature, SHARED_KEY_CLIENT);

        } while(false);

        /* reset ciphering context and private key */
        if (pWorkSpace != null) {
            pWorkSpace.cipherContext.reset();
            java.util.Arrays.fill(pWorkSpace.privateKey, (byte)0);
        }

        return bStatus;
    }

    /**
     * @brief Build server signature: the server shared-key encrypted with the derived key
     *
     * @param pBlufiSignature   Returned buffer with the Server ciphered shared-key
     * @param pWorkSpace        Blowfish ciphering workspace (for ciphering)
     * @param pClientPubKey     Client device public key
     * @param pServerPubKey     Server device public key
     *
     * @return Returns true if server signature could be built
     */
    public static boolean serverEncryptSignature(final byte[] pBlufiSignature, final CipherWorkspace pWorkSpace, final CipherClientPublicKey pClientPubKey, final byte[] pServerPubKey)
    {
        boolean bStatus = false;

        do {
            /* Just check buffered allocated memory */
            if ((pBlufiSignature == null) || (pWorkSpace == null)) {
                break;
            }

            /* Set the signature buffer to zeros */
            java.util.Arrays.fill(pBlufiSignature, (byte)(0));

            /* Reset ciphering context */
            pWorkSpace.cipherContext.reset();

            /* Set privateKey content with 0xA5A5...=(-91, -91, -91...) */
            java.util.Arrays.fill(pWorkSpace.privateKey, (byte)(0xA5));

            /* Generate the cipher key (privateKey) by encrypting the server public key
               bytes with the client public key */
            int serverPubKeySize = Math.min(pServerPubKey.length, pWorkSpace.privateKey.length);
            System.arraycopy(pServerPubKey, 0, pWorkSpace.privateKey, 0, serverPubKeySize);

            CipherBlowfish.init(pWorkSpace.cipherContext, N_FIRST_PASS_CIPHER, pClientPubKey.toByteArray());

            if (false == CipherBlowfish.encrypt(pWorkSpace.cipherContext, pWorkSpace.privateKey))
            {
                break;
            }

            /* and next encrypt the shared-key with privateKey */

            /* first resets blowfish ciphering context */
            pWorkSpace.cipherContext.reset();

            System.arraycopy(SHARED_KEY_SERVER, 0, pBlufiSignature, 0, SHARED_KEY_SERVER.length);

                /* encrypt the shared-key with the local privateKey */
            CipherBlowfish.init(pWorkSpace.cipherContext, N_SECOND_PASS_CIPHER, pWorkSpace.privateKey);

            if (false == CipherBlowfish.encrypt(pWorkSpace.cipherContext, pBlufiSignature))
            {
                break;
            }

            bStatus = true;

        } while(false);

        /* reset ciphering context and private key */
        if (pWorkSpace != null) {
            pWorkSpace.cipherContext.reset();
            java.util.Arrays.fill(pWorkSpace.privateKey, (byte)0);
        }

        return bStatus;
    }

}
