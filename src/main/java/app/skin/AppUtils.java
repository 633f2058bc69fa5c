/*
 * A hex MD5 helper, used by DiskLruCacheHelper for cache keys.
 */
package app.skin;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AppUtils {
    private AppUtils() {
    }

    /**
     * The MD5 of bytes as 32 lower-case hex digits.
     */
    public static String sign(byte[] bytes) {
        try {
            // The sign-1 BigInteger stays positive, and %032x restores leading zeros, so a digest
            // starting with byte 0x0f prints "0f" rather than "f".
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
