/* Stand-in for the management server's API (the host cannot be had here): a table of the data source kept on the
 * session's user under datasourceAttr: its title, a checkbox per row carrying the row's UID, each
 * selected column shown through the display adapter bean named registeredTypeUID, and a button per
 * action the web.xml lists for that type (context parameter "<registeredTypeUID>.actions"). */
package com.zenrivio.orion.core.ui.tags.table;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.QueryListDataSource;
import com.zenrivio.orion.core.query.Row;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.ui.UIActionHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.context.ApplicationContext;

public class Table2 extends SimpleTagSupport {
    private String mId;
    private boolean mAllowAction;
    private boolean mShowCheckboxColumn;
    private boolean mShowTitleBar;
    private String mTitleText;
    private String mDatasourceAttr;
    private String mRegisteredTypeUID;

    public void setId(String id) {
        mId = id;
    }

    public void setAllowAction(boolean allowAction) {
        mAllowAction = allowAction;
    }

    public void setShowCheckboxColumn(String show) {
        mShowCheckboxColumn = Boolean.parseBoolean(show);
    }

    public void setShowTitleBar(boolean show) {
        mShowTitleBar = show;
    }

    public void setTitleText(String titleText) {
        mTitleText = titleText;
    }

    public void setDatasourceAttr(String datasourceAttr) {
        mDatasourceAttr = datasourceAttr;
    }

    public void setRegisteredTypeUID(String registeredTypeUID) {
        mRegisteredTypeUID = registeredTypeUID;
    }

    /** Filters, configuration, export and drill-down are not offered by this plain table. */
    public void setShowFilters(boolean show) {
    }

    public void setAllowConfiguration(boolean allow) {
    }

    public void setAllowExport(boolean allow) {
    }

    public void setAllowFilter(boolean allow) {
    }

    public void setAllowAdvancedFilter(boolean allow) {
    }

    public void setEnableDrilldown(String enable) {
    }

    @Override
    public void doTag() throws IOException {
        PageContext page = (PageContext) getJspContext();
        HttpServletRequest request = (HttpServletRequest) page.getRequest();
        OrionUser user = (OrionUser) page.getSession().getAttribute(OrionUser.class.getName());
        QueryListDataSource data = (QueryListDataSource) user.getAttribute(mDatasourceAttr);
        ApplicationContext beans = (ApplicationContext) page.getServletContext().getAttribute(ApplicationContext.class.getName());
        DisplayAdapter adapter = beans.getBean(mRegisteredTypeUID, DisplayAdapter.class);
        DisplayContext context = new DisplayContext(request.getLocale());
        List<String> columns = new ArrayList<String>();
        for (String column : data.getColumns()) {
            columns.add(column.substring(column.indexOf('.') + 1));
        }

        JspWriter out = page.getOut();
        out.write("<form method=\"post\" id=\"" + html(mId) + "\">");
        out.write("<input type=\"hidden\" name=\"" + UIActionHandler.PARAMETER_DATASOURCE + "\" value=\"" + html(mDatasourceAttr) + "\">");
        if (mShowTitleBar) {
            out.write("<h2>" + html(mTitleText) + "</h2>");
        }
        out.write("<table><tr>" + (mShowCheckboxColumn ? "<th></th>" : ""));
        for (String column : columns) {
            out.write("<th>" + html(column) + "</th>");
        }
        out.write("</tr>");
        for (Map.Entry<String, Row> row : data.getRows().entrySet()) {
            out.write("<tr>");
            if (mShowCheckboxColumn) {
                out.write("<td><input type=\"checkbox\" name=\"" + UIActionHandler.PARAMETER_UIDS + "\" value=\"" + html(row.getKey()) + "\"></td>");
            }
            for (int i = 0; i < columns.size(); i++) {
                out.write("<td>" + html(adapter.formatPropertyValue(columns.get(i), row.getValue().getSelected(i), context)) + "</td>");
            }
            out.write("</tr>");
        }
        out.write("</table>");
        String actions = page.getServletContext().getInitParameter(mRegisteredTypeUID + ".actions");
        if (mAllowAction && actions != null) {
            for (String action : actions.trim().split("\\s+")) {
                out.write("<button type=\"submit\" formaction=\"" + html(request.getContextPath() + "/action/" + action) + "\">"
                        + html(action) + "</button>");
            }
        }
        out.write("</form>");
    }

    private static String html(String text) {
        return StringEscapeUtils.escapeHtml(text);
    }
}
