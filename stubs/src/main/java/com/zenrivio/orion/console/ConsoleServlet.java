/* Stand-in for the management server (the host cannot be had here): the console's HTTP side.
 *   /action/<bean>/<method>  runs an action of the extension: the console sets the session's user, a
 *       connection and the locale, calls the method, commits and closes, then forwards to the page the
 *       ActionResponse names or writes out the AsyncUIActionMessageResponse. With "policyId" it plays
 *       the host's policy editor: that policy goes on the request as "epoPolicyObject" ("readOnly=true"
 *       marks it read-only).
 *   /console/import?name=N[&id=I]  creates (or updates) a Settings policy from the posted
 *       "Section.Setting=value" lines and fires the import event.
 *   /console/policy?id=I  shows a policy's settings.
 *   /console/compare?left=I&right=J  compares two policies through the extension's comparator.
 *   /console/systems  the host's systems list: the managed computers, to select and act on with the
 *       actions the web.xml lists as "systems.actions" (the selected ids posted as "UIDs"). */
package com.zenrivio.orion.console;

import com.zenrivio.epo.policy.comparison.SimplePolicyObjectComparator;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicyObjectChangeEvent;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.epo.product.comparison.Section;
import com.zenrivio.iptwmfa.util.MfaString;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.db.ConnectionBean;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.ui.UIActionHandler;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionResponse;
import com.zenrivio.orion.core.util.resource.LocaleAware;
import com.zenrivio.orion.core.util.resource.Localized;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

public class ConsoleServlet extends HttpServlet {
    private static final Logger LOG = Logger.getLogger(ConsoleServlet.class);

    private final Console mConsole;

