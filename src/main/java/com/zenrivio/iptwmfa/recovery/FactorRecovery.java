/*
 * Unenrolls one authentication factor for each selected row of a list the request refers to, by
 * signing an unenroll command and signaling it to that row's agent. Each row is read through the
 * FIELD_INDEX_* positions of FactorAndMachineRecovery. Its stored factor type is mapped to a
 * policy declaration name, and the signed bytes travel in a DoAdministration payload over the
 * messaging service inherited from RecoveryHandler. All selected rows share one batch UID, and
 * each successful signal writes one audit entry. Failures become an error response through
 * writeErrorToLog.
 */
package com.zenrivio.iptwmfa.recovery;

import com.zenrivio.iptwmfa.dao.MfaValues;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.iptwmfa.intel.UnenrollFactorAdministrationCommand;
import com.zenrivio.iptwmfa.messaging.DoAdministration;
import com.zenrivio.iptwmfa.messaging.IMessaging;
import com.zenrivio.orion.core.audit.AuditLogWriter;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.query.Row;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionResponse;
import com.zenrivio.orion.core.ui.uiaction.MessageType;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import dalveria.common.MfaPolicyConstants;

import org.apache.log4j.Logger;
import org.jfree.util.Log;

public class FactorRecovery extends RecoveryHandler implements UserAware
  {
    private static final Logger LOG = Logger.getLogger(FactorRecovery.class);

    /**
     * Signs the unenroll command from the SID, the declaration name and the current user; it must
     * be non-null, which is checked after the superclass has validated the messaging service and
     * the audit writer.
     */
    private final UnenrollFactorAdministrationCommand mUnenrollFactorAdministrationCommand;
    /**
     * Set through UserAware; it is the user passed when signing and signaling, and, since getUser
     * overrides the inherited method, also the user recorded in every audit entry.
     */
    private OrionUser mUser;

    /**
     * 
     * Constructor
     * 
     * @param unenrollFactorAdministrationCommand
     *          Used to sign unenroll-factor command.
     * @throws MfaInvalidValueException
     *           UnenrollFactorAdministrationCommand is null
     */
    public FactorRecovery(final IMessaging messagingService,
        final UnenrollFactorAdministrationCommand unenrollFactorAdministrationCommand,
        final AuditLogWriter auditLogWriter)
      {
        super(messagingService, auditLogWriter);

        if (unenrollFactorAdministrationCommand == null)
          throw new MfaInvalidValueException()
              .withParameter("unenrollFactorAdministrationCommand").wasNull();
        mUnenrollFactorAdministrationCommand = unenrollFactorAdministrationCommand;
      }

    /**
     * Every exception raised inside the try is caught and turned into an error response, so
     * callers get a response rather than an exception for failures in the loop.
     */
    public AsyncUIActionResponse doFactorRecoveryWithRecoveryInfo(
        final HttpServletRequest request, final HttpServletResponse response)
        throws Exception
      {
        LOG.debug("doFactorRecoveryWithRecoveryInfo");

        try
          {

            if (request == null)
              throw new MfaInvalidValueException().withParameter("request")
                  .wasNull();

            // The selected UIDs are keys into the data source, so each must name a row in it; a
            // missing row aborts the rest of the batch.
            String[] listUids = getUids(request);

            ListDataSource ds = getDatasource(request);
            if (ds == null)
              throw new MfaInvalidValueException().withParameter("ds").wasNull();

            // One batch UID is fetched before the loop so that every unenroll signal sent for this
            // request is grouped under it.
            String batchUid = mMessagingService.getBatchUID();

            for (String uid : listUids)
              {

                Row row = (Row) ds.get(uid);

                if (row == null)
                  throw new MfaInvalidValueException().withParameter("row")
                      .wasNull();

                // These positions follow the column order of FactorAndMachineRecovery's query;
                // reordering those columns without changing the constants would send commands for
                // the wrong SID, user or agent.
                String agentGuid = row.getDataString(
                    FactorAndMachineRecovery.FIELD_INDEX_AGENT_GUID);
                String userWithFactor = row.getDataString(
                    FactorAndMachineRecovery.FIELD_INDEX_USERNAME);
                String sid = row.getDataString(
                    FactorAndMachineRecovery.FIELD_INDEX_SID);
                // The stored factor type is replaced by its policy declaration name before
                // signing, e.g. PIN becomes DECLARATION_NAME_PIN; any type not listed throws and
                // ends the batch, and a null type throws NullPointerException, which the generic
                // catch reports.
                String factorType = row.getDataString(
                    FactorAndMachineRecovery.FIELD_INDEX_FACTOR_TYPE);

                // Do not allow the user to unenroll the AMT.
                if (factorType.equals(MfaValues.Factors.FactorType.AMT))
                  {
                    // The AMT value itself is used as the parameter name, which is how the catch
                    // below tells this rejection apart from other invalid values.
                    throw new MfaInvalidValueException()
                        .withParameter(factorType);
                  }
                else if (factorType.equals(MfaValues.Factors.FactorType.BLUETOOTH))
                  factorType = MfaPolicyConstants.DECLARATION_NAME_BLUETOOTH;
                else if (factorType.equals(MfaValues.Factors.FactorType.SOFT_BLUETOOTH))
                  factorType = MfaPolicyConstants.DECLARATION_NAME_SOFT_BLUETOOTH;
                else if (factorType.equals(MfaValues.Factors.FactorType.PIN))
                  factorType = MfaPolicyConstants.DECLARATION_NAME_PIN;
                else if (factorType.equals(MfaValues.Factors.FactorType.SECURE_FINGERPRINT))
                  factorType = MfaPolicyConstants.DECLARATION_NAME_SECURE_FINGERPRINT;
                else if (factorType.equals(MfaValues.Factors.FactorType.SOFT_FINGERPRINT))
                  factorType = MfaPolicyConstants.DECLARATION_NAME_SOFT_FINGERPRINT;
                else if (factorType.equals(MfaValues.Factors.FactorType.FACE))
                  factorType = MfaPolicyConstants.DECLARATION_NAME_FACE;
                else if (factorType.equals(MfaValues.Factors.FactorType.PHYSICAL_SMARTCARD))
                  factorType = MfaPolicyConstants.DECLARATION_NAME_SMART_CARD;
                else
                  throw new MfaInvalidValueException()
                      .withParameter("factorType");

                LOG.debug("FactorReset: UserId=" + uid);
                LOG.debug("FactorReset: AgentGuid=" + agentGuid);
                LOG.debug("FactorReset: Username=" + userWithFactor);
                LOG.debug("FactorReset: Sid=" + sid);
                LOG.debug("FactorReset: FactorType=" + factorType);

                // The command is signed per row, so each agent receives a payload bound to that
                // row's SID and mapped factor type.
                byte[] signedCommand = mUnenrollFactorAdministrationCommand
                    .createSignedCommand(sid, factorType, getUser());

                DoAdministration administrationPayload = new DoAdministration();
                administrationPayload.setPayload(signedCommand);

                // The signal targets only this row's agent GUID, under the batch UID shared by the
                // whole request.
                mMessagingService.signal(administrationPayload, agentGuid,
                    batchUid, getUser());

                // One success audit entry is written per row after its signal, so if a later row
                // fails, earlier rows are already signaled and audited and the error path adds a
                // failure entry on top.
                populateAndWriteAuditLogMessage(
                    STRING_MFAB_AUDIT_ACTION_MESSAGE, true, 1);

              }

            // The success message is returned only after every selected row has been signaled and
            // audited.
            return new AsyncUIActionMessageResponse(formatMessage(
                STRING_RECOVERY_STATUS_SUCCESS, new Object[0]), MessageType.PLAIN,
                ResultCategory.NO_CHANGE);

          }
        catch (MfaInvalidValueException e)
          {
            // Only the AMT rejection carries the AMT value as its parameter name; it is audited at
            // priority 2 with its own message, while every other invalid value is audited at
            // priority 1 as a sending error.
            if (e.getParameterName().equals(MfaValues.Factors.FactorType.AMT))
              {
                Log.debug("User attempted to unenroll AMT.  This is not a supported action.");

                return writeErrorToLog(e,
                    STRING_MFAB_AUDIT_ERROR_AMT_RECOVERY_INVALID, 2);
              }
            else
              {
                return writeErrorToLog(e, STRING_MFAB_AUDIT_ERROR_SENDING_DC_MESSAGE,
                    1);
              }
          }
        catch (Exception e)
          {
            // Any other exception gets the same priority-1 sending-error audit as a non-AMT
            // invalid value.
            return writeErrorToLog(e, STRING_MFAB_AUDIT_ERROR_SENDING_DC_MESSAGE,
                1);
          }
      }

    /**
     * Logs an error message, writes an audit log entry and produces a
     * AsyncUIActionMessageResponse with an error
     * 
     * @param e
     *          Exception
     * @return AsyncUIActionResponse
     */
    public AsyncUIActionResponse writeErrorToLog(final Exception e,
        final String auditMessage, final int severity)
      {
        // The user sees only a generic error message, while the audit entry carries the caller's
        // message and severity and the full exception goes only to the log.
        AsyncUIActionMessageResponse response = new AsyncUIActionMessageResponse(
            formatMessage(STRING_RECOVERY_STATUS_ERROR, new Object[0]),
            MessageType.ERROR, ResultCategory.NO_CHANGE);

        // Severity becomes the audit priority, and the entry is marked as failed.
        populateAndWriteAuditLogMessage(auditMessage, false, severity);

        LOG.error(e, e);
        return response;
      }

    /**
     * Sets the user.
     * 
     * @param user
     */
    @Override
    public void setUser(final OrionUser user)
      {
        mUser = user;
      }

    /**
     * Get the user
     * 
     * @return user
     */
    @Override
    public OrionUser getUser()
      {
        return mUser;
      }

  }
