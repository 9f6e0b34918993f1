/*
 * Encrypts and decrypts strings with AES, using a key derived once from a bundled asset.
 * Construction reads the asset through makeSHASum to build password, and createKey then takes its
 * first 16 bytes as the key. Declaration order matters, because key is initialized from password.
 * Instances come only from the companion's getInstance, so all callers share one key. encrypt
 * returns Base64 text and decrypt reverses it; on any exception both print the stack trace and
 * return null.
 */
package com.talnebex.common.encryption

import android.content.Context
import android.util.Base64
import java.io.FileInputStream
import java.security.Key
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class EncryptionService private constructor(context: Context){
    var password = genMasterPassword(context)
    private var cypherMode = "AES/ECB/PKCS5Padding"
    var key: Key = createKey()

    fun encrypt(str: String): String? {
        try {
            val cipher = Cipher.getInstance(cypherMode)
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val encryptedVal: ByteArray = cipher.doFinal(str.toByteArray())
            // Base64.DEFAULT inserts line breaks, and decrypt decodes with the same flag.
            val value: ByteArray = Base64.encode(encryptedVal,Base64.DEFAULT)
            return String(value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun decrypt(encStr: String): String? {
        try {
            val cipher = Cipher.getInstance(cypherMode)
            cipher.init(Cipher.DECRYPT_MODE, key)
            val decryptedVal: ByteArray = cipher.doFinal(Base64.decode(encStr,Base64.DEFAULT))
            return String(decryptedVal)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun createKey(): Key {
        // slice(0..15) gives 16 bytes, a 128-bit AES key; a password shorter than 16 bytes throws
        // here during construction.
        return SecretKeySpec(password.toByteArray().slice(0..15).toByteArray(), "AES")
    }

    private fun genMasterPassword(context: Context):String{
        var afd = context.getAssets().openFd(IMAGE_SOURCE)
        var fis : FileInputStream = afd.createInputStream();
        // The finally block closes both the stream and the descriptor, even when reading throws.
        var pass = try { makeSHASum(fis) } finally { fis.close(); afd.close() }
        if (pass == null){
            return "0234567891234567"
        }
        return pass
    }

    fun makeSHASum(input: FileInputStream): String? {
        val MD = MessageDigest.getInstance("SHA-1")
        val dataBytes = ByteArray(1024*8)
        var nread = input.read(dataBytes)
        while (nread != -1) {
            MD.update(dataBytes, 0, nread)
            nread = input.read(dataBytes)
        }
        return String(dataBytes)
    }

    companion object : SingletonHolder<EncryptionService, Context>(::EncryptionService)
}
