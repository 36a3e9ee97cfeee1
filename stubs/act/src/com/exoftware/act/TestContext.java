// Stand-in for the ACT test framework's TestContext (no registry serves ACT): the values that the
// commands of one script share, by name.
package com.exoftware.act;

import java.util.HashMap;
import java.util.Map;

public class TestContext {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public void putValue(String name, Object value) {
        values.put(name, value);
    }

    /**
     * Null when nothing was put under that name.
     */
    public String getValueAsString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }
}
