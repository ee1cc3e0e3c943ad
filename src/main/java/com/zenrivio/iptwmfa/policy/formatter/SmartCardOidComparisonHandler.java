/*
 * Supplies the smart card OID keys for comparison. Keys are matched on the OID prefix and
 * displayed through the CertOID resource, so a key ending in 0 is labelled with 1.
 */
package com.zenrivio.iptwmfa.policy.formatter;

import com.zenrivio.iptwmfa.policy.MfaPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * This handler generates the SmartCardOid settings based on number of
 * certificate parameters
 *
 * i.e. Factor_PhysicalSmartcard.OID[oidNumber]
 *
 */
public class SmartCardOidComparisonHandler extends SmartCardParametersComparisonHandler {

	public SmartCardOidComparisonHandler() {
		super();
	}

	@Override
	public String getSettingPrefix() {
		return "OID";
	}

	@Override
	public String getResourceId() {
		return "CertOID";
	}

	@Override
	public List<String> getSmartCardSettingKeys() {
		// A fresh list is needed because the base getSettingKeys adds the reader name key to it.
		List<String> keys = new ArrayList<String>();

		int numberOfKeys = MfaPolicy.MAX_SMARTCARD_OID_COUNT;

		// Colons become dots, and numbered suffixes run from 0 to MAX_SMARTCARD_OID_COUNT minus
		// one.
		String smartCardSettingName = MfaPolicy.PS_FACTOR_SMARTCARD_OID.replace(':', '.');

		for (int num = 0; num < numberOfKeys; num++) {
			keys.add(smartCardSettingName + num);
		}
		return keys;
	}

}
