package com.zenrivio.iptwmfa.policy.formatter;

import com.zenrivio.epo.product.comparison.handler.SimpleSettingHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * This handler generates the factor set setting keys for every non-empty
 * combination of factors and formats their display names using the supplied
 * prefix.
 *
 * i.e. OSLogin.osloginFactor_Set_1_AMT ... VPNLogin.vpnloginFactor_Set_255_SC
 *
 */
public class FactorSetComparisonHandler extends SimpleSettingHandler {

	/**
	 * Eight factors give 2^8 - 1 = 255 set identifiers. Each factor added doubles the number of
	 * keys.
	 */
	private String[] factors = new String[] {
			"AMT",
			"BT",
			"SOFTBT",
			"FC",
			"FP",
			"PIN",
			"SFP",
			"SC"
	};

	private String mPrefix = null;

	public String getPrefix() {
		return mPrefix;
	}

	public void setPrefix(String prefix) {
		mPrefix = prefix;
	}

	@Override
	public String getDisplayName(String productId, String key, Locale locale) {
		Locale l = Locale.UK;
		if (locale != null) {
			l = locale;
		}

		// default to the key as is
		String value = key;

		// For example, "OSLogin.osloginFactor_Set_3_PIN" splits into four parts: the lookup key
		// becomes "OSLogin.osloginFactor_Set_PIN" and the identifier becomes "3". Keys with any
		// other number of underscores are returned unchanged.
		String[] names = key.split("_");
		if (names.length != 4) {
			return value;
		}

		// [setting]_Set_[identifier]_[factor]
		String identifier = names[2];
		String display = names[0] + "_" + names[1] + "_" + names[3];
		if (StringUtils.isNotEmpty(productId)) {
			if (null != getResource()) {

				if (StringUtils.isNotEmpty(getPrefix())) {
					display = getPrefix() + "." + display;
				}

				if (StringUtils.isNotEmpty(display)) {
					getResource().getHtmlString(display, l);
				}

			}
		}
		// Needs a resource to be set, whether or not productId is empty. The set number fills the
		// first format argument.
		return getResource().formatString(display, l, new Object[]{ identifier });
	}

	@Override
	public List<String> getSettingKeys() {
		List<String> keys = new ArrayList<String>();

		// one key per factor for every non-empty combination of factors
		int numberOfKeys = (int)Math.pow(2, this.factors.length);

		// Starting at 1 skips the empty combination. That gives 255 sets × 8 factors × 2 logins =
		// 4080 keys.
		for (int num = 1; num < numberOfKeys; num++) {
			for (String factor : this.factors) {
				String key1 = "OSLogin.osloginFactor_Set_" + num + "_" + factor;
				String key2 = "VPNLogin.vpnloginFactor_Set_" + num + "_" + factor;
				keys.add(key1);
				keys.add(key2);
			}
		}
		return keys;
	}
}
