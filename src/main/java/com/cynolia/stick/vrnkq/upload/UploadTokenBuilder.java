/*
 * Builds a signed upload token string from a key pair held by the instance. create makes one, and
 * each uploadToken call stamps a fresh deadline, so tokens differ per call even for the same
 * bucket.
 */
package com.cynolia.stick.vrnkq.upload;

import android.util.Base64;

import org.json.JSONObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes a Qiniu upload token on the device: accessKey:sign:putPolicy, where putPolicy is the
 * URL-safe Base64 of {"scope":bucket,"deadline":now+1h} and sign the URL-safe Base64 of its
 * HMAC-SHA1 under the secret key.
 */
public class UploadTokenBuilder {

    private final String accessKey;
    private final String secretKey;

    private UploadTokenBuilder(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public static UploadTokenBuilder create(String accessKey, String secretKey) {
        return new UploadTokenBuilder(accessKey, secretKey);
    }

    public String uploadToken(String bucket) {
        try {
            JSONObject policy = new JSONObject();
            policy.put("scope", bucket);
            // Seconds, not milliseconds: e.g. 5,000,000 ms becomes 5,000 s, and the deadline is
            // 8,600.
            policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encodedPolicy = urlSafeBase64(policy.toString().getBytes("UTF-8"));
            // HMAC pads its key with zero bytes, so an empty key signs as a single zero byte.
            byte[] key = secretKey.isEmpty() ? new byte[1] : secretKey.getBytes("UTF-8");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            // The signature covers the encoded policy text, the same bytes placed last in the
            // token.
            String sign = urlSafeBase64(mac.doFinal(encodedPolicy.getBytes("UTF-8")));
            return accessKey + ":" + sign + ":" + encodedPolicy;
        } catch (Exception e) {
            // Encoding, algorithm, key and JSON errors all surface as one unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private static String urlSafeBase64(byte[] data) {
        // URL_SAFE swaps + and / for - and _; NO_WRAP keeps the result on one line; '=' padding is
        // kept.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
