package com.dalnetec.gdl39.auth;

import java.lang.reflect.Array;
import java.util.Arrays;

public class CipherBlowfishContext {
    /** @brief Ciphering context: P-array = 18 uint32s    */
    public int[] p = new int[18];
    /** @brief Ciphering context: S-boxes = 256 * 4 uint32s */
    public int[][] s;
    /** @brief n value of the blowfish auth process */
    public int n;

    public CipherBlowfishContext() {
        /* allocate/initialize the s-boxes array */
        int[] dimensions = {4,256};
        s = (int[][]) Array.newInstance(int.class, dimensions);
    }
    /**
     * @brief Reset the blowfish internal structure
     */
    public void reset()
    {
        /* Reset all the ciphering context members */
        n = 0;
        Arrays.fill(p, 0);

        for (int[] arr : s){
            Arrays.fill(arr, 0);
        }
    }
}
