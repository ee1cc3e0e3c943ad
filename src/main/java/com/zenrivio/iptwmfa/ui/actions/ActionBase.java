/*
 * Holds the objects an action needs: a JDBC connection, a resource bundle, an extension context, a
 * table display adapter, the current user, a locale and a database. Each setter stores its object
 * and each getter returns it unchanged. Every field starts as null and no getter checks for null.
 * Subclasses such as Properties read these through the getters while handling a request, so the
 * setters must run before that.
 */
package com.zenrivio.iptwmfa.ui.actions;

import com.zenrivio.iptwmfa.extension.ExtensionContext;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.db.ConnectionBean;
import com.zenrivio.orion.core.db.base.IDatabase;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.TabStripAction;
import com.zenrivio.orion.core.util.resource.LocaleAware;
import com.zenrivio.orion.core.util.resource.Resource;

import java.sql.Connection;
import java.util.Locale;

public class ActionBase extends TabStripAction implements UserAware,LocaleAware,ConnectionBean {
    private Connection mConnection=null;
    private Resource mResource=null;
    private ExtensionContext mContext=null;
    private DisplayAdapter mTableDisplayAdapter=null;
    private OrionUser mUser=null;
    private Locale mLocale=null;
    private IDatabase mDatabase=null;

    public ActionBase() {
        super();
    }

    public void setDisplayAdapter(DisplayAdapter da) {
        mTableDisplayAdapter=da;
    }

    public DisplayAdapter getDisplayAdapter() {
        return mTableDisplayAdapter;
    }

    public final void setContext(ExtensionContext context) {
        mContext=context;
    }

    public final ExtensionContext getContext() {
        return mContext;
    }

    public final void setResource(Resource resource) {
        mResource=resource;
    }

    public final Resource getResource() {
        return mResource;
    }

    public final void setConnection(Connection conn)
    {
        mConnection=conn;
    }

    public final Connection getConnection()
    {
        return mConnection;
    }

    /**
     * Package-private, so only actions in this package read the database; it returns null until
     * setDatabase is called.
     */
    IDatabase getDatabase() {
        return mDatabase;
    }

    public void setDatabase(IDatabase db) {
        mDatabase=db;
    }

    public void setUser(OrionUser user) {
        mUser=user;
    }

    public OrionUser getUser() {
        return mUser;
    }

    Locale getLocale() {
        return mLocale;
    }

    /**
     * A null locale falls back to Locale.UK, so after any call getLocale returns a non-null value;
     * before the first call it is still null.
     */
    public void setLocale(Locale locale) {
        if(null==locale) {
            locale=Locale.UK;
        }
        mLocale=locale;
    }
}
