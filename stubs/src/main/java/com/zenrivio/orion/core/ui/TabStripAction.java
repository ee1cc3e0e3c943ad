/* Stand-in for the management server's API (the host cannot be had here): base of the actions behind a tab of a page. */
package com.zenrivio.orion.core.ui;

public class TabStripAction {
}
