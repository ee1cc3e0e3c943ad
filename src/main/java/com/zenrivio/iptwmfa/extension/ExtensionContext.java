/*
 * Holds the extension name, context name and resource of one extension as an immutable value. The
 * constructor checks extension name, context name and resource in that order, throws
 * MfaInvalidValueException naming the first one that is null, and logs the accepted values at
 * debug level.
 */
package com.zenrivio.iptwmfa.extension;

import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.orion.core.util.resource.Resource;

import org.apache.log4j.Logger;

/**
 * Class to store contextual information on the extension
 */
public class ExtensionContext {
    private final String mExtensionName;
    private final String mContextName;
    private final Resource mResource;

    private static final Logger LOG = Logger.getLogger(ExtensionContext.class);

    public ExtensionContext(String extensionName, String contextName, Resource resource) {
        super();
        if (extensionName == null) {
            throw new MfaInvalidValueException().withParameter("extensionName").wasNull();
        }
        if (contextName == null) {
            throw new MfaInvalidValueException().withParameter("contextName").wasNull();
        }
        if (resource == null) {
            throw new MfaInvalidValueException().withParameter("resource").wasNull();
        }

        // The fields are final and are assigned only after all three checks pass, so an instance
        // never holds a null.
        mExtensionName = extensionName;
        mContextName = contextName;
        mResource = resource;

        LOG.debug("extension context: name=" + mExtensionName + ", context=" + mContextName + ", resource=" + mResource);
    }

    public String getExtensionName() {
        return mExtensionName;
    }

    public String getContextName() {
        return mContextName;
    }

    public Resource getResource() {
        return mResource;
    }

}
