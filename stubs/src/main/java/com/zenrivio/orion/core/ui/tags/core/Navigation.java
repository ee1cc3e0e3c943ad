/* Stand-in for the management server's API (the host cannot be had here): marks the navigation tab a page belongs to. */
package com.zenrivio.orion.core.ui.tags.core;

import java.io.IOException;

import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.apache.commons.lang.StringEscapeUtils;

public class Navigation extends SimpleTagSupport {
    private String mTabId;

    public void setTabId(String tabId) {
        mTabId = tabId;
    }

    @Override
    public void doTag() throws IOException {
        getJspContext().getOut().write("<div class=\"navigation\" data-tab=\"" + StringEscapeUtils.escapeHtml(mTabId) + "\"></div>");
    }
}
