/* Stand-in for the management server's API (the host cannot be had here): a page tag that writes its body inside one plain HTML element. */
package com.zenrivio.orion.core.ui.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public abstract class ElementTag extends SimpleTagSupport {
    private final String mOpen;
    private final String mClose;

    protected ElementTag(String open, String close) {
        mOpen = open;
        mClose = close;
    }

    @Override
    public void doTag() throws JspException, IOException {
        getJspContext().getOut().write(mOpen);
        if (getJspBody() != null) {
            getJspBody().invoke(null);
        }
        getJspContext().getOut().write(mClose);
    }
}
