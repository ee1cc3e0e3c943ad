package com.zenrivio.iptwmfa.policy.formatter;

import com.zenrivio.epo.product.comparison.handler.SimpleSettingHandler;
import com.zenrivio.iptwmfa.policy.MfaPolicy;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * This class generates a list of similar numbered settings and allows
 * subclasses to override the prefix and resource ID to be used.
 *
 * i.e. [settingPrefix][number]
 *
 */
public abstract class SmartCardParametersComparisonHandler extends SimpleSettingHandler {

	private String mPrefix = null;

	public String getPrefix() {
		return mPrefix;
	}

	public void setPrefix(String prefix) {
		mPrefix = prefix;
	}

	public abstract String getSettingPrefix();

	public abstract String getResourceId();

	public abstract List<String> getSmartCardSettingKeys();

	@Override
	public String getDisplayName(String productId, String key, Locale locale) {
		Locale l = Locale.UK;
		if (locale != null) {
			l = locale;
		}

		// default to the key as is
		String value = key;

		// split is not useful, as there is no dot in the key necessarily
		// identifier is the postfix that's not in the resource lookup
		int identifier = 0;
		// For example, with prefix "OID", the key "OID3" is looked up as the resource ID "CertOID"
		// and shown with number 4. A key without the prefix is looked up as is, with number 0.
		if (key.startsWith(getSettingPrefix())) {
			value = getResourceId();
			String identifierString = key.substring(getSettingPrefix().length(), key.length());
			try {
				// Numbering is one-based for display. A non-numeric suffix such as "OIDx" returns
				// the raw key.
				identifier = Integer.parseInt(identifierString) + 1;
			} catch (NumberFormatException e) {
				// do not format the key
				return key;
			}
		}


		String display = value;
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

		// Needs a resource to be set, whether or not productId is empty.
		return getResource().formatString(display, l, new Object[]{ identifier });
	}

	@Override
	public List<String> getSettingKeys() {
		List<String> keys = getSmartCardSettingKeys();
		// Appends to the list the subclass returns. The shown subclasses build a new list on each
		// call, so ReaderName appears once per call.
		keys.add(MfaPolicy.PS_FACTOR_SMARTCARD_READER_NAME.replace(':', '.'));
		return keys;
	}

}
