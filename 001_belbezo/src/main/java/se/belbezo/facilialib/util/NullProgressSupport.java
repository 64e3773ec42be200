/*
 * Does nothing on every progress callback, so a caller that requires an IProgressSupport can run
 * without reporting progress anywhere.
 */
package se.belbezo.facilialib.util;

import se.belbezo.facilialib.gui.util.IProgressSupport;

public class NullProgressSupport implements IProgressSupport
{
    public void notifyError(String errorMessage)
    {
    }

    public void notifyFinished()
    {
    }

    public void notifyProgress(int progress, String info)
    {
    }

    @Override
    public void notifyProgress(int number, int totalNumber, String message)
    {

    }
    public void notifyStarted()
    {
    }

}
