/*
 * Checks CipherUtil.doCheck against a freshly generated 2048-bit RSA key pair. The matching key
 * and content pass, while changed content, another key, or the app's built-in key each fail.
 */
package com.tencent.pygame.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {

    @Test
    public void onlyTheKeysOwnSignatureOfTheSameContentPasses() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair store = generator.generateKeyPair();
        String content = "{\"productId\":\"TCZP002\",\"purchaseState\":0,\"purchaseToken\":\"tok1\"}";
        Signature signer = Signature.getInstance("SHA256WithRSA");
        signer.initSign(store.getPrivate());
        signer.update(content.getBytes(StandardCharsets.UTF_8));
        // java.util.Base64's basic encoder writes no line breaks, and Android's Base64.DEFAULT
        // decoding in doCheck accepts that text.
        String sign = Base64.getEncoder().encodeToString(signer.sign());
        String storeKey = Base64.getEncoder().encodeToString(store.getPublic().getEncoded());
        String otherKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());

        assertTrue(CipherUtil.doCheck(content, sign, storeKey));
        assertFalse(CipherUtil.doCheck(content.replace("tok1", "tok2"), sign, storeKey));
        assertFalse(CipherUtil.doCheck(content, sign, otherKey));
        // The built-in key fails because the signature was made with the generated key; doCheck
        // reports this by returning false, not by throwing.
        assertFalse(CipherUtil.doCheck(content, sign, CipherUtil.getPublicKey()));
    }
}
