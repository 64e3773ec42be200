package se.belbezo.facilialib.test;

import java.io.File;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;

import se.belbezo.facilialib.io.util.IOUtil;

/**
 * Suite collecting every AllTests suite found under the "classes" directory.
 */
public class EveryBelbezoLibTest {

    /**
     * Finds every compiled AllTests class and adds the suite each one returns; classes that fail
     * to load are printed and skipped.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite("Test for se.belbezo.facilialib.test");
        List<File> files = IOUtil.search(new File("classes"), "AllTests.class");
        for (File file : files) {
            // Turns a path such as classes\se\...\AllTests.class into a dotted name; both
            // backslashes and forward slashes are replaced.
            String fileName = file.toString().replace('\\', '.').replace('/', '.');
            // Drops the leading "classes." and then the trailing ".class" to get the fully
            // qualified class name.
            String className = fileName.substring(fileName.indexOf(".") + 1);
            className = className.substring(0, className.lastIndexOf("."));
            try {
                Class test = Class.forName(className);
                // suite() is static, so it is invoked with a null target.
                suite.addTest((Test) test.getMethod("suite").invoke(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return suite;
    }

}
