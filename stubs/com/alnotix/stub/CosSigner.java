package com.alnotix.stub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the COS upload signature shared by the server stand-in (which hands it out) and the
 * COS stand-in (which checks it): an HMAC-SHA1 of the bucket under a fixed stand-in secret.
 */
public final class CosSigner {
    private static final byte[] SECRET = "cos-stand-in-secret".getBytes(StandardCharsets.UTF_8);

    private CosSigner() {
    }

    public static String sign(String bucket) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(String.valueOf(bucket).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean verify(String bucket, String sign) {
        return sign != null && sign.equals(sign(bucket));
    }
}
