/* Stand-in for the management server's API (the host cannot be had here): the page's <html> element. */
package com.zenrivio.orion.core.ui.tags.core;

import com.zenrivio.orion.core.ui.tags.ElementTag;

public class Core extends ElementTag {
    public Core() {
        super("<html>", "</html>");
    }
}
