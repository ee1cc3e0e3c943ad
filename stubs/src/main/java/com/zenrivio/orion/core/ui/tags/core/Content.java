/* Stand-in for the management server's API (the host cannot be had here): the page's content element. */
package com.zenrivio.orion.core.ui.tags.core;

import com.zenrivio.orion.core.ui.tags.ElementTag;

public class Content extends ElementTag {
    public Content() {
        super("<div class=\"content\">", "</div>");
    }
}
