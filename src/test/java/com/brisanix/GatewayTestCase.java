package com.brisanix;

import static org.junit.Assert.fail;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;
import com.exoftware.act.parameters.Parameters;

import gateway.Gateway;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the stand-in gateway on a free port, and runs commands as the script runner runs them,
 * in one TestContext a test.
 */
public abstract class GatewayTestCase {

    protected static Gateway gateway;
    protected static String base;
    protected final TestContext context = new TestContext();

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = new Gateway(0, "user", "secret", "token", "../stubs/gateway/handsets.txt");
        base = "http://localhost:" + gateway.port() + "/";
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    protected void run(AbstractCommand command, String... parameters) throws Exception {
        command.setParameters(Parameters.create(context, parameters));
        command.execute(context);
    }

    /** The message of the assertion that the command fails. */
    protected String failure(AbstractCommand command, String... parameters) throws Exception {
        try {
            run(command, parameters);
        } catch (AssertionError e) {
            return e.getMessage();
        }
        fail("the command passed");
        return null;
    }
}
