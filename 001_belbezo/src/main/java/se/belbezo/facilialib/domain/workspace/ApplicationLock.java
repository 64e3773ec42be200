package se.belbezo.facilialib.domain.workspace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import se.belbezo.facilialib.resources.Resources;

/**
 * This class is used to prevent applications running simultaneously. It acts as
 * a semaphore which is bound to one particular application.
 * 
 */
public class ApplicationLock
{
    /**
     * Held open for as long as the lock is held; unlock closes it before deleting the file.
     */
    private FileOutputStream os;
    private String applicationName;

    public ApplicationLock()
    {
        this(Resources.getApplicationName());
    }

    public ApplicationLock(String name)
    {
        applicationName = name;
    }

    public void unlock() throws LockException
    {
        try
        {
            // Closing the stream first releases the handle, so the delete below can succeed. Call
            // only after lock(), which is what sets os.
            os.close();
            File lockFile = createLockFile();
            lockFile.delete();
        }
        catch (IOException e)
        {
            throw new LockException("Failed to unlock", e);
        }
    }

    public void lock() throws LockException
    {
        // All instances of the same application name share one file named "lock" in that
        // application's directory.
        File lockFile = createLockFile();
        if (lockFile.exists())
        {
            // A lock file that is still held open by a running instance cannot
            // be deleted, so a failed delete means the application is locked

            boolean deleted = lockFile.delete();
            if (!deleted)
            {
                throw new LockException("The application is already locked!");
            }
        }

        try
        {
            System.out.println("Locking " + lockFile);
            lockFile.createNewFile();
            // Removes the file on normal JVM exit. The shutdown hook below also closes the stream,
            // so the file can be deleted.
            lockFile.deleteOnExit();
            os = new FileOutputStream(lockFile);
            os.write('\n');

            // Releases the lock when the JVM shuts down. Failures are ignored because nothing can
            // be reported at that point.
            Runtime.getRuntime().addShutdownHook(new Thread()
            {
                public void run()
                {
                    try
                    {
                        unlock();
                    }
                    catch (Exception e)
                    {

                    }
                }
            });

        }
        catch (Exception e)
        {
            throw new LockException("Failed to lock", e);
        }
    }

    private File createLockFile()
    {
        File file = new File(Resources.getApplicationDir(applicationName), "lock");
        return file;
    }

}
