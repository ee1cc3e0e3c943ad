/* Stand-in for the management server's API (the host cannot be had here): the page's <body> element. */
package com.zenrivio.orion.core.ui.tags.core;

import com.zenrivio.orion.core.ui.tags.ElementTag;

public class CoreBody extends ElementTag {
    public CoreBody() {
        super("<body>", "</body>");
    }
}
