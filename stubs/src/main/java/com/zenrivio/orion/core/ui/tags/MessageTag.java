/* Stand-in for the management server's API (the host cannot be had here): looks a key up in the page's resource (the servlet context attribute named after
 * Resource) and writes the text or stores it in its var. */
package com.zenrivio.orion.core.ui.tags;

import com.zenrivio.orion.core.util.resource.Resource;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;

public class MessageTag extends TagSupport {
    private String mKey;
    private String mVar;
    private String mEscape;

    public void setKey(String key) {
        mKey = key;
    }

    public void setVar(String var) {
        mVar = var;
    }

    public void setEscape(String escape) {
        mEscape = escape;
    }

    @Override
    public int doEndTag() throws JspException {
        Resource resource = (Resource) pageContext.getServletContext().getAttribute(Resource.class.getName());
        String text = resource.getString(mKey, pageContext.getRequest().getLocale());
        if (!"none".equals(mEscape)) {
            text = StringEscapeUtils.escapeHtml(text);
        }
        if (mVar != null) {
            pageContext.setAttribute(mVar, text);
        } else {
            try {
                pageContext.getOut().write(text);
            } catch (IOException e) {
                throw new JspException(e);
            }
        }
        return EVAL_PAGE;
    }
}
