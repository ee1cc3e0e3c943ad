/* Stand-in for the management server (the host cannot be had here): the console that hosts the
 * extension. It starts the database with the host's tables and the extension's schema, loads the rows
 * agents would report, registers the extension's "Settings" policy type with its default policy, loads
 * the host beans and the extension's bean file, runs its commands once, schedules its tasks, delivers
 * policy events to its listeners and serves its pages and actions on 127.0.0.1. */
package com.zenrivio.orion.console;

import com.zenrivio.epo.core.services.EPOComputerService;
import com.zenrivio.epo.dataChannel.service.DataChannelMessageService;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.model.PolicyType;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.orion.core.audit.AuditLogWriter;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.cert.Obfuscator;
import com.zenrivio.orion.core.cmd.Command;
import com.zenrivio.orion.core.data.QueryDataSourceFactory;
import com.zenrivio.orion.core.db.ConnectionBean;
import com.zenrivio.orion.core.db.base.IDatabase;
import com.zenrivio.orion.core.event.OrionEvent;
import com.zenrivio.orion.core.event.OrionEventListener;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.scheduler.InternalTaskEngine;
import com.zenrivio.orion.scheduler.engine.InternalTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.log4j.Logger;
import org.h2.tools.RunScript;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

public class Console {
    private static final Logger LOG = Logger.getLogger(Console.class);
    static final String ADMIN_PERMISSIONS = "perm:authenticate.roles.modify";

    private final String mExtension;
    private final File mWebapp;
    private final String mUrl = "jdbc:h2:mem:console-" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1";
    private final IDatabase mDatabase = user -> {
        Connection connection = DriverManager.getConnection(mUrl);
        connection.setAutoCommit(false);
        return connection;
    };
    private final GenericApplicationContext mHost = new GenericApplicationContext();
    private final PolicyTypeService mPolicyTypes = new PolicyTypeService();
    private final PolicyObjectService mPolicies = new PolicyObjectService();
    private final InternalTaskEngine mTasks = new InternalTaskEngine();
    private FileSystemXmlApplicationContext mBeans;
    private PolicyType mSettingsType;
    private Tomcat mTomcat;

    public Console(String extension, File webapp) {
        mExtension = extension;
        mWebapp = webapp;
    }

