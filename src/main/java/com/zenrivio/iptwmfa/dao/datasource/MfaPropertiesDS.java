/*
 * Supplies MfaProperties rows for one endpoint as a list data source. The caller sets the leaf
 * node id and the computer service before calling get(). get() resolves the computer for that node
 * through a connection opened for the constructor's user, then loads every MfaProperties row whose
 * AgentGUID matches that computer's agent GUID.
 */
package com.zenrivio.iptwmfa.dao.datasource;

import com.zenrivio.epo.core.model.EPOComputer;
import com.zenrivio.epo.core.services.EPOComputerService;
import com.zenrivio.iptwmfa.dao.MfaProperties;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.data.ListDataSourceAdapter;
import com.zenrivio.orion.core.db.base.IDatabase;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.util.IOUtil;

import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * DataSource to display properties for an Endpoint
 */
public class MfaPropertiesDS extends ListDataSourceAdapter {
    private static final Logger LOG = Logger.getLogger(MfaPropertiesDS.class);

    /**
     * Node id of the endpoint to look up; it stays -1 until setLeafNodeId is called.
     */
    private int mLeafNodeId = -1;
    /**
     * The constructor does not set this, so setComputerService must be called before get().
     * Otherwise get() fails inside its try block, logs the error and returns an empty list.
     */
    private EPOComputerService mComputerService = null;
    private IDatabase mDatabase = null;
    private DisplayAdapter mDisplayAdapter = null;
    private List mItemList = null;
    private OrionUser mUser = null;

    public MfaPropertiesDS(IDatabase database, DisplayAdapter displayAdapter, OrionUser user) {
        super();
        mItemList = new LinkedList();
        setDatabase(database);
        setDisplayAdapter(displayAdapter);
        mUser = user;
    }

    @Override
    public List get() {
        // The list is cleared first, so a failed lookup returns an empty list rather than the rows
        // of an earlier call.
        getItemList().clear();

        Connection connection = null;
        EPOComputer epoComputer = null;

        try {
            // Get the DB connection
            connection = getDatabase().getConnection(mUser);
            // Query the agent for the leaf node requested
            epoComputer = getComputerService().getComputerById(connection, getLeafNodeId());

            /**
             * Retrieve the MfaProperties from the SQL query using DAO
             */
            Object[] values = new Object[] { epoComputer.getAgentGUID() };
            // The query result replaces the cleared list rather than filling it, so a caller still
            // holding the old list reference does not see the new rows.
            setItemList(MfaProperties.DB.getWherePrepared(connection, "AgentGUID = ?", values));

        } catch (Exception e) {
            LOG.error(e, e);
        } finally {
            IOUtil.close(connection);
        }

        return mItemList;
    }

    public int getLeafNodeId() {
        return mLeafNodeId;
    }

    public void setLeafNodeId(int leafNodeId) {
        mLeafNodeId = leafNodeId;
    }

    public OrionUser getUser() {
        return mUser;
    }

    public EPOComputerService getComputerService() {
        return mComputerService;
    }

    public void setComputerService(EPOComputerService computerService) {
        mComputerService = computerService;
    }

    public IDatabase getDatabase() {
        return mDatabase;
    }

    public final void setDatabase(IDatabase database) {
        mDatabase = database;
    }

    public DisplayAdapter getDisplayAdapter() {
        return mDisplayAdapter;
    }

    public final void setDisplayAdapter(DisplayAdapter displayAdapter) {
        mDisplayAdapter = displayAdapter;
    }

    public List getItemList() {
        return mItemList;
    }

    public void setItemList(List itemList) {
        mItemList = itemList;
    }

}
