package se.belbezo.facilialib.domain.workspace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;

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
            // A lock file that is still held by a running instance cannot be deleted (on Linux a
            // file can be deleted while open, so the file lock is asked first), so a failed
            // delete means the application is locked

            boolean deleted = !isHeld(lockFile) && lockFile.delete();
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
            os.getChannel().lock();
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

    /**
     * True while a running instance, in this or another process, holds the file lock.
     */
    private static boolean isHeld(File lockFile)
    {
        try (FileChannel channel = FileChannel.open(lockFile.toPath(), StandardOpenOption.WRITE))
        {
            FileLock lock = channel.tryLock();
            if (lock != null)
                lock.release();
            return lock == null;
        }
        catch (OverlappingFileLockException e)
        {
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private File createLockFile()
    {
        return new File(Resources.getApplicationDir(applicationName), "lock");
    }

}
