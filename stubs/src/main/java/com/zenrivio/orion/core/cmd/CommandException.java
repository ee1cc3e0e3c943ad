/* Stand-in for the management server's API (the host cannot be had here): a command that cannot run. */
package com.zenrivio.orion.core.cmd;

public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
