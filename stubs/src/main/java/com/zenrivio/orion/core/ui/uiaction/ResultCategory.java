/* Stand-in for the management server's API (the host cannot be had here): what an action changed. */
package com.zenrivio.orion.core.ui.uiaction;

public enum ResultCategory {
    NO_CHANGE
}
