/* Stand-in for the management server's API (the host cannot be had here): hands data-channel messages to agents; here each message goes to the host's log, once per
 * signal, computer ids resolved through the computers table. */
package com.zenrivio.epo.dataChannel.service;

import com.zenrivio.epo.core.model.EPOComputer;
import com.zenrivio.epo.core.services.EPOComputerService;
import com.zenrivio.epo.dataChannel.EPODataChannelException;
import com.zenrivio.epo.dataChannel.model.EPOBaseDataChannelData;
import com.zenrivio.epo.dataChannel.model.EPODataChannelDeliveryOptions;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.db.base.IDatabase;
import com.zenrivio.orion.core.util.IOUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DataChannelMessageService {
    private static final Logger LOG = Logger.getLogger(DataChannelMessageService.class);

    private final IDatabase mDatabase;
    private final EPOComputerService mComputerService;

    public DataChannelMessageService(IDatabase database, EPOComputerService computerService) {
        mDatabase = database;
        mComputerService = computerService;
    }

    public void SendAgentMessage(OrionUser user, EPOBaseDataChannelData data, String owner, String batch,
            Integer[] computerIds, EPODataChannelDeliveryOptions options) throws SQLException, EPODataChannelException {
        List<String> agents = new ArrayList<String>();
        Connection connection = mDatabase.getConnection(user);
        try {
            for (Integer id : computerIds) {
                EPOComputer computer = mComputerService.getComputerById(connection, id);
                if (computer == null) {
                    throw new EPODataChannelException("unknown computer id " + id);
                }
                agents.add(computer.getAgentGUID());
            }
        } finally {
            IOUtil.close(connection);
        }
        LOG.info("data channel: owner=" + owner + ", batch=" + batch + ", agents=" + agents + ", " + data + ", "
                + options);
    }

    public void SendAgentMessage(OrionUser user, EPOBaseDataChannelData data, String owner, String batch,
            String agentGuid, int ttl) throws SQLException, EPODataChannelException {
        LOG.info("data channel: owner=" + owner + ", batch=" + batch + ", agent=" + agentGuid + ", " + data + ", ttl="
                + ttl);
    }
}
