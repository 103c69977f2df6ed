package com.tencent.pygame.common;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks that the store signed a purchase. */
public class CipherUtil {

    private static final String TAG = "CipherUtil";
    private static final String SIGN_ALGORITHMS = "SHA256WithRSA";

    /**
     * The store's public key for this app (Base64, X.509). A placeholder until the app is on the store:
     * nobody holds its private half, so no purchase passes the check until the store's key is put here.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvRrQGG8LZw5cmgiWbqn/7L333RYJUpwVc+toUdKtu2Xd2084okNXGZFYwfa3nMalFmywVV0kJ81rDY7ZD6gmkBZrKv0FH5QBZo4z6LeHKOEap9srsl7fLoyRhxr50wEAlfOAenHi5G0acukYtbOIIew2To6WEOI6ckfEkaO5LY9AmNEhZLMIacaIIWd/Hf507ItECMZLXRt47z7hr8rEaMLVsRM8CXqQOIOYaQlQR5nNX7VH+Hh2fNY+vVmB7MMS+7oeuS/z8uIGlxMjNqKBZ/2lgzRT1WOsxnFHeiuP7VLDrjAPVhKs4I60kDcLL7pEhG/jHBCLA5gSZwJ5HNFXxwIDAQAB";

    public static String getPublicKey() {
        return PUBLIC_KEY;
    }

    /** Whether sign (Base64) is the SHA256WithRSA signature of content under publicKey (Base64, X.509). */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "doCheck failed: " + e);
            return false;
        }
    }
}
