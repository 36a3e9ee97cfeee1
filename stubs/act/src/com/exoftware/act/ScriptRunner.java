// Stand-in for the ACT host's script runner: runs a test script, one command a line (the command's
// class name, then its parameters; "..." holds spaces or is empty; blank lines and # lines are
// skipped), all lines in one TestContext. Exits 1 when any line did not pass.
package com.exoftware.act;

import com.exoftware.act.commands.AbstractCommand;
import com.exoftware.act.parameters.Parameters;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptRunner {

    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    public static void main(String[] args) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(args[0]));
        TestContext context = new TestContext();
        boolean passed = true;
        for (int number = 1; number <= lines.size(); number++) {
            String line = lines.get(number - 1).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            List<String> tokens = new ArrayList<String>();
            Matcher matcher = TOKEN.matcher(line);
            while (matcher.find()) {
                tokens.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            }
            String className = tokens.remove(0);
            String result;
            try {
                AbstractCommand command = (AbstractCommand) Class.forName(className).getDeclaredConstructor().newInstance();
                command.setParameters(Parameters.create(context, tokens.toArray(new String[0])));
                command.execute(context);
                result = "PASS";
            } catch (AssertionError e) {
                result = "FAIL " + e.getMessage();
            } catch (Throwable e) {
                result = "ERROR " + e;
            }
            passed &= result.equals("PASS");
            System.out.println(number + " " + className + " " + result);
        }
        System.exit(passed ? 0 : 1);
    }
}
