/*
 * Checks that StringUtil.parseList turns List.toString output back into the same list, including
 * an empty entry, symbol-only text and entries with padding spaces.
 */
package se.belbezo.facilialib.util;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class TestStringUtil extends TestCase {

    public void testParseList() {
        List<String> test = new ArrayList<String>();
        test.add("");
        test.add("&%//&%/%&/");
        test.add(" Ich bin ein cartoffel ");
        test.add("Fjuffy");
        assertEquals(test, StringUtil.parseList(test.toString()));
    }
}
