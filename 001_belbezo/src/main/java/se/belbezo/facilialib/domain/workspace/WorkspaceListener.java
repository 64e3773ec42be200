/*
 * Callback that Workspace invokes on the event thread for each project event.
 */
package se.belbezo.facilialib.domain.workspace;

public interface WorkspaceListener
{
    void projectChanged(WorkspaceEvent event);
}
