/*
 * Formats a user's MFA factor columns for display. The type, active, required and enrollment-state
 * names are given to the base adapter as its property names. formatPropertyValue maps each of
 * these, and also FactorType, to its own resource-key prefix, so the raw value is localized, or
 * shown as the shared unknown text when it is null or untranslated.
 */
package com.zenrivio.iptwmfa.ui.da;

import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;

public class UserFactorsDisplayAdapter extends MfaDisplayAdapter {
    private static final String PN_TYPE="Type";
    private static final String PN_IS_ACTIVE="IsActive";
    private static final String PN_IS_REQUIRED="IsRequired";
    private static final String PN_ENROLLMENT_STATE="EnrollmentState";
    private static final String PN_FACTOR_TYPE="FactorType";

    private static final String [] PROPERTIES={PN_TYPE,PN_IS_ACTIVE,PN_IS_REQUIRED, PN_ENROLLMENT_STATE};
    private static final String FORMAT_TYPE="mfab.da.userFactors.user.type.";
    private static final String FORMAT_IS_ACTIVE="mfab.da.userFactors.isactive.";
    private static final String FORMAT_IS_REQUIRED="mfab.da.userFactors.isrequired.";
    private static final String FORMAT_ENROLLMENT_STATE="mfab.da.userFactors.enrollmentstate.";
    private static final String FORMAT_FACTOR_TYPE="mfab.da.userFactors.factortype.";
    /**
     * Fallback key shared by every branch below, used when the value is null or its key has no
     * translation.
     */
    private static final String FORMAT_UNKNOWN="mfab.da.userFactors.unknown";

    public UserFactorsDisplayAdapter(String name, Resource resource) {
        super(name, resource, PROPERTIES);
    }

    public String formatPropertyValue(String encodedPropValue, Object objVal, DisplayContext dc) {
        String formattedValue=null;

        // Names are matched ignoring case, so "type" and "Type" both take this branch; a null name
        // throws from equalsIgnoreCase.
        if(encodedPropValue.equalsIgnoreCase(PN_TYPE)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_TYPE);
        }
        else if(encodedPropValue.equalsIgnoreCase(PN_IS_REQUIRED)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_IS_REQUIRED);
        }
        else if(encodedPropValue.equalsIgnoreCase(PN_IS_ACTIVE)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_IS_ACTIVE);
        }
        else if(encodedPropValue.equalsIgnoreCase(PN_FACTOR_TYPE)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_FACTOR_TYPE);
        }
        else if(encodedPropValue.equalsIgnoreCase(PN_ENROLLMENT_STATE)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_ENROLLMENT_STATE);
        }
        else
        {
            // Any other name keeps the base adapter's formatting.
            formattedValue=super.formatPropertyValue(encodedPropValue,objVal,dc);
        }
        return formattedValue;
    }
}
