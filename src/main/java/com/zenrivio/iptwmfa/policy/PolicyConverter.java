/*
 * Converts between a policy settings object, whose values are strings under "section:setting"
 * keys, and the typed policy data objects. getDataFromPolicy reads OS and VPN factor sets,
 * walk-away lock, PIN, smart card and certificate settings into a new MfaPolicyData.
 * getInternalDataFromPolicy decodes the base64 credential values and joins the compiled policy
 * from its numbered base64 chunks. setPolicyFromInternalData writes the same values back: it
 * removes the old chunks by the stored count, writes chunks cut by splitCompiledPolicyIntoChunks
 * and then records the new count. mChunkSize is the one piece of instance state, and it decides
 * how long each written chunk is.
 */
package com.zenrivio.iptwmfa.policy;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.iptwmfa.util.MfaString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.apache.log4j.Logger;

public class PolicyConverter
{
	private static final Logger LOG = Logger.getLogger(PolicyConverter.class);

	// epo policy names
	static final String IPS_GENERAL_CREDENTIAL = "General_Keys:AdministrativeCredential";
	/**
	 * Both credential values are held in the policy as base64 text and moved to and from byte
	 * arrays.
	 */
	static final String IPS_GENERAL_CREDENTIAL_THUMBPRINT = "General_Keys:AdministrativeCredentialThumbprint";
	static final String IPS_GENERAL_COMPILED_POLICY_SECTION = "General_CompiledPolicy";
	static final String IPS_GENERAL_COMPILED_POLICY_SETTING = "CompiledPolicy";
	/**
	 * Chunk keys append a two-digit index to this name, so the first two chunks live under
	 * "General_CompiledPolicy:CompiledPolicy00" and "...CompiledPolicy01".
	 */
	static final String IPS_GENERAL_COMPILED_POLICY = IPS_GENERAL_COMPILED_POLICY_SECTION + ":" + IPS_GENERAL_COMPILED_POLICY_SETTING;
	/**
	 * The chunk count tells readers how many indexed keys to decode, and tells the writer how many
	 * old keys to remove.
	 */
	static final String IPS_GENERAL_COMPILED_POLICY_NUM_CHUNKS = IPS_GENERAL_COMPILED_POLICY_SECTION + ":CompiledPolicyNumChunks";
	static final String IPS_GENERAL_META_POLICY_VERSION = "General_Meta:PolicyVersion";

	/**
	 * Counted in base64 characters. A 10,000-character encoding is cut into chunks of 3000, 3000,
	 * 3000 and 1000. Because 3000 is a multiple of 4, every chunk except the last holds only whole
	 * base64 groups, so each chunk can be decoded on its own.
	 */
	protected Integer mChunkSize = 3000; // maximum length of one base64 policy chunk

	public PolicyConverter()
	{
		LOG.debug("PolicyConverter");
	}

