// Stand-in for the ACT test framework's Parameters: a command's positional parameters, in the
// test context that they were given in.
package com.exoftware.act.parameters;

import com.exoftware.act.TestContext;

public class Parameters {

    private final TestContext testContext;
    private final String[] values;

    private Parameters(TestContext testContext, String[] values) {
        this.testContext = testContext;
        this.values = values;
    }

    public static Parameters create(TestContext testContext, String... values) {
        return new Parameters(testContext, values);
    }

    public TestContext getTestContext() {
        return testContext;
    }

    public int size() {
        return values.length;
    }

    /**
     * Null past the last parameter.
     */
    public String get(int index) {
        return index < values.length ? values[index] : null;
    }

    public String getFirst() {
        return get(0);
    }

    public String getSecond() {
        return get(1);
    }

    public String getThird() {
        return get(2);
    }

    /**
     * An absent third parameter reads "null".
     */
    public String getThirdAsString() {
        return String.valueOf(get(2));
    }

    public int getFirstAsInteger() {
        return getAsInteger(0);
    }

    public int getAsInteger(int index) {
        return Integer.parseInt(get(index));
    }
}
