/*
 * Runs a one-time regeneration of all policies as an internal scheduler task. The task reports its
 * UID and a fixed-delay schedule in seconds, and run() opens a connection as the user supplied
 * through setUser. run() then regenerates the policies and commits, and in every outcome removes
 * the task from the engine by its UID.
 */
package com.zenrivio.iptwmfa.extension;

import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.iptwmfa.policy.PolicyProcessor;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.db.base.IDatabase;
import com.zenrivio.orion.core.util.IOUtil;
import com.zenrivio.orion.scheduler.InternalTaskEngine;
import com.zenrivio.orion.scheduler.engine.InternalTask;

import java.sql.Connection;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class StartupTask implements InternalTask, UserAware {
    private static final Logger LOG = Logger.getLogger(StartupTask.class);

    private final IDatabase mDatabase;
    private final InternalTaskEngine mInternalTaskEngine;
    private final PolicyProcessor mPolicyProcessor;
    private final String mUid;
    private final long mInitialDelay;
    private final long mWaitInterval;
    /**
     * The constructor does not set this; it arrives through UserAware.setUser, and run() uses it
     * to open the connection.
     */
    private OrionUser mUser = null;

    public StartupTask(IDatabase database, InternalTaskEngine internalTaskEngine, PolicyProcessor policyProcessor,
            String uid, long initialDelay, long waitInterval) {
        if (database == null) {
            throw new MfaInvalidValueException().withParameter("database").wasNull();
        }
        if (internalTaskEngine == null) {
            throw new MfaInvalidValueException().withParameter("internalTaskEngine").wasNull();
        }
        if (policyProcessor == null) {
            throw new MfaInvalidValueException().withParameter("policyProcessor").wasNull();
        }
        if (uid == null) {
            throw new MfaInvalidValueException().withParameter("UID").wasNull();
        }
        // Zero is accepted for both the delay and the interval; only negative values are rejected.
        if (initialDelay < 0) {
            throw new MfaInvalidValueException().withParameter("initialDelay").wasNull();
        }
        if (waitInterval < 0) {
            throw new MfaInvalidValueException().withParameter("waitInterval").wasNull();
        }

        mDatabase = database;
        mInternalTaskEngine = internalTaskEngine;
        mPolicyProcessor = policyProcessor;
        mUid = uid;
        mInitialDelay = initialDelay;
        mWaitInterval = waitInterval;
    }

    // -- InternalTask implementation

    @Override
    public String getUID() {
        return mUid;
    }

    @Override
    public long getInitialDelay() {
        return mInitialDelay;
    }

    @Override
    public long getWaitInterval() {
        return mWaitInterval;
    }

    @Override
    public Type getType() {
        return Type.TYPE_FIXED_DELAY;
    }

    @Override
    public TimeUnit getTimeUnit() {
        // Both delays are read in seconds, so an initial delay of 60 means one minute.
        return TimeUnit.SECONDS;
    }

    @Override
    public void run() {
        Connection connection = null;
        try {
            LOG.info("MFAb internal task action started: UID=" + mUid + ",InitialDelay=" + mInitialDelay
                    + ",WaitInterval=" + mWaitInterval);

            connection = mDatabase.getConnection(getUser());
            // A null connection becomes an exception here, so the catch block logs it and the
            // finally block still removes the task.
            if (connection == null) {
                throw new MfaInvalidValueException().fromMethod("getConnection").wasNull();
            }

            // Use the ClassLoader that loaded this class as the thread's context ClassLoader.
            Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

            // This call runs with this class's loader as the thread's context loader, set just
            // above.
            mPolicyProcessor.regenerateAllPolicies(connection);

            // The commit is reached only if regeneration succeeds; after any exception the
            // connection is closed without a commit.
            connection.commit();

            LOG.info("MFAb internal task action finished: UID=" + mUid);

        } catch (Exception e) {
            LOG.error("MFAb internal task action error: UID=" + mUid);
            LOG.error(e, e);
        } finally {
            LOG.info("MFAb internal task removed from scheduler as only required to run once: UID=" + mUid);
            IOUtil.close(connection);
            // Removal happens in the finally block, so the task is unregistered after a single
            // attempt whether it succeeded or failed, and a failed regeneration is not retried.
            mInternalTaskEngine.removeInternalTask(mUid);
        }
    }

    // -- UserAware implementation

    @Override
    public void setUser(OrionUser user) {
        mUser = user;
    }

    @Override
    public OrionUser getUser() {
        return mUser;
    }

}
