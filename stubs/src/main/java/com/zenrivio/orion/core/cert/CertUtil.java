/* Stand-in for the management server's API (the host cannot be had here): key pairs for the host's certificates. */
package com.zenrivio.orion.core.cert;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

public final class CertUtil {
    private CertUtil() {
    }

    public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }
}
