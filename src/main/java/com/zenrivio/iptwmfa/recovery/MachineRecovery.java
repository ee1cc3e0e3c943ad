/*
 * Resets MFA on client machines by signaling a ResetMfa message through the messaging service
 * inherited from RecoveryHandler. It either sends one message per selected row of a list data
 * source or sends one message to a set of computer IDs. Both handlers take the selected UIDs from
 * the request, fetch one batch UID per request and write success audit entries as they go. Any
 * exception is turned into an error response plus a failure audit entry. The user set through
 * setUser is the one that signals and, through the overriding getUser, the one recorded in audits.
 */
package com.zenrivio.iptwmfa.recovery;

import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.iptwmfa.messaging.IMessaging;
import com.zenrivio.iptwmfa.messaging.ResetMfa;
import com.zenrivio.orion.core.audit.AuditLogWriter;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.query.Row;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionResponse;
import com.zenrivio.orion.core.ui.uiaction.MessageType;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class MachineRecovery extends RecoveryHandler implements UserAware
  {
    private static final Logger LOG = Logger.getLogger(MachineRecovery.class);

    private OrionUser mUser;

    public MachineRecovery(final IMessaging messagingService,
    		final AuditLogWriter auditLogWriter)
      {
        super(messagingService, auditLogWriter);
      }

    /**
     * Here the UIDs are keys into the list data source, and the target is each row's agent GUID,
     * read at the column position defined by FactorAndMachineRecovery.
     */
    public AsyncUIActionResponse doMachineRecoveryWithRecoveryInfo(
        final HttpServletRequest request, final HttpServletResponse response)
        throws Exception
      {
        LOG.debug("doMachineRecoveryWithRecoveryInfo");

        try
          {

            if (request == null)
              throw new MfaInvalidValueException().withParameter("request")
                  .wasNull();

            String[] listUids = getUids(request);

            ListDataSource ds = getDatasource(request);
            if (ds == null)
              throw new MfaInvalidValueException().withParameter("ds").wasNull();

            String batchUid = mMessagingService.getBatchUID();

            for (String uid : listUids)
              {

                // A UID with no row throws and stops the loop; rows already handled stay signaled
                // and audited, and the catch adds a failure entry.
                Row row = (Row) ds.get(uid);

                if (row == null)
                  throw new MfaInvalidValueException().withParameter("row")
                      .wasNull();

                String agentGuid = row.getDataString(
                    FactorAndMachineRecovery.FIELD_INDEX_AGENT_GUID);

                // Build the reset MFA message.
                ResetMfa mr = new ResetMfa();
                // A fresh ResetMfa is built for each row and sent under the shared batch UID.
                mMessagingService.signal(mr, agentGuid, batchUid, getUser());

                // One success audit entry is written per row, so three selected rows give three
                // entries.
                populateAndWriteAuditLogMessage(
                    STRING_MFAB_AUDIT_ACTION_MESSAGE, true, 1);

                LOG.debug("ResetMfa:" + agentGuid);
              }

            return new AsyncUIActionMessageResponse(formatMessage(
                STRING_RECOVERY_STATUS_SUCCESS, new Object[0]), MessageType.PLAIN,
                ResultCategory.NO_CHANGE);

          }
        catch (Exception e)
          {
            // Any exception, including the null checks above, yields a generic error message and a
            // priority-1 failure audit; the exception itself goes only to the log.
            AsyncUIActionMessageResponse errorResponse = new AsyncUIActionMessageResponse(
                formatMessage(STRING_RECOVERY_STATUS_ERROR, new Object[0]),
                MessageType.ERROR, ResultCategory.NO_CHANGE);

            populateAndWriteAuditLogMessage(
                STRING_MFAB_AUDIT_ERROR_SENDING_DC_MESSAGE, false, 1);

            LOG.error(e, e);
            return errorResponse;
          }
      }

    /**
     * Here the selected UIDs are computer IDs rather than data source keys, so no row lookup takes
     * place.
     */
    public AsyncUIActionResponse doMachineRecoveryWithSystemsInfo(
        final HttpServletRequest request, final HttpServletResponse response)
        throws Exception
      {
        LOG.debug("doMachineRecoveryWithSystemsInfo");

        try
          {
            if (request == null)
              throw new MfaInvalidValueException().withParameter("request")
                  .wasNull();

            String[] listUids = getUids(request);

            Set<Integer> computerIds = new HashSet<Integer>();

            // Each UID must parse as an int; a non-numeric UID throws NumberFormatException, which
            // the catch reports before anything is signaled. The set drops duplicates, so UIDs 5,
            // 5, 7 give the IDs {5, 7}.
            for (String uid : listUids)
              computerIds.add(Integer.valueOf(uid));

            String batchUid = mMessagingService.getBatchUID();

            // Build the reset MFA message.
            ResetMfa mr = new ResetMfa();
            // A single ResetMfa goes to all collected IDs in one signal call.
            mMessagingService.signal(mr, computerIds, batchUid, getUser());

            // Only one success audit entry is written, whatever the number of machines.
            populateAndWriteAuditLogMessage(STRING_MFAB_AUDIT_ACTION_MESSAGE,
                true, 1);

            AsyncUIActionMessageResponse successResponse = new AsyncUIActionMessageResponse(
                formatMessage(STRING_RECOVERY_STATUS_SUCCESS, new Object[0]),
                MessageType.PLAIN, ResultCategory.NO_CHANGE);

            // This logging runs only after the signal and the audit have succeeded, so the logged
            // UIDs are those already signaled.
            for (String uid : listUids)
              {
                LOG.debug("ResetMfa: uid=" + uid);
              }

            return successResponse;

          }
        catch (Exception e)
          {
            AsyncUIActionMessageResponse errorResponse = new AsyncUIActionMessageResponse(
                formatMessage(STRING_RECOVERY_STATUS_ERROR, new Object[0]),
                MessageType.ERROR, ResultCategory.NO_CHANGE);

            populateAndWriteAuditLogMessage(
                STRING_MFAB_AUDIT_ERROR_SENDING_DC_MESSAGE, false, 1);

            LOG.error(e, e);
            return errorResponse;
          }
      }

    public void setUser(final OrionUser user)
      {
        mUser = user;
      }

    public OrionUser getUser()
      {
        return mUser;
      }

  }
