// Stand-in for the ACT test framework's PrintCommand: prints its first parameter.
package com.exoftware.act.commands.utility;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;

public class PrintCommand extends AbstractCommand {

    @Override
    public void execute(TestContext context) throws Exception {
        System.out.println(getParameters().getFirst());
    }
}