    ConsoleServlet(Console console) {
        mConsole = console;
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            OrionUser user = (OrionUser) request.getSession().getAttribute(OrionUser.class.getName());
            if (user == null) {
                user = mConsole.adminUser();
                request.getSession().setAttribute(OrionUser.class.getName(), user);
            }
            String path = request.getPathInfo() == null ? "" : request.getPathInfo();
            if (request.getServletPath().equals("/action")) {
                action(path.split("/"), user, request, response);
            } else if (path.equals("/import")) {
                importPolicy(user, request, response);
            } else if (path.equals("/compare")) {
                compare(request, response);
            } else if (path.equals("/systems")) {
                systems(request, response);
            } else if (path.equals("/policy")) {
                text(response, MfaString.policySettingsToString(settingsOf(policy(request.getParameter("id")))));
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (NoSuchBeanDefinitionException | NoSuchMethodException | NoSuchElementException e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, String.valueOf(e.getMessage()));
        } catch (Exception e) {
            LOG.error(request.getRequestURI() + ": " + e, e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
        }
    }

    private void action(String[] path, OrionUser user, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        if (path.length != 3) {
            throw new NoSuchElementException("expected /action/<bean>/<method>");
        }
        Object bean = mConsole.getBeans().getBean(path[1]);
        if (request.getParameter("policyId") != null) {
            request.setAttribute("epoPolicyObject", policy(request.getParameter("policyId")));
            if ("true".equals(request.getParameter("readOnly"))) {
                request.setAttribute("epoReadOnlyPolicyObject", "true");
            }
        }
        if (bean instanceof UserAware) {
            ((UserAware) bean).setUser(user);
        }
        if (bean instanceof LocaleAware) {
            ((LocaleAware) bean).setLocale(request.getLocale());
        }
        if (bean instanceof Localized) {
            ((Localized) bean).setLocale(request.getLocale());
        }
        Object result;
        try (Connection connection = mConsole.getDatabase().getConnection(user)) {
            if (bean instanceof ConnectionBean) {
                ((ConnectionBean) bean).setConnection(connection);
            }
            try {
                result = bean.getClass().getMethod(path[2], HttpServletRequest.class, HttpServletResponse.class)
                        .invoke(bean, request, response);
            } catch (InvocationTargetException e) {
                connection.rollback();
                throw (Exception) e.getCause();
            }
            connection.commit();
        }
        if (result instanceof AsyncUIActionResponse) {
            text(response, result.toString());
        } else if (result instanceof ActionResponse && ((ActionResponse) result).getPath() != null) {
            ServletContext target = getServletContext().getContext("/" + ((ActionResponse) result).getContext());
            if (target == null) {
                throw new NoSuchElementException("no context " + ((ActionResponse) result).getContext());
            }
            target.getRequestDispatcher(((ActionResponse) result).getPath()).forward(request, response);
        }
    }

    private void importPolicy(OrionUser user, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // read before any parameter, which would take a form-encoded body as parameters
        byte[] body = IOUtils.toByteArray(request.getInputStream());
        String id = request.getParameter("id");
        PolicyObjectChangeEvent.ChangeType change;
        PolicyObject policy;
        if (id == null) {
            PolicySettings settings = Console.readSettings(new ByteArrayInputStream(body), 0);
            policy = mConsole.getPolicies().create(request.getParameter("name"), mConsole.getSettingsType().getId(), settings);
            change = PolicyObjectChangeEvent.ChangeType.IMPORT_CREATE;
        } else {
            PolicyObject old = policy(id);
            PolicySettings settings = Console.readSettings(new ByteArrayInputStream(body), settingsOf(old).getId());
            policy = new PolicyObject(old.getId(), old.getName(), old.getTypeID(), old.getEditFlag(),
                    Collections.singletonList(settings));
            mConsole.getPolicies().savePolicyObject(null, user, policy, true, false);
            change = PolicyObjectChangeEvent.ChangeType.IMPORT_UPDATE;
        }
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("ChangeTypeEvent", change);
        properties.put("CategoryTextID", mConsole.getSettingsType().getCategoryTextID());
        properties.put("TypeTextID", mConsole.getSettingsType().getTypeTextID());
        properties.put("PolicyobjectID", policy.getId());
        mConsole.fire(new PolicyObjectChangeEvent("PolicyObjectChanged", "PolicyMgmt.plugin", properties), user);
        text(response, String.valueOf(policy.getId()));
    }

    private void systems(HttpServletRequest request, HttpServletResponse response) throws Exception {
        StringBuilder page = new StringBuilder("<html><body><h1>Systems</h1><form method=\"post\"><table>"
                + "<tr><th></th><th>Computer</th><th>Agent</th></tr>");
        try (Connection connection = mConsole.getDatabase().getConnection(null);
                ResultSet rs = connection.createStatement().executeQuery(
                        "SELECT Id, ComputerName, AgentGUID FROM EPOComputerProperties ORDER BY Id")) {
            while (rs.next()) {
                page.append("<tr><td><input type=\"checkbox\" name=\"").append(UIActionHandler.PARAMETER_UIDS)
                        .append("\" value=\"").append(rs.getInt(1)).append("\"></td><td>").append(html(rs.getString(2)))
                        .append("</td><td>").append(html(rs.getString(3))).append("</td></tr>");
            }
        }
        page.append("</table>");
        for (String action : getServletContext().getInitParameter("systems.actions").trim().split("\\s+")) {
            page.append("<button type=\"submit\" formaction=\"").append(html(request.getContextPath() + "/action/" + action))
                    .append("\">").append(html(action)).append("</button>");
        }
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().write(page.append("</form></body></html>").toString());
    }

    private void compare(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ComparisonResult result = mConsole.getBeans().getBean(SimplePolicyObjectComparator.class)
                .comparePolicies(policy(request.getParameter("left")), policy(request.getParameter("right")));
        StringBuilder page = new StringBuilder("<html><body><h1>Policy comparison</h1>");
        for (Section section : result.getSections()) {
            page.append("<h2>").append(html(section.getName())).append("</h2><table>");
            for (String[] setting : section.getSettings()) {
                page.append("<tr><th>").append(html(setting[0])).append("</th><td>").append(html(setting[1]))
                        .append("</td><td>").append(html(setting[2])).append("</td></tr>");
            }
            page.append("</table>");
        }
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().write(page.append("</body></html>").toString());
    }

    private static String html(String text) {
        return text == null ? "" : StringEscapeUtils.escapeHtml(text);
    }

    private PolicyObject policy(String id) {
        PolicyObject policy = mConsole.getPolicies().getPolicyObjectById(null, null, Integer.parseInt(id), true);
        if (policy == null) {
            throw new NoSuchElementException("no policy " + id);
        }
        return policy;
    }

    private static PolicySettings settingsOf(PolicyObject policy) {
        return policy.getPolicySettingsList().iterator().next();
    }

    private static void text(HttpServletResponse response, String text) throws IOException {
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().write(text);
    }
}
