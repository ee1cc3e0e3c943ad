/*
 * Turns a raw property value into localized text by appending it to a resource-key prefix, and
 * falls back to a given unknown key when the value is null or has no translation.
 */
package com.zenrivio.iptwmfa.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;

public class MfaDisplayAdapter extends DefaultDisplayAdapter {

    public MfaDisplayAdapter(String name, Resource resource, String[] property_names) {
        super(name, resource, property_names);
    }

    public String getPropertyValue(String propValue,Object objVal,DisplayContext dc,String unknownRes,String prefixRes) {
            String formattedValue=null;
        if(null!=objVal) {
            String prop_val=prefixRes+objVal.toString();
                    formattedValue=m_resource.getString(prop_val,dc.getLocale());
                    // A result equal to the key itself, ignoring case, counts as no translation.
                    // For example, prefix "mfab.da.properties.heci." with value 1 looks up
                    // "mfab.da.properties.heci.1", and if that comes back unchanged the unknown
                    // key is used instead.
                    if(formattedValue.equalsIgnoreCase(prop_val))
                    {
                        formattedValue=m_resource.getString(unknownRes,dc.getLocale());
                    }
                }
                else {
            formattedValue=m_resource.getString(unknownRes,dc.getLocale());
                }
        return formattedValue;
    }
}
