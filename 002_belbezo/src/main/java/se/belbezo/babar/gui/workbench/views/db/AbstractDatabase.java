/*
 * Runs a parameter search against a database in the background and streams the results to
 * registered handlers. search starts a SwingWorker that opens a connection from stored
 * preferences, empties the shared cache, lets the subclass's getParameters fill it, publishes
 * every cached parameter and closes the connection. Each published parameter reaches the
 * ParameterHandler callbacks on the Swing event thread. Subclasses supply connect, close,
 * getParameters, getParameterById and store, and can report through progress, which also ends the
 * fetch once stop has cancelled the worker. DatabaseTable reads the same cache through getCache.
 */
package se.belbezo.babar.gui.workbench.views.db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import se.belbezo.facilialib.gui.util.IProgressListener;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.DefaultProgressSupport;

public abstract class AbstractDatabase {

    /**
     * Handlers told about each found parameter, in registration order; every callback is queued on
     * the event thread.
     */
    private ArrayList<ParameterHandler> parameterHandlers = new ArrayList<ParameterHandler>();
    public static final String TABLE_PARAMETERS = "parametertable";
    /**
     * Replaced by a fresh instance at each search, so listeners attached to an earlier one stop
     * hearing progress; getProgressSupport returns whichever is current.
     */
    private DefaultProgressSupport monitor;
    protected DatabaseCache cache;
    private String searchString;
    /**
     * Null until the first search; stop and progress act on the latest worker.
     */
    private SwingWorker<Void, DBParameter> worker;
    /**
     * Row limit handed to getParameters; 0 until setMaxResults is called.
     */
    private int maxResults;

    public AbstractDatabase() {
        monitor = new DefaultProgressSupport();
        cache = new DatabaseCache();
    }

    public DefaultProgressSupport getProgressSupport() {
        return monitor;
    }

    protected abstract void connect(String url, String user, String password)
            throws ClassNotFoundException, SQLException;

    /**
     * Reads the connection settings from preferences on every call, so changed settings take
     * effect at the next search.
     */
    public void open() throws ClassNotFoundException, SQLException {
        String url = Resources.getStringPreference("parameter_db.url");
        String user = Resources.getStringPreference("parameter_db.user");
        String password = Resources.getStringPreference("parameter_db.password");
        connect(url, user, password);
    }

    public abstract void close() throws SQLException;

    /**
     * Each call opens its own connection and closes it in the finally block, even when the fetch
     * fails. Clearing happens only after open succeeds, so a failed connection leaves the previous
     * results in the cache.
     */
    void search(final int interval, final IProgressListener listener)
            throws ClassNotFoundException, SQLException {
        monitor = new DefaultProgressSupport();
        worker = new SwingWorker<Void, DBParameter>() {

            @Override
            protected Void doInBackground() throws Exception {
                // The listener is attached, on the worker thread, to the monitor created just
                // above.
                monitor.addProgressListener(listener);
                try {
                    open();

                    clearCache();
                    // A SearchAbortedException, thrown by progress once stop has cancelled the
                    // worker, only ends the fetch; whatever the subclass already put in the cache
                    // is still published below.
                    try {
                        getParameters(cache, getMaxResults());
                    } catch (SearchAbortedException e) {
                    }
                    int size = cache.size();
                    int i = 0;
                    for (DBParameter parameter : cache.getParameters()) {
                        publish(parameter);
                    }
                    // Finish is signalled on both the normal and the failure path, so the progress
                    // display is released either way.
                    monitor.notifyFinished();
                } catch (Exception e) {
                    e.printStackTrace();
                    monitor.notifyFinished();
                    return null;
                } finally {
                    // Runs after either return, so the connection is closed on success and on
                    // failure.
                    close();
                }
                return null;
            }

            @Override
            protected void process(List<DBParameter> chunks) {
                // process runs on the event thread with batches of published parameters; each one
                // is then handed to fireParameterAdded.
                for (final DBParameter parameter : chunks) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            fireParameterAdded(parameter);

                        }
                    });


                }
            }
        };
        worker.execute();

    }

    /**
     * Queues one event-thread task per handler, so handlers run after the current event finishes
     * and in registration order.
     */
    protected void fireParameterAdded(final DBParameter parameter) {
        for (final ParameterHandler handler : parameterHandlers) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    handler.parameterAdded(parameter);

                }
            });


        }
    }

    public DatabaseCache getCache() {
        return cache;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int results) {
        maxResults = results;
    }

    public void clearCache() {
        cache.clear();

    }

    protected abstract DBParameter getParameterById(Integer id) throws SQLException;

    protected abstract void getParameters(DatabaseCache cache, int results) throws SQLException, SearchAbortedException;

    public void addParameterHandler(ParameterHandler handler) {
        this.parameterHandlers.add(handler);
    }

    public void setSearchString(String searchString) {
        // Trims surrounding spaces; a null argument throws NullPointerException.
        this.searchString = searchString.trim();

    }

    /**
     * An empty trimmed search becomes "%", which as an SQL LIKE pattern matches any text; for
     * example "  " is stored as "" and read back as "%". setSearchString must have been called
     * first.
     */
    public String getSearchString() {
        return searchString.isEmpty() ? "%" : searchString;
    }

    /**
     * cancel(true) may interrupt the worker thread; the running fetch notices the cancellation at
     * its next progress call.
     */
    public void stop() {
        if (worker != null) {
            worker.cancel(true);
        }

    }

    public void start() {
        getProgressSupport().notifyStarted();
    }

    public void finish() {
        getProgressSupport().notifyFinished();
    }

    /**
     * Expects search to have created the worker. Once it is cancelled, the exception unwinds
     * getParameters and search keeps the partial results.
     */
    public void progress(int current, int total) throws SearchAbortedException {
        if (worker.isCancelled()) {
            throw new SearchAbortedException();
        }
        getProgressSupport().notifyProgress(current, total, "Fetching parameters...");

    }

    public abstract void store(DBParameter parameter) throws SQLException;
}
