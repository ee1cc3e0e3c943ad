/* Stand-in for the management server's API (the host cannot be had here): writes each audit entry to the host's log. */
package com.zenrivio.orion.core.audit;

import org.apache.log4j.Logger;

public class AuditLogWriter {
    private static final Logger LOG = Logger.getLogger(AuditLogWriter.class);

    public void writeAuditLogEntry(AuditLogWriterData data) {
        LOG.info("audit: " + data);
    }
}
