package com.mivotro.newton.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要（指纹）计算
 */
public final class FingerPrint {

    /**
     * The name of each constant is the JDK's name for the digest.
     */
    public enum Algorithm {
        MD5
    }

    private FingerPrint() {
    }

    /**
     * The digest of the UTF-8 bytes of content, as lowercase hex; "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72" for MD5.
     */
    public static String encode(Algorithm algorithm, String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm.name());
            byte[] bytes = digest.digest(content.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
