/*
 * Implements Blowfish over a caller-owned CipherBlowfishContext, with a round count clamped to
 * 1..16. The P-array and S-boxes start from pi words that are computed once and cached. init mixes
 * in the key, then replaces every table entry by repeatedly enciphering a running block. encrypt
 * and decrypt split each 8-byte block into two big-endian 32-bit halves and run the rounds with
 * the P-array in opposite orders, so init must come first.
 */
package com.dalnetec.gdl39.auth;

import java.math.BigInteger;

/**
 * Blowfish with a variable number of rounds n (at most 16) over a CipherBlowfishContext. The
 * context starts from the standard initial values (the fractional hex digits of pi), computed
 * once. Data is processed in place in 8-byte big-endian blocks (ECB).
 */
public final class CipherBlowfish {
    private static final int BLOCK = 8;
    private static int[] piWords;

    private CipherBlowfish() {
    }

    /** The first 18 + 4 * 256 32-bit words of the fraction of pi. */
    private static synchronized int[] piWords() {
        if (piWords == null) {
            int words = 18 + 4 * 256;
            // 64 guard bits absorb the truncation error of the integer series and are shifted off
            // afterwards.
            int bits = words * 32 + 64;
            BigInteger one = BigInteger.ONE.shiftLeft(bits);
            // Machin's formula, pi = 16·arctan(1/5) − 4·arctan(1/239), in fixed point scaled by
            // 2^bits.
            BigInteger pi = arctanInverse(5, one).shiftLeft(4).subtract(arctanInverse(239, one).shiftLeft(2));
            // Subtracting 3 leaves only the fraction. Word 0 is its most significant 32 bits, and
            // intValue keeps the low 32 bits of each shifted value.
            BigInteger fraction = pi.subtract(BigInteger.valueOf(3).shiftLeft(bits)).shiftRight(64);
            int[] w = new int[words];
            for (int i = 0; i < words; i++) {
                w[i] = fraction.shiftRight((words - 1 - i) * 32).intValue();
            }
            piWords = w;
        }
        return piWords;
    }

    /** one * arctan(1 / x), from its series. */
    private static BigInteger arctanInverse(int x, BigInteger one) {
        BigInteger xSquared = BigInteger.valueOf((long) x * x);
        BigInteger power = one.divide(BigInteger.valueOf(x));
        BigInteger sum = power;
        // Each step divides the power by x² and alternately subtracts and adds power/(2k+1),
        // ending once the integer power reaches zero.
        for (int k = 1; power.signum() != 0; k++) {
            power = power.divide(xSquared);
            BigInteger term = power.divide(BigInteger.valueOf(2L * k + 1));
            sum = (k % 2 == 1) ? sum.subtract(term) : sum.add(term);
        }
        return sum;
    }

    /** Sets the context up for n rounds under the key. */
    public static void init(CipherBlowfishContext ctx, int n, byte[] key) {
        int[] pi = piWords();
        // Clamped, so 0 gives one round and 20 gives sixteen; the rounds and final whitening use
        // P[0] to P[n+1].
        ctx.n = Math.max(1, Math.min(16, n));
        System.arraycopy(pi, 0, ctx.p, 0, 18);
        for (int box = 0; box < 4; box++) {
            System.arraycopy(pi, 18 + box * 256, ctx.s[box], 0, 256);
        }
        // A null or empty key leaves the pi values unmixed.
        if (key != null && key.length > 0) {
            int k = 0;
            for (int i = 0; i < 18; i++) {
                int word = 0;
                for (int b = 0; b < 4; b++) {
                    // Key bytes are taken big-endian and cycled: a 5-byte key k0..k4 gives
                    // P[0]^=k0k1k2k3 and P[1]^=k4k0k1k2.
                    word = (word << 8) | (key[k] & 0xFF);
                    k = (k + 1) % key.length;
                }
                ctx.p[i] ^= word;
            }
        }
        // The block starts at zero and carries over, so each encipher call uses tables changed by
        // the calls before it; 9 calls fill P and 512 fill the S-boxes.
        int[] lr = {0, 0};
        for (int i = 0; i < 18; i += 2) {
            encipher(ctx, lr);
            ctx.p[i] = lr[0];
            ctx.p[i + 1] = lr[1];
        }
        for (int box = 0; box < 4; box++) {
            for (int i = 0; i < 256; i += 2) {
                encipher(ctx, lr);
                ctx.s[box][i] = lr[0];
                ctx.s[box][i + 1] = lr[1];
            }
        }
    }

    /** Encrypts the data in place; false when its length is not a multiple of 8. */
    public static boolean encrypt(CipherBlowfishContext ctx, byte[] data) {
        return process(ctx, data, true);
    }

    /** Decrypts the data in place; false when its length is not a multiple of 8. */
    public static boolean decrypt(CipherBlowfishContext ctx, byte[] data) {
        return process(ctx, data, false);
    }

    private static boolean process(CipherBlowfishContext ctx, byte[] data, boolean encrypt) {
        if (data == null || data.length % BLOCK != 0 || ctx.n <= 0) {
            return false;
        }
        int[] lr = new int[2];
        for (int off = 0; off < data.length; off += BLOCK) {
            lr[0] = readInt(data, off);
            lr[1] = readInt(data, off + 4);
            if (encrypt) {
                encipher(ctx, lr);
            } else {
                decipher(ctx, lr);
            }
            writeInt(data, off, lr[0]);
            writeInt(data, off + 4, lr[1]);
        }
        return true;
    }

    private static int f(CipherBlowfishContext ctx, int x) {
        // The unsigned shift keeps the top index in 0..255 for negative words; the sums wrap
        // modulo 2^32.
        return ((ctx.s[0][x >>> 24] + ctx.s[1][(x >>> 16) & 0xFF]) ^ ctx.s[2][(x >>> 8) & 0xFF]) + ctx.s[3][x & 0xFF];
    }

    private static void encipher(CipherBlowfishContext ctx, int[] lr) {
        int l = lr[0];
        int r = lr[1];
        for (int i = 0; i < ctx.n; i++) {
            l ^= ctx.p[i];
            r ^= f(ctx, l);
            int t = l;
            l = r;
            r = t;
        }
        // Undoes the last round's swap before whitening with P[n] and P[n+1].
        int t = l;
        l = r;
        r = t;
        r ^= ctx.p[ctx.n];
        l ^= ctx.p[ctx.n + 1];
        lr[0] = l;
        lr[1] = r;
    }

    private static void decipher(CipherBlowfishContext ctx, int[] lr) {
        int l = lr[0];
        int r = lr[1];
        // The rounds use P[n+1] down to P[2], then P[1] and P[0] whiten: the encipher order
        // reversed.
        for (int i = ctx.n + 1; i > 1; i--) {
            l ^= ctx.p[i];
            r ^= f(ctx, l);
            int t = l;
            l = r;
            r = t;
        }
        int t = l;
        l = r;
        r = t;
        r ^= ctx.p[1];
        l ^= ctx.p[0];
        lr[0] = l;
        lr[1] = r;
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
