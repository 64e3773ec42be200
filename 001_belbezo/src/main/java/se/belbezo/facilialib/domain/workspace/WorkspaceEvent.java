/*
 * Carries one workspace notification: the firing Workspace as source, the kind of change, and the
 * project it concerns.
 */
package se.belbezo.facilialib.domain.workspace;

import java.util.EventObject;

public class WorkspaceEvent extends EventObject
{

    /**
     * CHANGED is fired by saveProjectAs; the other three match create, open and close.
     */
    public static enum Type
    {
        CREATED, CHANGED, OPENED, CLOSED
    };

    private static final long serialVersionUID = -1739972963402214220L;

    private IProject project;
    private Type type;

    public WorkspaceEvent(Object source, Type type, IProject project)
    {
        super(source);
        this.project = project;
        this.type = type;
    }

    public IProject getProject()
    {
        return project;
    }

    public Type getType()
    {
        return type;
    }

}
