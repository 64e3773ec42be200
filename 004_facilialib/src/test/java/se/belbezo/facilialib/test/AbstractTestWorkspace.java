package se.belbezo.facilialib.test;

import junit.framework.TestCase;

import se.belbezo.facilialib.domain.workspace.Workspace;

/**
 * Works within a single workspace singleton by preloading it in setUp().
 */
public abstract class AbstractTestWorkspace extends TestCase {

    protected Workspace workspace;

    @Override
    public void setUp() throws Exception {
        // Workspace is a shared singleton, so state left by one test is seen by the next.
        workspace = Workspace.getWorkspace();
    }
}
