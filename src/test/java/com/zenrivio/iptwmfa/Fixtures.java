package com.zenrivio.iptwmfa;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.db.base.IDatabase;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.h2.tools.RunScript;

/** Test fixtures: the extension's default settings and a fresh database with its schema. */
public final class Fixtures {
    private Fixtures() {
    }

    public static PolicySettings defaultSettings() throws Exception {
        Properties defaults = new Properties();
        try (Reader in = new InputStreamReader(
                Fixtures.class.getResourceAsStream("/iptwmfa/DefaultSettings.properties"), StandardCharsets.UTF_8)) {
            defaults.load(in);
        }
        PolicySettings settings = new PolicySettings(1);
        for (Map.Entry<Object, Object> e : defaults.entrySet()) {
            String[] key = e.getKey().toString().split("\\.", 2);
            settings.addSetting(key[0], key[1], e.getValue().toString());
        }
        return settings;
    }

    public static IDatabase database() throws Exception {
        final String url = "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1";
        try (Connection c = DriverManager.getConnection(url);
                Reader schema = new InputStreamReader(Fixtures.class.getResourceAsStream("/iptwmfa/schema.sql"),
                        StandardCharsets.UTF_8)) {
            RunScript.execute(c, schema);
        }
        return user -> {
            Connection c = DriverManager.getConnection(url);
            c.setAutoCommit(false);
            return c;
        };
    }
}
