/* Stand-in for the management server's API (the host cannot be had here): what an action run from a table answers. */
package com.zenrivio.orion.core.ui.uiaction;

public abstract class AsyncUIActionResponse {
}
