/*
 * Supplies the CA certificate name keys for smart card comparison. Keys are matched on the
 * CaCertificateName prefix and displayed through the CertFileName resource, with the shown number
 * being the key's suffix plus one.
 */
package com.zenrivio.iptwmfa.policy.formatter;

import com.zenrivio.iptwmfa.policy.MfaPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * This handler generates the SmartCardCertificateName settings based on number of
 * certificate parameters
 *
 * i.e. Factor_PhysicalSmartcard.CaCertificateName[certNumber]
 *
 */
public class SmartCardCertificateNameComparisonHandler extends SmartCardParametersComparisonHandler {

	public SmartCardCertificateNameComparisonHandler() {
		super();
	}

	@Override
	public String getSettingPrefix() {
		return "CaCertificateName";
	}

	@Override
	public String getResourceId() {
		return "CertFileName";
	}

	@Override
	public List<String> getSmartCardSettingKeys() {
		// A new mutable list is needed because the base getSettingKeys appends the reader name key
		// to it.
		List<String> keys = new ArrayList<String>();

		int numberOfKeys = MfaPolicy.MAX_SMARTCARD_CERT_COUNT;

		// Colons become dots, and suffixes run from 0 to MAX_SMARTCARD_CERT_COUNT minus one.
		String smartCardSettingName = MfaPolicy.PS_FACTOR_SMARTCARD_CA_CERT_NAME.replace(':', '.');

		for (int num = 0; num < numberOfKeys; num++) {
			keys.add(smartCardSettingName + num);
		}
		return keys;
	}

}
