package com.dalnetec.obfuscator;

/** Encodes stored values so they can only be read back by the same app on the same device. */
public interface Obfuscator {
    /** The value encoded for the given key. */
    String obfuscate(String original, String key);

    /** The value decoded; fails when it was not encoded for this key by this obfuscator. */
    String unobfuscate(String obfuscated, String key) throws ValidationException;
}
