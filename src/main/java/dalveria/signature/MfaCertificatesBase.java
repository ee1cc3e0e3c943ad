/*
 * Holds five byte arrays for one certificate record: public and full certificate, public and
 * private key, and thumbprint.
 */
package dalveria.signature;

public abstract class MfaCertificatesBase
{
	/**
	 * Every field starts null and stays so until its setter runs; getters and setters pass the
	 * array reference through without copying, so later changes to a caller's array show up here.
	 */
	protected byte[] mPublicCertificate = null;
	protected byte[] mFullCertificate = null;
	protected byte[] mPublicKey = null;
	protected byte[] mPrivateKey = null;
	protected byte[] mThumbprint = null;
	
	public byte[] getPublicCertificate() { return mPublicCertificate; }
	
	public void setPublicCertificate(byte[] pubCert) { mPublicCertificate = pubCert; }
	
	public byte[] getFullCertificate() { return mFullCertificate; }
	
	public void setFullCertificate(byte[] fullCert) { mFullCertificate = fullCert; }
	
	public byte[] getPublicKey() { return mPublicKey; }
	
	public void setPublicKey(byte[] pubKey) { mPublicKey = pubKey; }
	
	public byte[] getPrivateKey() { return mPrivateKey; }
	
	public void setPrivateKey(byte[] privKey) { mPrivateKey = privKey; }
	
	public byte[] getThumbprint() { return mThumbprint; }
	
	public void setThumbprint(byte[] thumbprint) { mThumbprint = thumbprint; }
}
