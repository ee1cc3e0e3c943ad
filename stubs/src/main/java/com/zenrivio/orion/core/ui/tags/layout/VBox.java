/* Stand-in for the management server's API (the host cannot be had here): a vertical box of the page. */
package com.zenrivio.orion.core.ui.tags.layout;

import com.zenrivio.orion.core.ui.tags.ElementTag;

public class VBox extends ElementTag {
    public VBox() {
        super("<div class=\"vbox\">", "</div>");
    }
}
