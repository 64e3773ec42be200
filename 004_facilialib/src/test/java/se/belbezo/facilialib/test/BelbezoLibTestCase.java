/*
 * Gives JUnit 3 subclasses two kinds of helpers: calls that create, save, reload, open and close
 * projects in the Workspace singleton, and overloaded assertions for domain objects, doubles and
 * arrays. Most project helpers print an exception and then fail through assertNull on it, so
 * callers get a failed test instead of a checked exception. createTestProject, saveTestProject,
 * reloadTestProject and removeTestProject() act on the project named TEST_PROJECT_NAME, and
 * reloadTestProject round-trips it through a zip in TEST_PROJECT_HOME. Typed assertions delegate
 * upward, for example INuclide to IMaterial to IDataObject to INamedObject, and the compareGUID
 * flag set between calls decides whether GUIDs take part.
 */
package se.belbezo.facilialib.test;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

import se.belbezo.facilialib.domain.IIndexListModel;
import se.belbezo.facilialib.domain.IValidateable;
import se.belbezo.facilialib.domain.IValue;
import se.belbezo.facilialib.domain.NuclideDecayPair;
import se.belbezo.facilialib.domain.common.DomainUtil;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.common.IFunction;
import se.belbezo.facilialib.domain.common.IMaterial;
import se.belbezo.facilialib.domain.common.INamedObject;
import se.belbezo.facilialib.domain.common.INuclide;
import se.belbezo.facilialib.domain.common.ISymbol;
import se.belbezo.facilialib.domain.valuecontainer.IIndexList;
import se.belbezo.facilialib.domain.valuecontainer.IValueContainer;
import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * 
 * Testcase for BelbezoLib entities. Any project created by this testcase must
 * use the "TestProject" name.
 * 
 */
public class BelbezoLibTestCase extends TestCase {

    /**
     * Relative path, so it resolves against the working directory; saveTestProject and
     * reloadTestProject write TestProject.zip here and loadTestProject reads any named file from
     * here.
     */
    public static final String TEST_PROJECT_HOME = "test/testdata";

    /**
     * Name of the project that the no-argument helpers create, save, reload and close; tests that
     * create projects through this class must use it.
     */
    public static final String TEST_PROJECT_NAME = "TestProject";

    /**
     * In percent mode no comparison is made when both values have magnitude at or below this, so a
     * = 1e-25 and b = 3e-25 pass even though their ratio is 1/3.
     */
    private static final double MINIMUM_COMPARE_VALUE = 1.E-20;

    /**
     * True if a test project has been created by createTestProject and not yet
     * removed.
     */
    private boolean testProjectCreated;

    /**
     * Compare GUIDs when comparing DataObjects
     */
    boolean compareGUID;

    /**
     * @see #compareGUID
     */
    public boolean isCompareGUID() {
        return compareGUID;
    }

    /**
     * @param compareGUID
     * @see #compareGUID
     */
    public void setCompareGUID(boolean compareGUID) {
        this.compareGUID = compareGUID;
    }

    /**
     * Creates a new test project, closing any previously open one.
     * 
     * Sets {@link #testProjectCreated}.
     * 
     * @return The project created.
     */
    public IProject createTestProject() {
        // Closing any open project with the test name first means the new project does not meet
        // one left over from an earlier test.
        removeTestProject();
        try {
            IProject p = Workspace.getWorkspace().createProject(TEST_PROJECT_NAME);
            testProjectCreated = true;
            return p;
        } catch (Exception e) {
            e.printStackTrace();
            // assertNull on a non-null exception always fails, so the return null below is not
            // reached; it is there because the method must return on every path.
            assertNull(e);
        }
        return null;
    }

    /**
     * Writes the test project to file.
     */
    public void saveTestProject() {
        try {
            File projectFile = new File(TEST_PROJECT_HOME, TEST_PROJECT_NAME + ".zip");
            Workspace.getWorkspace().saveProjectAs(TEST_PROJECT_NAME, projectFile);
        } catch (Exception e) {
            e.printStackTrace();
            assertNull(e);
        }
    }

