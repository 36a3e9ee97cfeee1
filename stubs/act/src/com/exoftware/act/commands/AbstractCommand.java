// Stand-in for the ACT test framework's AbstractCommand: the base of every command that a test
// script runs. A failed assertion throws an AssertionError with its message.
package com.exoftware.act.commands;

import com.exoftware.act.TestContext;
import com.exoftware.act.parameters.Parameters;

public abstract class AbstractCommand {

    private Parameters parameters;

    public abstract void execute(TestContext context) throws Exception;

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * The context that the command's parameters were given in, which is the script's.
     */
    public TestContext getTestContext() {
        return parameters.getTestContext();
    }

    public void assertTrue(String message, boolean condition) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }

    public void assertFalse(String message, boolean condition) {
        assertTrue(message, !condition);
    }
}
