/*
 * Wraps the static UserUtil.getInternalAdminUser lookup in an instance method that
 * PolicyVersionTask receives through its constructor.
 */
package com.zenrivio.iptwmfa.policy;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.util.UserUtil;

import java.sql.Connection;
import java.sql.SQLException;

public class UserUtilService {

	public OrionUser getInternalAdminUser(Connection cn) throws SQLException {
		return UserUtil.getInternalAdminUser(cn);
	}
}
