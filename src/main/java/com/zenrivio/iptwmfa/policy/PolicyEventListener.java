package com.zenrivio.iptwmfa.policy;

import com.zenrivio.epo.policy.model.PolicyObjectChangeEvent;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.db.base.IDatabase;
import com.zenrivio.orion.core.event.OrionEvent;
import com.zenrivio.orion.core.event.OrionEventListener;
import com.zenrivio.orion.core.util.IOUtil;

import java.sql.Connection;

import org.apache.log4j.Logger;

/**
 * The Policy Event Listener handles change events of the settings policy and regenerates the compiled policy of imported policy objects.
 */
public class PolicyEventListener implements OrionEventListener, UserAware
{
	private static final Logger LOG = Logger.getLogger(PolicyEventListener.class);

	// category and type names for policy update
	private static final String PLUGIN_ID = "iptwmfa";
	private static final String POLICY_PRODUCT_CATEGORY_TEXTID = "Settings";
	private static final String POLICY_PRODUCT_TYPE_TEXTID = "Settings";

	private final IDatabase mDatabase;
	private OrionUser mUser;

	// object responsible for re-generation
	private final PolicyRegenerator mPolicyRegenerator;
	private PolicyVersionService mPolicyVersionService;

	/**
	 * Database and regenerator must be non-null. policyVersionService is stored as given and is
	 * used on every matching event.
	 */
	public PolicyEventListener(final IDatabase database, final PolicyRegenerator policyRegenerator, final PolicyVersionService policyVersionService)
	{
		if(database == null)
		{
			throw new MfaInvalidValueException().withParameter("database").wasNull();
		}
		if(policyRegenerator == null)
		{
			throw new MfaInvalidValueException().withParameter("policyProcessor").wasNull();
		}

		mPolicyRegenerator = policyRegenerator;
		mDatabase = database;
		mPolicyVersionService = policyVersionService;
	}

	/**
	 * The event Occurred function will process the generated events and perform updation on the policy as required
	 * 
	 * @param event
	 *            {@link OrionEvent} The event which should be processed
	 */
	@Override
	public Object eventOccurred(final OrionEvent event) throws Exception
	{
		// Assumes every delivered event is a PolicyObjectChangeEvent; any other type throws
		// ClassCastException.
		final PolicyObjectChangeEvent policyObjectChangeEvent = (PolicyObjectChangeEvent)event;

		if(policyObjectChangeEvent.getEventID().equals("PolicyObjectChanged") && policyObjectChangeEvent.getPluginID().equals("PolicyMgmt.plugin"))
		{
			final PolicyObjectChangeEvent.ChangeType changeType = (PolicyObjectChangeEvent.ChangeType)policyObjectChangeEvent.getProperty("ChangeTypeEvent");

			// Reacts only to Settings/Settings policy objects that carry a PolicyobjectID.
			if(policyObjectChangeEvent.getProperty("CategoryTextID").equals(POLICY_PRODUCT_CATEGORY_TEXTID) && policyObjectChangeEvent.getProperty("TypeTextID").equals(POLICY_PRODUCT_TYPE_TEXTID)
				&& policyObjectChangeEvent.getProperty("PolicyobjectID") != null)
			{
				// Flags an update for every change type, before the switch. Only imports go on to
				// regenerate the compiled policy.
				mPolicyVersionService.setPolicyUpdated(true);
				switch(changeType)
				{
					case IMPORT_UPDATE:
					case IMPORT_CREATE:
						updatePolicy(policyObjectChangeEvent.getProperty("PolicyobjectID").toString());
						break;
					default:
						break;
				}

			}
		}

		// Always returns null.
		return null;
	}

	@Override
	public String getPluginID()
	{
		return PLUGIN_ID;
	}

	/**
	 * update compiled policy data in policy
	 * 
	 * @param policyId
	 *            string policy id
	 */
	private synchronized void updatePolicy(final String policyId)
	{
		Connection connection = null;
		final ClassLoader previousClassLoader = Thread.currentThread().getContextClassLoader();

		try
		{
			// Synchronized, so regenerations for one listener run one after another, each on its
			// own connection.
			connection = mDatabase.getConnection(getUser());
			// Lets code that loads classes through the thread context loader find this plugin's
			// classes during regeneration. The previous loader is restored afterwards.
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
			mPolicyRegenerator.regeneratePolicyByID(connection, policyId);

			// write changes to db
			connection.commit();
		} catch(Exception e1)
		{
			// Failures are logged and swallowed, so there is no commit and event handling
			// continues.
			LOG.error(e1, e1);
		} finally
		{
			// Closes the connection and restores the loader on success and on failure alike.
			Thread.currentThread().setContextClassLoader(previousClassLoader);
			IOUtil.close(connection);
		}
	}

	@Override
	public void setUser(OrionUser user)
	{
		mUser = user;
	}

	@Override
	public OrionUser getUser()
	{
		return mUser;
	}
}