    /** Arguments: [port, 0 for any free one] [SQL file of rows agents would report]. */
    public static void main(String[] args) throws Exception {
        Console console = new Console("iptwmfa", new File("src/main/webapp"));
        console.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? new File(args[1]) : null);
        LOG.info("console: http://127.0.0.1:" + console.getPort() + "/iptwmfa/");
        console.mTomcat.getServer().await();
    }

    public void start(int port, File agentRows) throws Exception {
        try (Connection connection = mDatabase.getConnection(null)) {
            runScript(connection, getClass().getResourceAsStream("/host-schema.sql"));
            runScript(connection, getClass().getResourceAsStream("/" + mExtension + "/schema.sql"));
            if (agentRows != null) {
                runScript(connection, new FileInputStream(agentRows));
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO OrionUsers VALUES (?, ?, ?)")) {
                ps.setString(1, "admin");
                ps.setString(2, ADMIN_PERMISSIONS);
                ps.setBoolean(3, true);
                ps.executeUpdate();
            }
            connection.commit();
        }

        EPOComputerService computers = new EPOComputerService();
        mHost.getBeanFactory().registerSingleton("database", mDatabase);
        mHost.getBeanFactory().registerSingleton("obfuscator", new Obfuscator(UUID.randomUUID().toString()));
        mHost.getBeanFactory().registerSingleton("policyTypeService", mPolicyTypes);
        mHost.getBeanFactory().registerSingleton("policyObjectService", mPolicies);
        mHost.getBeanFactory().registerSingleton("internalTaskEngine", mTasks);
        mHost.getBeanFactory().registerSingleton("computerService", computers);
        mHost.getBeanFactory().registerSingleton("dataChannelMessageService", new DataChannelMessageService(mDatabase, computers));
        mHost.getBeanFactory().registerSingleton("auditLogWriter", new AuditLogWriter());
        mHost.getBeanFactory().registerSingleton("queryDataSourceFactory", new QueryDataSourceFactory(mDatabase));
        mHost.refresh();
        mBeans = new FileSystemXmlApplicationContext(
                new String[] {new File(mWebapp, "WEB-INF/beans.xml").toURI().toString()}, mHost);

        mSettingsType = mPolicyTypes.register(mExtension, "Settings", "Settings");
        try (InputStream defaults = getClass().getResourceAsStream("/" + mExtension + "/DefaultSettings.properties")) {
            mPolicies.create("My Default", mSettingsType.getId(), readSettings(defaults, 1));
        }

        mTomcat = new Tomcat();
        mTomcat.setBaseDir(Files.createTempDirectory("console").toString());
        mTomcat.setPort(port);
        mTomcat.getConnector().setAttribute("address", "127.0.0.1");
        Context context = mTomcat.addWebapp("/" + mExtension, mWebapp.getAbsolutePath());
        Tomcat.addServlet(context, "console", new ConsoleServlet(this));
        context.addServletMapping("/action/*", "console");
        context.addServletMapping("/console/*", "console");
        mTomcat.start();
        context.getServletContext().setAttribute(ApplicationContext.class.getName(), mBeans);
        context.getServletContext().setAttribute(Resource.class.getName(), mBeans.getBean(Resource.class));

        OrionUser admin = adminUser();
        for (Command command : mBeans.getBeansOfType(Command.class).values()) {
            runCommand(command, admin);
        }
        for (InternalTask task : mBeans.getBeansOfType(InternalTask.class).values()) {
            if (task instanceof UserAware) {
                ((UserAware) task).setUser(admin);
            }
            mTasks.schedule(task);
        }
    }

    public void stop() throws Exception {
        mTasks.shutdown();
        mTomcat.stop();
        mTomcat.destroy();
        mBeans.close();
    }

    public int getPort() {
        return mTomcat.getConnector().getLocalPort();
    }

    public ApplicationContext getBeans() {
        return mBeans;
    }

    public IDatabase getDatabase() {
        return mDatabase;
    }

    public PolicyObjectService getPolicies() {
        return mPolicies;
    }

    public PolicyType getSettingsType() {
        return mSettingsType;
    }

    public OrionUser adminUser() throws SQLException {
        try (Connection connection = getDatabase().getConnection(null)) {
            return UserUtil.getInternalAdminUser(connection);
        }
    }

    /** The host runs each command once, as it does on install, with a connection it then commits. */
    private void runCommand(Command command, OrionUser user) throws Exception {
        if (!command.authorize(user)) {
            LOG.warn("command refused: " + command.getDisplayName());
            return;
        }
        try (Connection connection = getDatabase().getConnection(user)) {
            if (command instanceof ConnectionBean) {
                ((ConnectionBean) command).setConnection(connection);
            }
            LOG.info("command " + command.getDisplayName() + ": " + command.invoke());
            connection.commit();
        }
    }

    /** Delivers an event to every listener of the extension. */
    public void fire(OrionEvent event, OrionUser user) {
        for (Map.Entry<String, OrionEventListener> listener : mBeans.getBeansOfType(OrionEventListener.class).entrySet()) {
            try {
                if (listener.getValue() instanceof UserAware) {
                    ((UserAware) listener.getValue()).setUser(user);
                }
                listener.getValue().eventOccurred(event);
            } catch (Exception e) {
                LOG.error("listener " + listener.getKey() + ": " + e, e);
            }
        }
    }

    /** Settings as "Section.Setting=value" lines. */
    static PolicySettings readSettings(InputStream in, int id) throws Exception {
        Properties lines = new Properties();
        lines.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        PolicySettings settings = new PolicySettings(id);
        for (String key : lines.stringPropertyNames()) {
            String[] name = key.split("\\.", 2);
            settings.addSetting(name[0], name[1], lines.getProperty(key));
        }
        return settings;
    }

    private static void runScript(Connection connection, InputStream script) throws Exception {
        try (Reader in = new InputStreamReader(script, StandardCharsets.UTF_8)) {
            RunScript.execute(connection, in);
        }
    }
}