	/**
	 * Synchronized on this converter and builds a fresh MfaPolicyData on each call, so its lists
	 * start empty. Each field is filled by one lookup through CommonPolicy, converted by
	 * PolicyValues.
	 */
	public synchronized MfaPolicyData getDataFromPolicy(final PolicySettings policy)
	{
		final MfaPolicyData policyData = new MfaPolicyData();
		int usedFactorSets = 0;

		policyData.MFAbPolicy.Management.Enabled = PolicyValues.toBooleanValue(CommonPolicy.getPolicySetting(policy, "General_Management:Enabled"));

		// OS Authentication policy
		policyData.OSAuthenticationPolicy.ManagementSection.Enabled = PolicyValues.toBooleanValue(CommonPolicy.getPolicySetting(policy, "OSLogin:Enabled"));

		// AddFactorSet
		usedFactorSets = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "OSLogin:count_factor_sets"));
		// A count of zero or below skips the loop, so no factor sets are added for OS login.
		if(usedFactorSets > 0)
		{
			// Factor set keys are numbered from 1. For example, the third set reads
			// "OSLogin:osloginFactor_Set_3_AMT".
			for(int factorSetsCount = 1; factorSetsCount <= usedFactorSets; factorSetsCount++)
			{
				policyData.OSAuthenticationPolicy.AddFactorSet();
				// The last entry of FactorSets, just after AddFactorSet, is the one the following
				// lines fill.
				int index = policyData.OSAuthenticationPolicy.FactorSets.size() - 1;

				policyData.OSAuthenticationPolicy.FactorSets.get(index).Amt = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "OSLogin:osloginFactor_Set_" + factorSetsCount + "_AMT"));
				policyData.OSAuthenticationPolicy.FactorSets.get(index).Bluetooth = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "OSLogin:osloginFactor_Set_" + factorSetsCount + "_BT"));
				policyData.OSAuthenticationPolicy.FactorSets.get(index).SoftBluetooth = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "OSLogin:osloginFactor_Set_" + factorSetsCount + "_SOFTBT"));
				policyData.OSAuthenticationPolicy.FactorSets.get(index).Pin = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "OSLogin:osloginFactor_Set_" + factorSetsCount + "_PIN"));
				policyData.OSAuthenticationPolicy.FactorSets.get(index).SoftFingerprint = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "OSLogin:osloginFactor_Set_" + factorSetsCount + "_FP"));
				policyData.OSAuthenticationPolicy.FactorSets.get(index).SecureFingerprint = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "OSLogin:osloginFactor_Set_" + factorSetsCount + "_SFP"));
				policyData.OSAuthenticationPolicy.FactorSets.get(index).Face = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "OSLogin:osloginFactor_Set_" + factorSetsCount + "_FC"));
				policyData.OSAuthenticationPolicy.FactorSets.get(index).SmartCard = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "OSLogin:osloginFactor_Set_" + factorSetsCount + "_SC"));
			}
		}

		// WalkAWayLock
		policyData.OSAuthenticationPolicy.WalkAwayLock.Enabled = PolicyValues.toBooleanValue(CommonPolicy.getPolicySetting(policy, "WalkAwayLock:Enabled"));
		policyData.OSAuthenticationPolicy.WalkAwayLock.TimeTolerance = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "WalkAwayLock:TimeTolerance"));

		// Additional OS Authentication Policy management settings
		policyData.OSAuthenticationPolicy.ManagementSection.PasswordBlock = PolicyValues.toBooleanValue(CommonPolicy.getPolicySetting(policy, "OSLogin:PasswordBlock"));
		policyData.OSAuthenticationPolicy.ManagementSection.SoftBTOnRS23 = PolicyValues.toBooleanValue(CommonPolicy.getPolicySetting(policy, "Factor_SecureBT:BT_RS23SecureBT"));
		policyData.OSAuthenticationPolicy.ManagementSection.UseSmartCard = PolicyValues.toBooleanValue(CommonPolicy.getPolicySetting(policy, "OSLogin:UseSmartCard"));

		// VPN Authentication policy
		policyData.VPNAuthenticationPolicy.Management.Enabled = PolicyValues.toBooleanValue(CommonPolicy.getPolicySetting(policy, "VPNLogin:Enabled"));

		// VPN Unattended set auth setup enable
		policyData.VPNAuthenticationPolicy.Management.UnattendedVPNSetup = PolicyValues.toBooleanValue(CommonPolicy.getPolicySetting(policy, "VPNLogin:UnattendedVPNSetup"));

		// AddVpnFactorSet
		usedFactorSets = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "VPNLogin:count_factor_sets"));
		// VPN factor sets follow the same 1-based numbering as OS login sets. They read the same
		// suffixes except _AMT.
		if(usedFactorSets > 0)
		{
			for(int factorSetsCount = 1; factorSetsCount <= usedFactorSets; factorSetsCount++)
			{
				policyData.VPNAuthenticationPolicy.AddFactorSet();
				int index = policyData.VPNAuthenticationPolicy.FactorSets.size() - 1;

				policyData.VPNAuthenticationPolicy.FactorSets.get(index).Bluetooth = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "VPNLogin:vpnloginFactor_Set_" + factorSetsCount + "_BT"));
				policyData.VPNAuthenticationPolicy.FactorSets.get(index).SoftBluetooth = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "VPNLogin:vpnloginFactor_Set_" + factorSetsCount + "_SOFTBT"));
				policyData.VPNAuthenticationPolicy.FactorSets.get(index).Pin = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "VPNLogin:vpnloginFactor_Set_" + factorSetsCount + "_PIN"));
				policyData.VPNAuthenticationPolicy.FactorSets.get(index).SoftFingerprint = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "VPNLogin:vpnloginFactor_Set_" + factorSetsCount + "_FP"));
				policyData.VPNAuthenticationPolicy.FactorSets.get(index).SecureFingerprint = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "VPNLogin:vpnloginFactor_Set_" + factorSetsCount + "_SFP"));
				policyData.VPNAuthenticationPolicy.FactorSets.get(index).Face = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "VPNLogin:vpnloginFactor_Set_" + factorSetsCount + "_FC"));
				policyData.VPNAuthenticationPolicy.FactorSets.get(index).SmartCard = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "VPNLogin:vpnloginFactor_Set_" + factorSetsCount + "_SC"));

			}
		}
		// FactorPolicy::SecureBluetooth
		policyData.FactorPolicy.SecureBt.MaxDeferment = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "Factor_SecureBT:MaxDeferment"));

		// FactorPolicy::Secure Pin
		addPinSettings(policy, policyData);

		// FactorPolicy::Smart card
		addSmartCardSettings(policy, policyData);

		// CertificateManagement Policy service
		policyData.CertificatePolicy.CertificateManagement.CertificateName = CommonPolicy.getPolicySetting(policy, "Certificate_Management:CertificateName");
		// The certificate name is kept as the raw setting string, while the source is converted to
		// an integer.
		policyData.CertificatePolicy.CertificateManagement.CertificateSource = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "Certificate_Management:CertificateSource"));

		return policyData;
	}

	/**
	 * Reads three integer values, all from the "Factor_PtdFactor_Decl" section.
	 */
	private void addPinSettings(final PolicySettings policy, final MfaPolicyData policyData)
	{
		policyData.FactorPolicy.SecurePin.MaxDeferment = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "Factor_PtdFactor_Decl:MaxDeferment"));
		policyData.FactorPolicy.SecurePin.MinDigits = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "Factor_PtdFactor_Decl:MinDigits"));
		policyData.FactorPolicy.SecurePin.MinUnique = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, "Factor_PtdFactor_Decl:MinUnique"));
	}

	private void addSmartCardSettings(final PolicySettings policy, final MfaPolicyData policyData)
	{
		// Both lists are cleared so their indexes line up with the setting numbers read below,
		// which start at 0.
		policyData.FactorPolicy.SmartCard.CaCertificateNames.clear();
		policyData.FactorPolicy.SmartCard.CaCertificateThumbprints.clear();

		// Reads name and thumbprint pairs at indexes 0 up to the limit. It stops at the first
		// index where either value is null or empty, so entries after a gap are ignored. For
		// example, with names at 0 and 1 but no thumbprint at 1, only entry 0 is kept.
		for(int i = 0; i < MfaPolicy.MAX_SMARTCARD_CERT_COUNT; i++)
		{
			final String certificateSubjectName = CommonPolicy.getPolicySetting(policy, "Factor_PhysicalSmartcard:CaCertificateName" + i);
			final String certificateThumbprint = CommonPolicy.getPolicySetting(policy, "Factor_PhysicalSmartcard_Hidden:CaCertificateThumbprint" + i);
			if(certificateSubjectName == null || certificateSubjectName.isEmpty() || certificateThumbprint == null || certificateThumbprint.isEmpty())
			{
				break;
			}
			// The index i always equals the current list size here, because entries are added
			// without gaps from 0. This keeps names and thumbprints paired by position.
			policyData.FactorPolicy.SmartCard.CaCertificateThumbprints.add(i, certificateThumbprint);
			policyData.FactorPolicy.SmartCard.CaCertificateNames.add(i, certificateSubjectName);
		}

		// no smartcards without certificates
		if(policyData.FactorPolicy.SmartCard.CaCertificateNames.size() == 0)
		{
			return;
		}

		policyData.FactorPolicy.SmartCard.Oids.clear();
		// OIDs use the same stop-at-first-empty rule as the certificate pairs.
		for(int i = 0; i < MfaPolicy.MAX_SMARTCARD_OID_COUNT; i++)
		{
			final String oid = CommonPolicy.getPolicySetting(policy, "Factor_PhysicalSmartcard:OID" + i);
			if(oid == null || oid.isEmpty())
			{
				break;
			}
			policyData.FactorPolicy.SmartCard.Oids.add(i, oid);
		}

		String smartcardReaderName = CommonPolicy.getPolicySetting(policy, "Factor_PhysicalSmartcard:ReaderName");
		if(smartcardReaderName != null && !smartcardReaderName.isEmpty())
		{
			policyData.FactorPolicy.SmartCard.ReaderName = smartcardReaderName;
		} else
		{
			// A missing reader name is stored as an empty string rather than null.
			policyData.FactorPolicy.SmartCard.ReaderName = "";
		}

		String replayPin = CommonPolicy.getPolicySetting(policy, "Factor_PhysicalSmartcard:ReplayPin");
		if(replayPin != null && !replayPin.isEmpty())
		{
			policyData.FactorPolicy.SmartCard.ReplayPin = PolicyValues.toBooleanValue(replayPin);
		} else
		{
			// A missing or empty replay setting counts as false and is never passed to the boolean
			// conversion.
			policyData.FactorPolicy.SmartCard.ReplayPin = false;
		}

		String crlCheckFrequency = CommonPolicy.getPolicySetting(policy, "Factor_PhysicalSmartcard_Hidden:CrlCheckFrequency");
		if(crlCheckFrequency != null && !crlCheckFrequency.isEmpty())
		{
			policyData.FactorPolicy.SmartCard.CrlCheckFrequency = PolicyValues.toIntegerValue(crlCheckFrequency);
		} else
		{
			// The default constant goes through the same integer conversion as a value read from
			// the policy.
			policyData.FactorPolicy.SmartCard.CrlCheckFrequency = PolicyValues.toIntegerValue(MfaPolicy.PS_SMART_CARD_FACTOR_CRLFREQ_DEFAULT);
		}
	}

	/*
	 * Internal policy data section
	 */
	public MfaInternalPolicyData getInternalDataFromPolicy(final PolicySettings policy) throws IOException
	{
		// A new object is returned on each call. If the chunk count is zero or less, the compiled
		// policy is left as MfaInternalPolicyData sets it by default.
		final MfaInternalPolicyData internalPolicyData = new MfaInternalPolicyData();

		// Credential section
		internalPolicyData.GeneralPolicy.Keys.AdministrativeCredential = MfaString.base64ToBytes(CommonPolicy.getPolicySetting(policy, IPS_GENERAL_CREDENTIAL));
		internalPolicyData.GeneralPolicy.Keys.AdministrativeCredentialThumbprint = MfaString.base64ToBytes(CommonPolicy.getPolicySetting(policy, IPS_GENERAL_CREDENTIAL_THUMBPRINT));

		// Policy version
		internalPolicyData.GeneralPolicy.MetaPolicy.PolicyVersion = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, IPS_GENERAL_META_POLICY_VERSION));

		/* Compiled policy section */
		// Gets the number of policy chunks
		final Integer numChunks = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, IPS_GENERAL_COMPILED_POLICY_NUM_CHUNKS));
		if(numChunks > 0)
		{

			ByteArrayOutputStream output = null;
			try
			{
				output = new ByteArrayOutputStream();

				// Reads the policy from the policy chunks
				for(int i = 0; i < numChunks; i++)
				{
					// Each chunk is decoded on its own and the bytes are appended in index order.
					// This gives the original blob only when every chunk boundary falls on a whole
					// base64 group.
					output.write(MfaString.base64ToBytes(CommonPolicy.getPolicySetting(policy, IPS_GENERAL_COMPILED_POLICY + (String.format("%02d", i)))));
				}
				internalPolicyData.GeneralPolicy.CompiledPolicy.CompiledPolicy = output.toByteArray();
			} finally
			{
				if(output != null)
				{
					output.close();
				}
			}
		}

		return internalPolicyData;
	}

	public void setPolicyFromInternalData(final PolicySettings policy, final MfaInternalPolicyData internalPolicyData)
	{
		// The credentials are written first and do not depend on the chunk handling below.
		CommonPolicy.setPolicySetting(policy, IPS_GENERAL_CREDENTIAL, MfaString.bytesToBase64(internalPolicyData.GeneralPolicy.Keys.AdministrativeCredential));
		CommonPolicy.setPolicySetting(policy, IPS_GENERAL_CREDENTIAL_THUMBPRINT, MfaString.bytesToBase64(internalPolicyData.GeneralPolicy.Keys.AdministrativeCredentialThumbprint));

		/* Compiled policy section; removes old compiled policy parts */
		final Integer numChunks = PolicyValues.toIntegerValue(CommonPolicy.getPolicySetting(policy, IPS_GENERAL_COMPILED_POLICY_NUM_CHUNKS));
		// removes old compiled policy data
		for(int i = 0; i < numChunks; i++)
		{
			// Old chunks are removed using the count still stored in the policy. Without this, a
			// policy that shrinks from 4 chunks to 2 would keep stale keys "…02" and "…03".
			CommonPolicy.removePolicySetting(policy, IPS_GENERAL_COMPILED_POLICY + (String.format("%02d", i)));
		}
		// splits new compiled policy into chunks
		final List<char[]> policyChunks = splitCompiledPolicyIntoChunks(internalPolicyData.GeneralPolicy.CompiledPolicy.CompiledPolicy);
		// If CompiledPolicy is null, the split throws at this point, after the old chunks have
		// been removed and before a new count is written.
		final Integer newChunksNumber = policyChunks.size();
		if(newChunksNumber > 0)
		{
			// sets new policy chunks
			for(int i = 0; i < newChunksNumber; i++)
			{
				// String.valueOf on a char array builds a string from its characters. Each stored
				// value is therefore one slice of the base64 text.
				CommonPolicy.setPolicySetting(policy, IPS_GENERAL_COMPILED_POLICY + String.format("%02d", i), String.valueOf(policyChunks.get(i)));
			}
		}
		// The count is written even when it is 0. An empty blob encodes to an empty string and
		// yields no chunks, so the policy then holds "0" and no chunk keys.
		CommonPolicy.setPolicySetting(policy, PolicyConverter.IPS_GENERAL_COMPILED_POLICY_NUM_CHUNKS, newChunksNumber.toString());

		// Policy version
		CommonPolicy.setPolicySetting(policy, IPS_GENERAL_META_POLICY_VERSION, String.valueOf(internalPolicyData.GeneralPolicy.MetaPolicy.PolicyVersion));
	}

	/*
	 * Helper section
	 */
	// Cut compiled policy into chunks
	protected List<char[]> splitCompiledPolicyIntoChunks(@NotNull final byte[] compiledPolicyBlob)
	{
		// A null check happens here at runtime; the annotation alone does not enforce it.
		if(compiledPolicyBlob == null)
		{
			throw new MfaInvalidValueException().withParameter("compiledPolicyBlob").wasNull();
		}
		// we need to split b64 encoded blob
		final char[] compiledPolicyB64Blob = MfaString.bytesToBase64(compiledPolicyBlob).toCharArray();

		// create link to class variable to be thread safe when number of chunks
		// is simultaniosly changed by another execution thread
		final int chunkSize = mChunkSize;
		// mChunkSize must be positive. With 0, chunkLength is 0 and the start index never
		// advances.
		final int compiledPolicyB64BlobLength = compiledPolicyB64Blob.length;

		final List<char[]> chunks = new ArrayList<char[]>();

		int chunkLength = chunkSize;
		// A blob shorter than one chunk becomes a single chunk of its full length.
		if(compiledPolicyB64BlobLength < chunkSize)
		{
			chunkLength = compiledPolicyB64BlobLength;
		}

		int firstChunkElementIndex = 0;
		// The end index is exclusive, as Arrays.copyOfRange expects.
		int lastChunkElementIndex = chunkLength;

		// Trace for 7000 characters with a chunk size of 3000: it copies [0,3000), [3000,6000),
		// then [6000,7000). The start then becomes 9000 and the loop ends with 3 chunks.
		while(firstChunkElementIndex < compiledPolicyB64BlobLength)
		{
			chunks.add(Arrays.copyOfRange(compiledPolicyB64Blob, firstChunkElementIndex, lastChunkElementIndex));
			firstChunkElementIndex = (firstChunkElementIndex + chunkLength);
			lastChunkElementIndex = firstChunkElementIndex + chunkLength;

			// Only the last chunk is clamped to the array length, which keeps copyOfRange from
			// padding it.
			if(lastChunkElementIndex > compiledPolicyB64BlobLength)
			{
				lastChunkElementIndex = compiledPolicyB64BlobLength;
			}
		}

		return chunks;
	}

}
