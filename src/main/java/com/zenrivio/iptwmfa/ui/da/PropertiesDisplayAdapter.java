/*
 * Formats a computer's MFA property columns for display. The PROPERTIES array hands fourteen
 * property names to the base adapter. formatPropertyValue matches ten of them case-insensitively,
 * maps each to a resource-key prefix and passes the raw value to getPropertyValue, which localizes
 * it or falls back to the shared unknown text. The agent GUID, system id, volume ID and ME version
 * names take no branch and keep the inherited default formatting.
 */
package com.zenrivio.iptwmfa.ui.da;

import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;

public class PropertiesDisplayAdapter extends MfaDisplayAdapter {
    private static final String PN_VOLUME_ID="volumeID";
private static final String PN_OS_SUPPORTED="OSSupported";
private static final String PN_OS_TYPE_SUPPORTED="OSTypeSupported";
    private static final String PN_HECI_PRESENT="HECIPresent";
    private static final String PN_JHI_SERVICE="JHIService";
    private static final String PN_TLS_RESISTOR="TLSResistor";
private static final String PN_ME_VERSION="MEVersion";
private static final String PN_ME_VERSION_SUPPORTED="MEVersionSupported";
    private static final String PN_ME_SYSTEM_MANAGEABILITY="MESystemManageability";
    private static final String PN_PTD_SUPPORTED="PTDSupported";
    private static final String PN_BLUETOOTH_AVAILABLE = "bluetoothAvailable";
    private static final String PN_BLUETOOTH_ENABLED = "bluetoothEnabled";
    private static final String PN_AGENT_GUID = "agentGuid";
    private static final String PN_SYSTEM_ID="systemId";

            /**
             * This order is the order given to the base adapter as its property names; every name
             * formatted below appears in it.
             */
            private static final String [] PROPERTIES={PN_AGENT_GUID,PN_SYSTEM_ID,PN_VOLUME_ID,PN_OS_SUPPORTED,PN_OS_TYPE_SUPPORTED,
                    PN_HECI_PRESENT,PN_JHI_SERVICE,PN_TLS_RESISTOR,PN_ME_VERSION,PN_ME_SYSTEM_MANAGEABILITY,PN_ME_VERSION_SUPPORTED,
                    PN_PTD_SUPPORTED,
                    PN_BLUETOOTH_AVAILABLE,
                    PN_BLUETOOTH_ENABLED};

/**
 * Some prefixes nest, such as this one inside the OS-type prefix. OSSupported with value 1 reads
 * "mfab.da.properties.os.1" while OSTypeSupported with value 1 reads
 * "mfab.da.properties.os.supported.1", so an OSSupported value such as "supported.1" would read an
 * OS-type key; the ME prefixes nest the same way.
 */
private static final String FORMAT_OS_SUPPORTED ="mfab.da.properties.os.";
        private static final String FORMAT_OS_TYPE_SUPPORTED="mfab.da.properties.os.supported.";
    private static final String FORMAT_HECI_SERVICE="mfab.da.properties.heci.";
    private static final String FORMAT_JHI_SERVICE="mfab.da.properties.jhi.";
        private static final String FORMAT_TLS_SERVICE="mfab.da.properties.tls.";
        private static final String FORMAT_ME_SYSTEM_MANAGEABILITY="mfab.da.properties.me.";
private static final String FORMAT_ME_VERSION_SUPPORTED="mfab.da.properties.me.supported.";
        private static final String FORMAT_PTD_SUPPORTED="mfab.da.properties.ptd.";
    private static final String FORMAT_BLUETOOTH_AVAILABLE = "mfab.da.properties.bluetooth.available.";
    private static final String FORMAT_BLUETOOTH_ENABLED = "mfab.da.properties.bluetooth.enabled.";
        /**
         * Shared fallback key for every branch, used when the value is null or its key has no
         * translation.
         */
        private static final String FORMAT_UNKNOWN="mfab.da.properties.common.unknown";

    public PropertiesDisplayAdapter(String name, Resource resource) {
        super(name, resource, PROPERTIES);
    }

    /**
     * The name must not be null, because equalsIgnoreCase is called on it. The names compared are
     * all distinct, so the order of the branches does not change the result.
     */
    public String formatPropertyValue(String encodedPropValue, Object objVal, DisplayContext dc) {
        String formattedValue=null;
        if(encodedPropValue.equalsIgnoreCase(PN_OS_SUPPORTED)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_OS_SUPPORTED);
        }
        else if(encodedPropValue.equalsIgnoreCase(PN_OS_TYPE_SUPPORTED)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_OS_TYPE_SUPPORTED);
        }
        else if(encodedPropValue.equalsIgnoreCase(PN_HECI_PRESENT)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_HECI_SERVICE);
        }
        else if(encodedPropValue.equalsIgnoreCase(PN_JHI_SERVICE)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_JHI_SERVICE);
        }
        else if(encodedPropValue.equalsIgnoreCase(PN_TLS_RESISTOR)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_TLS_SERVICE);
        }
        else if(encodedPropValue.equalsIgnoreCase(PN_ME_VERSION_SUPPORTED)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_ME_VERSION_SUPPORTED);
        }
        else if(encodedPropValue.equalsIgnoreCase(PN_ME_SYSTEM_MANAGEABILITY)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_ME_SYSTEM_MANAGEABILITY);
        }
        else if(encodedPropValue.equalsIgnoreCase(PN_PTD_SUPPORTED)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_PTD_SUPPORTED);
        }
        else if(encodedPropValue.equalsIgnoreCase(PN_BLUETOOTH_AVAILABLE)) {
            // A bluetoothAvailable value of true reads
            // "mfab.da.properties.bluetooth.available.true", since getPropertyValue appends the
            // value's toString.
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_BLUETOOTH_AVAILABLE);
        }
        else if(encodedPropValue.equalsIgnoreCase(PN_BLUETOOTH_ENABLED)) {
            formattedValue=getPropertyValue(encodedPropValue,objVal,dc,FORMAT_UNKNOWN,FORMAT_BLUETOOTH_ENABLED);
        }
        else
        {
            // Names without a prefix here, such as agentGuid or MEVersion, keep the base adapter's
            // formatting.
            formattedValue=super.formatPropertyValue(encodedPropValue,objVal,dc);
        }
        return formattedValue;
  }
}
