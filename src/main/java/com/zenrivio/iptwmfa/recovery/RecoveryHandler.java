/*
 * Shared base for the recovery handlers, holding the messaging service and the audit log writer,
 * both required non-null at construction, along with the resource keys for status and audit
 * messages. populateAndWriteAuditLogMessage builds one audit entry from those keys and the current
 * user and hands it to the writer.
 */
package com.zenrivio.iptwmfa.recovery;

import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.iptwmfa.messaging.IMessaging;
import com.zenrivio.orion.core.audit.AuditLogWriter;
import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.core.ui.UIActionHandler;

import java.sql.Timestamp;

public class RecoveryHandler extends UIActionHandler
  {

    protected final IMessaging mMessagingService;
    protected final AuditLogWriter mAuditLogWriter;

    /**
     * These are resource keys, not display text; the subclasses pass them to formatMessage and to
     * the audit methods.
     */
    protected static final String STRING_RECOVERY_STATUS_SUCCESS = "mfab.recovery.status.success";
    protected static final String STRING_RECOVERY_STATUS_ERROR = "mfab.recovery.status.error";
    protected static final String STRING_MFAB_AUDIT_ACTION_MESSAGE = "mfab.recovery.action.audit.message";
    protected static final String STRING_MFAB_AUDIT_COMMAND_NAME = "mfab.recovery.audit.command.name";
    protected static final String STRING_MFAB_AUDIT_ERROR_SENDING_DC_MESSAGE = "mfab.recovery.action.audit.message.error";
    protected static final String STRING_MFAB_AUDIT_ERROR_AMT_RECOVERY_INVALID = "mfab.recovery.action.audit.message.AMT_Reset_error";

    public RecoveryHandler(final IMessaging messagingService,
        final AuditLogWriter auditLogWriter)
      {

        if (messagingService == null)
          throw new MfaInvalidValueException().withParameter("messagingService")
              .wasNull();

        if (auditLogWriter == null)
          throw new MfaInvalidValueException().withParameter("auditLogWriter")
              .wasNull();

        this.mMessagingService = messagingService;
        this.mAuditLogWriter = auditLogWriter;
      }

    /**
     * The priority is stored as the entry's priority and the status as its success flag; callers
     * pass 1 for normal actions and sending errors and 2 for the AMT rejection.
     */
    protected void populateAndWriteAuditLogMessage(final String messageId,
        final boolean status, final int priority)
      {
        // One timestamp serves as both start and end time, so the entry marks a single instant.
        Timestamp now = new Timestamp(System.currentTimeMillis());

        AuditLogWriterData auditLogWriterData = new AuditLogWriterData();
        auditLogWriterData.setPriority(priority);
        auditLogWriterData.setMessage(getResource(), messageId, new Object[0]);
        // getUser resolves to the subclass override, so the entry names the user set on
        // FactorRecovery or MachineRecovery.
        auditLogWriterData.setUser(getUser());
        auditLogWriterData.setCanFilter(true);
        auditLogWriterData.setCmdName(getResource(),
            STRING_MFAB_AUDIT_COMMAND_NAME);
        auditLogWriterData.setStartAndEndTime(now);
        auditLogWriterData.setSuccess(status);

        mAuditLogWriter.writeAuditLogEntry(auditLogWriterData);
      }
  }
