package com.talnebex.go.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * Adding 0x100 forces three hex digits, and substring(1) keeps two with any leading zero. Byte
     * 0x0a gives "10a", which becomes "0a". The mask maps negative bytes into 0..255.
     */
    private static String convert(int i) {
        return Integer.toString((i & 0xff) + 0x100, 16).substring(1);
    }

    /**
     * Returns md5 hash of a given string
     *
     * @param str string to hash
     * @return string md5 hash of str
     * @throws NoSuchAlgorithmException
     */
    public static String hashString(String str) throws NoSuchAlgorithmException {
        String md5 = "";

        MessageDigest digest = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so non-ASCII text hashes by that encoding.
        digest.update(str.getBytes());
        byte messageDigest[] = digest.digest();

        for (int i = 0; i < messageDigest.length; i++)
            md5 += convert(messageDigest[i]);

        return md5;
    }

    /**
     * Returns md5 hash of a given file. The file is read in chunks
     * so that it will hash files of any size.
     *
     * @param filePath path of the file to hash
     * @return String md5 hash of file
     * @throws Exception
     */
    public static String hashFile(String filePath) throws Exception {
        return hashFile(new File(filePath));
    }

    /**
     * Returns 32 lowercase hex characters. Every failure is rethrown as a plain Exception whose
     * message is only the type name, with no cause attached.
     */
    public static String hashFile(File file) throws Exception {
        MessageDigest messageDigest = null;
        FileInputStream fis = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);

            int bytesCount;
            byte[] byteArray = new byte[1024];
            while ((bytesCount = fis.read(byteArray)) != -1) {
                messageDigest.update(byteArray, 0, bytesCount);
            }

            byte[] bytes = messageDigest.digest();
            fis.close();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++)
                sb.append(convert(bytes[i]));

            sb.trimToSize();
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new Exception("NoSuchAlgorithmException");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new Exception("FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception("IOException");
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Exception");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
