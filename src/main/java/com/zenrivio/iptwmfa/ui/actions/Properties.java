/*
 * Serves the page that shows the MFA properties of one managed computer. displayProperty checks
 * that the inherited context and database, the request and the computer service are present, then
 * reads the computer id from the uid parameter. setUpMfaPropertiesDS builds an MfaPropertiesDS for
 * that id from the database, the property display adapter, the user and the computer service. The
 * first row the data source returns is put on the request along with the property display adapter,
 * and control is forwarded to the property JSP within the context. The computer service must be
 * set beforehand or every request fails.
 */
package com.zenrivio.iptwmfa.ui.actions;

import com.zenrivio.epo.core.services.EPOComputerService;
import com.zenrivio.iptwmfa.dao.MfaProperties;
import com.zenrivio.iptwmfa.dao.datasource.MfaPropertiesDS;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.ui.DisplayAdapter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class Properties extends ActionBase {
    private static final Logger LOG=Logger.getLogger(Properties.class);
    public static final String RESOURCE_NOT_SET="Resource has not been set";
    public static final String NO_REQUEST="No Request";
    public static final String USER_PROPERTIES="/MfabPropertyPage.jsp";
    public static final String NO_DATABASE_FOUND="No database found";
    public static final String NO_LOCALE_WAS_SET="No locale found";
    public static final String NO_MACHINE_SELECTED = "no machine selected";
    public static final String NO_COMPUTER_SERVICE = "no computer service found";

    public static final String EX_NULL_USER="Null orion user";

    private DisplayAdapter mPropertyDisplayAdapter=null;
    private EPOComputerService mComputerService=null;

    public static final String ATTRIBUTE_PROPERTIES_ITEM = "propertiesItem";
    public static final String ATTRIBUTE_PROPERTIES_DA = "propsDa";

    public static final String PARAMETER_UID="uid";

    /**
     * Each missing dependency throws MfaInvalidValueException naming it, and these checks run
     * before the request is read or the data source is built.
     */
    public ActionResponse displayProperty(HttpServletRequest request,HttpServletResponse response) throws Exception {
        if (null == getContext()) {
            throw(new MfaInvalidValueException().withParameter("context").wasNull());
        }
        if (null == request)
        {
            throw(new MfaInvalidValueException().withParameter("request").wasNull());
        }
        if(null==getDatabase()) {
            throw(new MfaInvalidValueException().withParameter("database").wasNull());
        }
        if(null==mComputerService) {
            throw(new MfaInvalidValueException().withParameter("computerService").wasNull());
        }

        // A request without a uid parameter fails here, before any parsing.
        String uid=request.getParameter(PARAMETER_UID);
        if(null==uid) {
            throw(new MfaInvalidValueException().withParameter("computerUID").wasNull());
        }

        // A uid that is not a decimal integer, such as "abc", is logged and leaves computerId at
        // -1; the lookup still runs with that id instead of failing.
        int computerId=-1;
        try {
            computerId=Integer.parseInt(uid);
        }
        catch (Exception nfe)
        {
            LOG.error(nfe.getMessage(),nfe);
        }

        MfaPropertiesDS propsDS=setUpMfaPropertiesDS(computerId);

        MfaProperties properties=null;
        // Only the first item is used. A null or empty list leaves properties null, so no
        // attributes are set, but the forward still happens and the page has to cope without them.
        List propList=propsDS.get();
        if ((null != propList) && (!propList.isEmpty()))
            {
                properties=(MfaProperties)propList.get(0);
            }


            if(null!=properties) {
                request.setAttribute(ATTRIBUTE_PROPERTIES_ITEM,properties);
                request.setAttribute(ATTRIBUTE_PROPERTIES_DA,getPropertyDisplayAdapter());
            }

        return(ActionResponse.forward(getContext().getContextName(),USER_PROPERTIES));
    }

    /**
     * Builds a new data source on each call from the inherited database and user and this action's
     * property adapter and computer service; the id is set as its leaf node id, and nothing here
     * checks that the adapter is non-null.
     */
    MfaPropertiesDS setUpMfaPropertiesDS(int id) {
        MfaPropertiesDS propsDS=new MfaPropertiesDS(getDatabase(),getPropertyDisplayAdapter(),getUser());
        propsDS.setLeafNodeId(id);
        propsDS.setComputerService(mComputerService);
        return(propsDS);
    }

    public EPOComputerService getComputerService() {
        return mComputerService;
    }

    public void setComputerService(EPOComputerService computerService) {
        mComputerService = computerService;
    }

    public DisplayAdapter getPropertyDisplayAdapter() {
        return mPropertyDisplayAdapter;
    }

    public void setPropertyDisplayAdapter(DisplayAdapter propertyDisplayAdapter) {
        mPropertyDisplayAdapter = propertyDisplayAdapter;
    }
}
