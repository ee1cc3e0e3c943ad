/* Stand-in for the management server's API (the host cannot be had here): a command the host authorizes and invokes. */
package com.zenrivio.orion.core.cmd;

import com.zenrivio.orion.core.auth.OrionUser;

import java.net.URISyntaxException;

public interface Command {
    boolean authorize(OrionUser user) throws CommandException, URISyntaxException;

    Object invoke() throws Exception;

    String getDescription();

    String getDisplayName();
}
