/*
 * Checks that HelloWorld.execute prints exactly one fixed line, by capturing System.out in memory.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class HelloWorldTest {

    @Test
    public void executePrintsTheFixedLine() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            HelloWorld.execute();
        } finally {
            // Restored in finally, so a throwing execute still leaves System.out as it was for
            // later tests.
            System.setOut(out);
        }
        assertEquals("Hey this is working!" + System.lineSeparator(), printed.toString());
    }
}
