/* Stand-in for the management server's API (the host cannot be had here): finds managed computers in the host's computers table. */
package com.zenrivio.epo.core.services;

import com.zenrivio.epo.core.model.EPOComputer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EPOComputerService {
    public EPOComputer getComputerById(Connection connection, int id) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT AgentGUID FROM EPOComputerProperties WHERE Id = ?")) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? new EPOComputer(rs.getString(1)) : null;
            }
        }
    }
}
