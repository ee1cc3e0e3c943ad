/* Stand-in for the management server's API (the host cannot be had here): base of actions run on the rows selected in a host table. The table posts the selected
 * UIDs as "UIDs" and the user attribute holding its data source as "datasourceAttr". */
package com.zenrivio.orion.core.ui;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.util.resource.LocaleAware;
import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class UIActionHandler implements UserAware, LocaleAware {
    public static final String PARAMETER_UIDS = "UIDs";
    public static final String PARAMETER_DATASOURCE = "datasourceAttr";

    private Resource mResource;
    private OrionUser mUser;
    private Locale mLocale = Locale.getDefault();

    public Resource getResource() {
        return mResource;
    }

    public void setResource(Resource resource) {
        mResource = resource;
    }

    @Override
    public OrionUser getUser() {
        return mUser;
    }

    @Override
    public void setUser(OrionUser user) {
        mUser = user;
    }

    @Override
    public void setLocale(Locale locale) {
        mLocale = locale;
    }

    public String formatMessage(String key, Object[] args) {
        return getResource().formatString(key, mLocale, args);
    }

    public String[] getUids(HttpServletRequest request) {
        String[] uids = request.getParameterValues(PARAMETER_UIDS);
        return uids == null ? new String[0] : uids;
    }

    public ListDataSource getDatasource(HttpServletRequest request) {
        String attribute = request.getParameter(PARAMETER_DATASOURCE);
        return attribute == null ? null : (ListDataSource) getUser().getAttribute(attribute);
    }
}
