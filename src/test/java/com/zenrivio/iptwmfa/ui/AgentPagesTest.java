package com.zenrivio.iptwmfa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrivio.iptwmfa.Host;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The pages over rows that agents report (examples/agents.sql). */
public class AgentPagesTest {
    static Host host;

    @BeforeClass
    public static void start() throws Exception {
        host = new Host().start("examples/agents.sql");
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
    }

    @Test
    public void propertiesPageShowsTheComputersValuesAsTexts() throws Exception {
        String page = host.get("/action/properties/displayProperty?uid=1");
        assertTrue(page.contains("<tr><th>OSSupported</th><td>Windows 8</td></tr>"));
        assertTrue(page.contains("<tr><th>HECIPresent</th><td>Yes</td></tr>"));
        assertTrue(page.contains("<tr><th>MEVersionSupported</th><td>Unknown</td></tr>"));
        assertTrue(page.contains("<tr><th>agentGuid</th><td>A1B2C3D4-0000-4000-8000-000000000001</td></tr>"));
        assertTrue(page.contains("<tr><th>volumeID</th><td>VOL-9F3A</td></tr>"));

        page = host.get("/action/properties/displayProperty?uid=3");
        assertEquals(200, host.status);
        assertTrue(page.contains("There are no MFA properties to show for this computer."));
        assertFalse(page.contains("<table>"));

        host.get("/action/properties/displayProperty");
        assertEquals(500, host.status);
    }
}