    /**
     * Saves the test project to file, closes it and opens it again from that
     * file.
     * 
     * @return The reloaded project.
     */
    public IProject reloadTestProject() {
        try {
            File projectFile = new File(TEST_PROJECT_HOME, TEST_PROJECT_NAME + ".zip");
            // Saving before closing keeps the project's current state, and the project is fetched
            // by name after openProject, so the caller gets the instance opened from the zip
            // rather than the one built in memory.
            Workspace.getWorkspace().saveProjectAs(TEST_PROJECT_NAME, projectFile);
            Workspace.getWorkspace().closeProject(TEST_PROJECT_NAME);
            Workspace.getWorkspace().openProject(projectFile);
            return Workspace.getWorkspace().getProject(TEST_PROJECT_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            assertNull(e);
        }
        return null;
    }

    /**
     * Opens the named project file from the test data folder.
     */
    public IProject loadTestProject(String name) {
        try {
            File projectFile = new File(TEST_PROJECT_HOME, name);
            // name is a file name inside TEST_PROJECT_HOME, such as the TestProject.zip that
            // saveTestProject writes.
            return Workspace.getWorkspace().openProject(projectFile);
        } catch (Exception e) {
            e.printStackTrace();
            assertNull(e);
        }
        return null;
    }

    /**
     * Closes the named project if it is open.
     */
    public void removeTestProject(String name) {
        // Does nothing when no open project has this name.
        if (Workspace.getWorkspace().getProject(name) != null) {
            try {
                // A failed close is retried once after 500 ms; if the retry throws an IOException
                // the first exception is printed and reported, and any other exception from the
                // retry propagates to the caller.
                removeTestProjectImpl(name);
            } catch (Exception e) {
                // wait a moment and retry once
                try {
                    // An interrupt during the pause is swallowed and the retry still runs.
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                }
                try {
                    removeTestProjectImpl(name);
                } catch (IOException e1) {
                    e.printStackTrace();
                    assertNull(e);
                }
            }
        }
    }

    private void removeTestProjectImpl(String name) throws IOException {
        Workspace.getWorkspace().closeProject(name);
        // Cleared only once closeProject returns normally, so a failed close leaves the flag set.
        testProjectCreated = false;
    }

    /**
     * Closes the test project if it is open.
     */
    public void removeTestProject() {
        removeTestProject(TEST_PROJECT_NAME);
    }

    /**
     * Closes all open projects.
     */
    public void closeAllProjects() {
        // Any exception stops the loop, leaving the remaining projects open, and fails the test.
        try {
            Workspace workspace = Workspace.getWorkspace();
            List<IProject> projects = workspace.getOpenProjects();
            for (IProject project : projects) {
                workspace.closeProject(project.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            assertNull(e);
        }
    }

    /**
     * Fails only when the state is Severity.ERROR, so warnings still count as valid; the failure
     * message is the validation messages text.
     */
    public void assertValid(IValidateable v) {
        assertFalse(v.getValidationResult().getMessagesText(),
                Severity.ERROR == v.getValidationState());
    }

    /**
     * Fails only when the state equals Severity.OK, so a state with only warnings counts as
     * invalid.
     */
    public void assertInvalid(IValidateable v) {
        assertFalse(v.getValidationResult().getMessagesText(),
                Severity.OK.equals(v.getValidationState()));
    }

    /**
     * Exact comparison by Arrays.equals, which treats NaN as equal to NaN and 0.0 as different
     * from -0.0; the failure does not show which element differs.
     */
    public void assertEquals(double[] a, double[] b) {
        assertTrue(Arrays.equals(a, b));

    }

    public void assertEquals(int[] a, int[] b) {
        assertTrue(Arrays.equals(a, b));

    }

    /**
     * Order matters: elements are paired by index, and since T is bounded by IDataObject each pair
     * goes through the IDataObject overload.
     */
    public <T extends IDataObject> void assertEquals(List<T> a, List<T> b) {
        assertEquals(a.size(), b.size());
        for (int i = 0; i < a.size(); i++) {
            assertEquals(a.get(i), b.get(i));
        }
    }

    public <T> void assertEquals(Set<T> a, Set<T> b) {
        // Printing sorted copies needs elements that compare with each other; otherwise TreeSet
        // throws ClassCastException for a non-empty set before any check runs.
        System.out.println(new TreeSet(a));
        System.out.println(new TreeSet(b));
        // Equal size plus every element of a found in b means the sets are equal, e.g. {1, 2}
        // against {2, 1} passes and {1, 2} against {1, 3} fails with "Did not contain 2".
        assertEquals(a.size(), b.size());
        for (Object o : a) {
            assertTrue("Did not contain " + o, b.contains(o));
        }
    }

    public void assertEquals(IMaterial a, IMaterial b) {
        assertEquals((IDataObject) a, (IDataObject) b);
        assertEquals(a.isImplicitlyEnabled(), b.isImplicitlyEnabled());
    }

    public void assertEquals(INuclide a, INuclide b) {
        assertEquals((IMaterial) a, (IMaterial) b);
        assertEquals(a.getElementName(), b.getElementName());
        assertEquals(a.getMassNumber(), b.getMassNumber());
        assertEquals(a.getAtomicNumber(), b.getAtomicNumber());
        assertEquals(a.getHalfLife(), b.getHalfLife());
        assertEquals(a.getHalflifeUnit(), b.getHalflifeUnit());
        assertEquals(a.getIZA(), b.getIZA());
    }

    public void assertEquals(NuclideDecayPair a, NuclideDecayPair b) {
        assertEquals((IDataObject) a, (IDataObject) b);
        assertEquals(a.getParentNuclide(), b.getParentNuclide());
        assertEquals(a.getDaughterNuclide(), b.getDaughterNuclide());
        assertEquals(a.getRatio(), b.getRatio());
    }

    public void assertEquals(IIndexListModel a, IIndexListModel b) {
        assertEquals(a.size(), b.size());
        for (int i = 0; i < a.size(); i++) {
            // Elements are cast to Object so TestCase's equals-based assertEquals runs instead of
            // one of the typed overloads here.
            assertEquals((Object) a.get(i), (Object) b.get(i));
        }
    }

    public void assertEquals(IIndexList a, IIndexList b) {
        assertEquals((IDataObject) a, (IDataObject) b);
        // After the field checks, equals must hold and the runtime classes must match exactly, so
        // an instance of a subclass with the same content fails.
        assertEquals((Object) a, (Object) b);
        assertEquals(a.getClass(), b.getClass());
    }

    public void assertEquals(IFunction a, IFunction b) {
        assertEquals((IDataObject) a, (IDataObject) b);
        if (a != null) {
            assertEquals(a.getMetadata(), b.getMetadata());
        }

    }

    public void assertEquals(FunctionMetadata a, FunctionMetadata b) {
        assertEquals(a.getDescription(), b.getDescription());
        assertEquals(a.getKey(), b.getKey());
        assertEquals(a.getDisplayName(), b.getDisplayName());
        assertEquals(a.getType(), b.getType());
        // Parameters are compared for indices from 0 up to a's parameter count; b's count is not
        // compared on its own.
        for (int i = 0; i < a.getNumberOfParameters(); i++) {
            assertEquals(a.getParameterMetadata(i), b.getParameterMetadata(i));
        }
    }

    public void assertEquals(FunctionParameterMetadata< ? >a, FunctionParameterMetadata< ? >b) {
        assertEquals(a.getDescription(), b.getDescription());
        assertEquals(a.getKey(), b.getKey());
        assertEquals(a.getName(), b.getName());
        assertEquals(a.getAllowedValues(), b.getAllowedValues()); // calls equals so this will do
        assertEquals(a.getConditions(), b.getConditions()); // calls equals so this will do
        // The cast to Object selects TestCase's equals-based comparison for the default value,
        // whatever its type.
        assertEquals((Object) a.getDefaultValue(), (Object) b.getDefaultValue());
        assertEquals(a.getParameterType(), b.getParameterType());
    }

    public void assertEquals(IDataObject a, IDataObject b) {
        // Two nulls pass without checks; otherwise a's name is the message of each field check, so
        // a failure names the object whose field differs.
        if (a != null || b != null) {
            assertEquals((INamedObject) a, (INamedObject) b);
            if (compareGUID) {
                assertEquals(a.getName(), a.getGUID(), b.getGUID());
            }
            assertEquals(a.getName(), a.getFullName(), b.getFullName());
            assertEquals(a.getName(), a.getAuthor(), b.getAuthor());
            assertEquals(a.getName(), a.getComment(), b.getComment());
            // Categories are compared by name only, and only when at least one side has a
            // category.
            if (a.getCategory() != null || b.getCategory() != null) {
                assertEquals(a.getName(),
                        a.getCategory().getName(), b.getCategory().getName());
            }
            assertEquals(a.getName(), a.getSymbol(), b.getSymbol());
            assertEquals(a.getName(), a.getId(), b.getId());
            assertEquals(a.getName(), a.getUnit(), b.getUnit());
            assertEquals(a.getName(), a.getURL(), b.getURL());
            assertEquals(a.getName(), a.isEnabled(), b.isEnabled());
            assertEquals(a.getName(), a.isVisible(), b.isVisible());
            // Property keys are compared as a whole first, then each of a's property values
            // against b's value for the same key, with the key in the message.
            assertEquals(a.getPropertyKeys(), b.getPropertyKeys());
            for (String key : a.getPropertyKeys()) {
                assertEquals("Property " + key, a.getProperty(key),
                        b.getProperty(key));
            }
        }
    }

    public void assertEquals(INamedObject a, INamedObject b) {
        // Only names are compared, and only when a is non-null.
        if (a != null) {
            assertEquals(a.getName(), b.getName());
        }
    }

    public void assertEquals(String name, ISymbol a, ISymbol b) {
        // Symbols are compared by their toHTML(false) text, under the given message.
        if (a != null) {
            assertEquals(name, a.toHTML(false),
                    b.toHTML(false));
        }
    }

    public void assertEquals(IValueContainer< ?, ? >a, IValueContainer< ?, ? >b) {
        // Default values first, then every index tuple of a is looked up in b after conversion;
        // entries present only in b are not visited.
        assertEquals((Object) a.getDefaultValue(), (Object) b.getDefaultValue());
        Iterator<Object[]> i = a.iterateIndices();
        while (i.hasNext()) {
            Object[] key = i.next();
            // b's index lists may hold different objects than a's, so each key element is matched
            // to b's lists by its string form.
            Object[] convKey = convertKey(b.getIndexLists(), key);
            assertEquals((Object) a.get(key), (Object) b.get(convKey));
        }
    }

    /**
     * Maps each key element to the entry with the same string form in the
     * corresponding index list.
     */
    protected Object[] convertKey(IIndexList[] lists, Object[] key) {
        // For example, a key element whose toString is "Cs137" becomes the entry of lists[i] with
        // the same string; lists must have at least as many entries as key has elements.
        Object[] k = new Object[key.length];
        for (int i = 0; i < k.length; i++) {
            k[i] = DomainUtil.getByToString(key[i].toString(), lists[i]);
        }
        return k;
    }

    public void assertEquals(IValue a, IValue b) {
        // Values are compared by getUnparsedString; if only one side is null the assertNull pair
        // fails.
        if (a != null && b != null) {
            assertEquals(a.getUnparsedString(), b.getUnparsedString());
        } else {
            assertNull(a);
            assertNull(b);
        }
    }

    /**
     * Asserts that two doubles are equal within a tolerance range.
     * 
     * @param message
     * @param a
     * @param b
     * @param errTol
     * @param percent
     *            Indicates whether errTol is in percent */
    public void assertEquals(String message, double a, double b, double errTol,
            boolean percent) {
        // Percent mode handles a zero, NaN or infinite b as special cases before any ratio is
        // formed, since a/b would be infinite or NaN there.
        if (percent) {
            // A zero b passes only for an exactly zero a; the failure text calls a the expected
            // value and b the actual one.
            if (b == 0) {
                if (a == 0) {
                    // ok
                } else {
                    throw new AssertionFailedError(message + " expected:" + a
                            + " but was " + b);
                }
            } else if (Double.isNaN(b)) {
                if (Double.isNaN(a)) {
                    // ok
                } else {
                    throw new AssertionFailedError(message + " expected:" + a
                            + " but was " + b);
                }
            } else if (Double.isInfinite(b)) {
                // Any infinity in a is accepted, whatever its sign or the sign of b.
                if (Double.isInfinite(a)) {
                    // ok
                } else {
                    throw new AssertionFailedError(message + " expected:" + a
                            + " but was " + b);
                }
            } else {
                // Worked example: a = 99.5, b = 100, errTol = 1 gives frac 0.995 and an allowed
                // deviation of 0.01 from 1.0, so it passes; a = 98 gives 0.98 and fails.
                double frac = a / b;
                // Magnitudes are tested against the threshold, so negative values are compared
                // too.
                if (Math.abs(a) > MINIMUM_COMPARE_VALUE || Math.abs(b) > MINIMUM_COMPARE_VALUE) {
                    assertEquals(message + "(" + a + "/" + b + ")",
                            1.0, frac, errTol / 100.0);
                }
            }
        } else {
            // Absolute mode uses JUnit's delta comparison, which accepts a difference between a
            // and b of up to errTol.
            TestCase.assertEquals(message, a, b, errTol);
        }
    }

    /**
     * Shorthand for absolute tolerance with an empty message; the next overload lets the caller
     * pick percent mode.
     */
    public void assertEquals(double[] a, double[] b, double errTol) {
        assertEquals("", a, b, errTol, false);
    }

    public void assertEquals(double[] a, double[] b, double errTol, boolean percent) {
        assertEquals("", a, b, errTol, percent);
    }

    public void assertEquals(String message, double[] a, double[] b, double errTol,
            boolean percent) {
        // Lengths must match; each element is then checked with its index appended to the message,
        // e.g. " (3)" for the fourth.
        assertEquals(message + " size.", a.length, b.length);
        for (int i = 0; i < a.length; i++) {
            assertEquals(message
                    + " (" + i + ")", a[i], b[i], errTol, percent);
        }
    }

    public void assertEquals(Object[] a, Object[] b) {
        assertEquals(a.length, b.length);
        for (int i = 0; i < a.length; i++) {
            // The elements are typed Object, so each pair goes through TestCase's equals-based
            // overload and none of the domain overloads here apply.
            assertEquals(a[i], b[i]);
        }
    }

    /**
     * Two-dimensional shorthand with absolute tolerance and an empty message.
     */
    public void assertEquals(double[][] a, double[][] b, double errTol) {
        assertEquals("", a, b, errTol);
    }

    public void assertEquals(String message, double[][] a, double[][] b, double errTol) {
        assertEquals(message, a, b, errTol, false);
    }

    public void assertEquals(String message, double[][] a, double[][] b, double errTol,
            boolean percent) {
        assertNotNull(message, a);
        assertNotNull(message, b);
        assertEquals(message, a.length, b.length);
        // Each row goes through the one-dimensional overload with the same message, so a failure
        // shows the element index within the row but not the row index.
        for (int i = 0; i < a.length; i++) {
            assertEquals(message, a[i], b[i], errTol, percent);
        }
    }

    public void assertEquals(String message, double[][][] a, double[][][] b,
            double errTol, boolean percent) {
        assertNotNull(message, a);
        assertNotNull(message, b);
        assertEquals(message, a.length, b.length);
        for (int i = 0; i < a.length; i++) {
            // Each slice goes to the two-dimensional overload, so rows may differ in length
            // between slices as long as a and b match.
            assertEquals(message, a[i], b[i], errTol, percent);
        }
    }

    public void assertContentEquals(Collection< ?>a, Collection< ?>b) {
        // Same size plus a containing all of b, ignoring order and not counting duplicates, so [x,
        // x, y] against [x, y, y] passes.
        assertEquals("Expected " + a.toString() + " but was:" + b.toString(), a.size(),
                b.size());
        assertTrue("Expected " + a.toString() + " but was:" + b.toString(), a
                .containsAll(b));
    }

    /**
     * Asserts that the validation result has no errors.
     * 
     * @param v */
    public void assertNoErrors(IValidateable v) {
        // Passes when warnings are present; only error messages fail it.
        ValidationResult result = v.getValidationResult();
        assertFalse(result.getMessagesText(), result.hasErrors());
    }

    /**
     * Asserts that the validation result has no warnings.
     * 
     * @param v */
    public void assertNoWarnings(IValidateable v) {
        ValidationResult result = v.getValidationResult();
        assertFalse(result.getMessagesText(), result.hasWarnings());
    }

    /**
     * Asserts that the validation result is empty.
     * 
     * @param v */
    public void assertOk(IValidateable v) {
        // Requires a result with no messages at all, whatever their severity.
        ValidationResult result = v.getValidationResult();
        assertTrue(result.getMessagesText(), result.isEmpty());
    }

    /**
     * Asserts that the validation result is not empty.
     * 
     * @param v */
    public void assertNotOk(IValidateable v) {
        // Passes on any message, including a warning alone.
        ValidationResult result = v.getValidationResult();
        assertFalse(result.getMessagesText(), result.isEmpty());
    }

    /**
     * Asserts that the validation result has errors.
     * 
     * @param v */
    public void assertHasErrors(IValidateable v) {
        ValidationResult result = v.getValidationResult();
        assertTrue(result.getMessagesText(), result.hasErrors());
    }

    /**
     * Asserts that the validation result has warnings.
     * 
     * @param v */
    public void assertWarning(IValidateable v) {
        ValidationResult result = v.getValidationResult();
        assertTrue(result.getMessagesText(), result.hasWarnings());
    }
}
