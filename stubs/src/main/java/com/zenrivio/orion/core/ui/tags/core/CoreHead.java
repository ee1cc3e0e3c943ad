/* Stand-in for the management server's API (the host cannot be had here): the page's head element. */
package com.zenrivio.orion.core.ui.tags.core;

import com.zenrivio.orion.core.ui.tags.ElementTag;

public class CoreHead extends ElementTag {
    public CoreHead() {
        super("<head><meta charset=\"UTF-8\">", "</head>");
    }
}
