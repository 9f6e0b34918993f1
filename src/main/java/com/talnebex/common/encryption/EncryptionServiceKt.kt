/*
 * Asset path whose bytes EncryptionService reads to derive its key.
 */
package com.talnebex.common.encryption

const val IMAGE_SOURCE : String = "images/DNDImage.png"
