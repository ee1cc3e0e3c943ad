package com.zenrivio.iptwmfa.policy.formatter;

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
		List<String> keys = new ArrayList<String>();

		// Builds five keys numbered 0 to 4. The base handler shows them as 1 to 5.
		int numberOfKeys = 5;

		// Yields keys like "Factor_PhysicalSmartcard.CaCertificateName0".
		String smartCardSettingName = "Factor_PhysicalSmartcard:CaCertificateName".replace(':', '.');

		for (int num = 0; num < numberOfKeys; num++) {
			keys.add(smartCardSettingName + num);
		}
		return keys;
	}

}
