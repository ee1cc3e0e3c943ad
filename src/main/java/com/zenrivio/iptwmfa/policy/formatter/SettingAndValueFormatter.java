package com.zenrivio.iptwmfa.policy.formatter;

import com.zenrivio.epo.product.comparison.formatter.ComparisonFormatterBase;
import com.zenrivio.iptwmfa.util.OidConverter;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Formatter for key/value pairs.  Looks up the value in the localization
 * dictionary, either through the prefix or through the value map, and keeps
 * the original value if no lookup key can be built.  Smart card OID values
 * are converted to their string form instead.
 *
 */
public class SettingAndValueFormatter extends ComparisonFormatterBase {

	private String mPrefix = null;
    private Map<String,String> mValues = null;

	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		return mPrefix;
	}

	/**
	 * @param value the prefix to set
	 */
	public void setPrefix(String value) {
		mPrefix = value;
	}

    /**
     * @param values the values to set
     */
    public void setValues(Map<String,String> values) {
        mValues = values;
    }

    /**
     * @return the mValues
     */
    public Map<String,String> getValues() {
        return mValues;
    }

	@Override
	public String formatValue(String unformatted, Locale locale) {
		String value = unformatted;

		// Locale.UK is used when no locale is given.
		Locale l = Locale.UK;
		if (locale != null) {
			l = locale;
		}

		String display = null;
		// Null or empty values are returned unchanged, and so is any value when no resource is
		// set.
		if (StringUtils.isNotEmpty(value)) {
			if (null != getResource()) {

                // The prefix is used preferentially over the values map
                if (StringUtils.isNotEmpty(getPrefix())) {
                    display = getPrefix() + "." + value;
                    // Smart card OID values skip the dictionary lookup and are returned in
                    // converted form. This happens only when a resource is set.
                    if (getPrefix().equals("mfab.settings.smartcardOid.values")) {
                        return OidConverter.convertOidBytesToString(value);
                    }
                }
                else if (null != getValues()) {
                    // A value missing from the map leaves display null, so the raw value is kept.
                    display = getValues().get(value);
                }

				// A prefix always yields a non-empty lookup key, so any prefixed value is replaced
				// by its dictionary entry.
				if (StringUtils.isNotEmpty(display)) {
					value = getResource().getHtmlString(display, l);
				}
			}
		}

        return value;
	}

}
