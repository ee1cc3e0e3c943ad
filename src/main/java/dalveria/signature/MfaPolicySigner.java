/*
 * Signs content and checks signed files with an RSA key pair from a password-protected PKCS#12
 * keystore. Both signing and verifying prompt for the password on standard input, load the
 * keystore from certFile and store the key pair of its last alias in the fields. Signing returns a
 * raw SHA256withRSA signature; verifying parses a DER MfaSignedData file and checks its first
 * signature against the keystore's public key. getPublicKey reads publicKey, so one of those calls
 * must run first.
 */
package dalveria.signature;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;
import java.util.Scanner;

import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;

public class MfaPolicySigner extends MfaSignerBase {
    /**
     * Path of the PKCS#12 file, reopened and reloaded on every signing or verifying call.
     */
    private final String certFile;
    private PublicKey publicKey;
    private PrivateKey privateKey;

    public MfaPolicySigner(String certFile) {
        this.certFile = certFile;
    }

    @Override
    public byte[] createSignedData(byte[] content) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException, Exception {
        //Sign provided content using private key and signature algorithm
        Scanner sc = new Scanner(System.in);
        System.out.println("Enter private key password: ");
        String keyStorePass = sc.nextLine();
        sc.close();
        KeyStore keyStore = KeyStore.getInstance("pkcs12");
        try (FileInputStream in = new FileInputStream(this.certFile)) {
            keyStore.load(in, keyStorePass.toCharArray());
        }
        String alias = null;
        Enumeration<String> enumeration = keyStore.aliases();
        // The loop keeps only the last alias returned, so a keystore with several entries signs
        // with whichever the enumeration yields last.
        while(enumeration.hasMoreElements())
        {
            alias = enumeration.nextElement();
        }
        this.privateKey = (PrivateKey) keyStore.getKey(alias, keyStorePass.toCharArray());
        this.publicKey = keyStore.getCertificate(alias).getPublicKey();

        // This is the algorithm named by MfaSignatureConstants.SIGNATURE_ALGORITHM, so
        // MfaSignedData accepts the result when the matching public key is paired with it.
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(this.privateKey);
        signature.update(content);
        return signature.sign();
    }

    public byte[] createVerifiedData(String path) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException, Exception {
        //Load the key pair, then verify the file content with the public key; content that does not verify is not returned
        Scanner sc = new Scanner(System.in);
        System.out.println("Enter private key password: ");
        String keyStorePass = sc.nextLine();
        sc.close();
        KeyStore keyStore = KeyStore.getInstance("pkcs12");
        try (FileInputStream in = new FileInputStream(this.certFile)) {
            keyStore.load(in, keyStorePass.toCharArray());
        }
        String alias = null;
        Enumeration<String> enumeration = keyStore.aliases();
        while(enumeration.hasMoreElements())
        {
            alias = enumeration.nextElement();
        }
        this.privateKey = (PrivateKey) keyStore.getKey(alias, keyStorePass.toCharArray());
        this.publicKey = keyStore.getCertificate(alias).getPublicKey();
        // The file must hold a DER MfaSignedData; its constructor already checks each embedded
        // signature against the content with that signature's own key, throwing
        // IllegalArgumentException on a mismatch.
        MfaSignedData signedData = new MfaSignedData((ASN1Sequence) ASN1Sequence.fromByteArray(
                Files.readAllBytes(FileSystems.getDefault().getPath(path))));
        byte[] clear = signedData.getContent();
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(this.publicKey);
        signature.update(clear);
        // The DigestInfo digest field holds the raw RSA signature, not a hash; only the first
        // signature is checked here, against the keystore key rather than its embedded one.
        boolean verified = signature.verify(signedData.getMfaSignatureList().get(0).getDigestInfo().getDigest());
        System.out.println(verified);
        if (!verified) {
            throw new SignatureException("Signature does not verify");
        }
        return clear;
    }

    public byte[] getPublicKey() throws IOException {
        // The PKCS#1 key inside the X.509 SubjectPublicKeyInfo, the form MfaRsaPublicKey parses.
        return SubjectPublicKeyInfo.getInstance(this.publicKey.getEncoded()).parsePublicKey().getEncoded();
    }
}
