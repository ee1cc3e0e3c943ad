/* Stand-in for the management server's API (the host cannot be had here): reversibly hides stored secrets with a key derived from the host's secret. */
package com.zenrivio.orion.core.cert;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Obfuscator {
    private final SecretKeySpec mKey;

    public Obfuscator(String secret) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        mKey = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public byte[] obfuscate(byte[] data) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] unobfuscate(byte[] data) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, mKey);
        return cipher.doFinal(data);
    }
}
