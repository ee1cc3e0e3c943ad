/*
 * Every five seconds, on a fixed delay, the task checks whether the policy-updated flag is set in
 * PolicyVersionService, and returns at once if it is not. When the flag is set, it opens a
 * database connection as the task's user and looks up the internal admin user. It then loads the
 * extension's Settings policy objects and passes them, with their highest version number, to
 * PolicyVersionProcessor together with the regenerator. It commits and clears the flag. Any early
 * return or exception leaves the flag set, so the next run tries again.
 */
package com.zenrivio.iptwmfa.policy;

import com.zenrivio.epo.policy.model.PolicyType;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.iptwmfa.extension.ExtensionContext;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.db.base.IDatabase;
import com.zenrivio.orion.core.util.IOUtil;
import com.zenrivio.orion.scheduler.engine.InternalTask;

import java.sql.Connection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.XMLConstants;
import javax.xml.validation.SchemaFactory;

import org.apache.log4j.Logger;

/**
 * A scheduled task that increases policy version numbers and forces regeneration
 * of policy objects.
 */
public class PolicyVersionTask implements InternalTask, UserAware {

	private static final Logger LOG = Logger.getLogger(PolicyVersionTask.class);

	private final PolicyTypeService mPolicyTypeService;
	private final PolicyObjectService mPolicyObjectService;
	private final PolicyVersionService mPolicyVersionService;
	private final PolicyVersionProcessor policyVersionProcessor;
	private final PolicyRegenerator policyRegenerator;
	private final IDatabase mDatabase;
	private final ExtensionContext mContext;
	private final UserUtilService userUtilService;
	/**
	 * Set through setUser and used only to open the database connection, while the policy work
	 * itself runs as the internal admin user.
	 */
	private OrionUser mUser;

	public PolicyVersionTask(IDatabase db, ExtensionContext ec,
			PolicyTypeService typeService, PolicyObjectService policyService,
			PolicyVersionService versionService,
			PolicyVersionProcessor policyVersionProcessor,
			PolicyRegenerator policyRegenerator, UserUtilService userUtilService) {
		this.mDatabase = db;
		this.mContext = ec;
		this.mPolicyTypeService = typeService;
		this.mPolicyObjectService = policyService;
		this.mPolicyVersionService = versionService;
		this.policyVersionProcessor = policyVersionProcessor;
		this.policyRegenerator = policyRegenerator;
		this.userUtilService = userUtilService;
	}

	@Override
	public String getUID() {
		return "com.zenrivio.iptwmfa.policy.policyversiontask";
	}

	@Override
	public Type getType() {
		// Together with the next three methods, this makes the first run start 5 seconds in and
		// later runs wait 5 seconds each.
		return Type.TYPE_FIXED_DELAY;
	}

	@Override
	public long getInitialDelay() {
		return 5;
	}

	@Override
	public long getWaitInterval() {
		return 5;
	}

	@Override
	public TimeUnit getTimeUnit() {
		return TimeUnit.SECONDS;
	}

	@Override
	public void run() {
		Connection cn = null;
		try {
			// This cheap flag check comes first, so that runs with nothing to do never touch the
			// schema factory or the database.
			if (!mPolicyVersionService.isPolicyUpdated()) {
				return;
			}

			// this should generate an exception if it needs to
			try {
				// The factory is thrown away, because this call only tests whether a schema
				// factory can be built on this thread; on failure the flag stays set.
				SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			} catch (Exception e) {
				LOG.warn("Cannot create SchemaFactory on this thread, waiting for next run.");
				return;
			}

			// A null connection is logged and ends the run, and the flag stays set.
			cn = this.mDatabase.getConnection(getUser());
			if (cn == null) {
				LOG.error("Database connection not available - cannot update policy version numbers");
				return;
			}

			OrionUser adminUser = userUtilService.getInternalAdminUser(cn);
			if (adminUser != null) {
				// The processor is shared state, so its connection, user and service must be set
				// before getHighestVersionNumber and setVersionNumber use them.
				policyVersionProcessor.setConnection(cn);
				policyVersionProcessor.setUser(adminUser);
				policyVersionProcessor.setPolicyObjectService(mPolicyObjectService);
				PolicyType ptypeSettings = this.mPolicyTypeService.getPolicyTypeByTextID(
						cn, this.mContext.getExtensionName(),
						"Settings",
						"Settings");

				List objs = mPolicyObjectService
						.getPolicyObjectsByPolicyType(cn, adminUser,
								ptypeSettings.getId());
				// The highest version found among the Settings objects is passed back into
				// setVersionNumber along with those same objects.
				int versionNumber = policyVersionProcessor.getHighestVersionNumber(objs);
				policyVersionProcessor.setVersionNumber(policyRegenerator, objs, versionNumber);
				// The commit runs before the flag is cleared, so a failed commit leaves the flag
				// set and the work is repeated on the next run.
				cn.commit();
				mPolicyVersionService.setPolicyUpdated(false);
			} else {
				LOG.error("Admin user not available - cannot update policy version numbers");
			}
		} catch (Exception ex) {
			LOG.warn("Problem updating policy versions - " + ex.getMessage());
		} finally {
			// This runs on every path, including the early returns and exceptions.
			IOUtil.close(cn);
		}
	}

	@Override
	public void setUser(OrionUser user) {
		this.mUser = user;
	}

	@Override
	public OrionUser getUser() {
		return this.mUser;
	}
}
