package com.zenrivio.iptwmfa.recovery;

import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.iptwmfa.extension.ExtensionContext;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.data.QueryDataSourceFactory;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.orion.core.query.QueryListDataSource;
import com.zenrivio.orion.core.query.sexp.InvalidTableException;
import com.zenrivio.orion.core.query.sexp.SerializationException;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.util.resource.Resource;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * A class to gather info from both the MFAbUserFactorsView and
 * EPOComputerProperties table into one viewable list.
 * 
 */
public class FactorAndMachineRecovery implements UserAware
  {
    /**
     * Positions of fields in the rows that FactorRecovery and MachineRecovery read back from the
     * stored data source. They must keep matching the row layout this query produces.
     */
    private static final Logger LOG = Logger
        .getLogger(FactorAndMachineRecovery.class);

    private final ExtensionContext mContext;
    private final QueryDataSourceFactory mQueryDataSourceFactory;
    private OrionUser mUser;

    public static final int FIELD_INDEX_SID = 1;
    public static final int FIELD_INDEX_USERNAME = 2;
    public static final int FIELD_INDEX_FACTOR_TYPE = 5;
    public static final int FIELD_INDEX_AGENT_GUID = 7;

    /**
     * Both arguments are checked here so the action method can use them without further null
     * checks. A null one raises MfaInvalidValueException.
     */
    public FactorAndMachineRecovery(ExtensionContext context,
        QueryDataSourceFactory queryDataSourceFactory)
      {
        LOG.debug("FactorAndMachineRecovery: " + context + ","
            + queryDataSourceFactory);

        if (context == null)
          throw new MfaInvalidValueException().withParameter("context")
              .wasNull();

        if (queryDataSourceFactory == null)
          throw new MfaInvalidValueException()
              .withParameter("queryDataSourceFactory").wasNull();

        mContext = context;
        mQueryDataSourceFactory = queryDataSourceFactory;
      }

    /**
     * Combines the information from the MFAbUserFactorsView and
     * EPOComputerProperties table and forwards to the page that displays
     * the acquired data in a table.
     * 
     * @param request
     *          HttpServletRequest
     * @param response
     *          HttpServletResponse
     * @throws InvalidTableException
     *           Providing an invalid database table.
     * @throws SerializationException
     *           Issue converting a data base query.
     * @throws SexpException
     *           Generic.
     * 
     * @return ActionResponse
     */
    public ActionResponse doFactorAndMachineRecovery(
        final HttpServletRequest request, final HttpServletResponse response)
        throws InvalidTableException, SerializationException, SexpException
      {
        LOG.debug("doFactorAndMachineRecovery");

        // The user arrives through setUser before the action runs. Without one there is nobody to
        // run the query as or to hold the data source, so the action stops here.
        OrionUser user = getUser();
        if (user == null)
          throw new MfaInvalidValueException().fromMethod("getUser").wasNull();

        // Build a query.
        QueryBuilder qb = new QueryBuilder();

        // The target is the user factors view.
        qb.setTargetName("MFAbUserFactorsView");

        qb.setUseUID(true);

        // Select the columns to display.
        StringBuilder selection = new StringBuilder("( select ");

        // Each column is qualified with its table name, and the order gives the row layout that
        // the FIELD_INDEX_* positions read: SID at 1, Username at 2, FactorType at 5 and
        // AgentGUID at 7. The loop below leaves a space before the closing parenthesis.
        String[] columns = { "EPOComputerProperties.ComputerName",
            "MFAbUserFactorsView.SID",
            "MFAbUserFactorsView.Username",
            "MFAbUserFactorsView.Type",
            "MFAbUserFactorsView.IsActive",
            "MFAbUserFactorsView.FactorType",
            "MFAbUserFactorsView.EnrollmentState",
            "MFAbUserFactorsView.AgentGUID" };

        for (String s : columns)
          selection.append(s).append(' ');

        selection.append(")");
        qb.setSelectionString(selection.toString());

        LOG.debug("QueryBuilder: query=" + qb.getQueryAsString());

        QueryListDataSource ds = mQueryDataSourceFactory
            .createQueryListDataSource(user, qb);

        // Get the resource for localization.
        Resource res = mContext.getResource();
        // A missing resource is reported before the data source is stored, so a failed call puts
        // nothing under "userDataSource".
        if (res == null)
          throw new MfaInvalidValueException().withParameter("resource")
              .wasNull();

        ds.setResource(res);
        ds.setUser(user);
        // The data source is kept on the user. The request attribute carries only the key name
        // under which it is stored, so the two "userDataSource" strings must stay the same.
        user.setAttribute("userDataSource", ds);

        request.setAttribute("dataSource", "userDataSource");

        return ActionResponse.forward(mContext.getExtensionName(),
            "/FactorAndMachineRecovery.jsp");
      }

    /**
     * User setter.
     * 
     * @param user
     *          User to use.
     */
    @Override
    public void setUser(OrionUser user)
      {
        mUser = user;
      }

    /**
     * User accessor.
     * 
     * @return User.
     */
    public OrionUser getUser()
      {
        return mUser;
      }

  }
