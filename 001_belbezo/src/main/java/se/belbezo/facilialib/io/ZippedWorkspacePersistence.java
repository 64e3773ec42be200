/*
 * Keeps each open project as a directory under a workspace home and moves it to and from a zip
 * archive. Opening unzips the archive into a fresh directory and then calls readImpl. Saving calls
 * storeImpl and then zips that directory back to the project's file. createImpl, readImpl,
 * storeImpl, compress and decompress are hooks for subclasses. Progress listeners get a start
 * event, percentage steps and a finish event around open and save.
 */
package se.belbezo.facilialib.io;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;

import se.belbezo.facilialib.benchmark.Clock;
import se.belbezo.facilialib.domain.workspace.DefaultProject;
import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.domain.workspace.WorkspacePersistence;
import se.belbezo.facilialib.gui.util.IProgressListener;
import se.belbezo.facilialib.io.util.IOUtil;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.DefaultProgressSupport;
import se.belbezo.facilialib.util.ZipUtil;

public class ZippedWorkspacePersistence implements WorkspacePersistence {

	/**
	 * Relative to the process working directory, and wiped by the no-argument constructor through
	 * setWorkspaceHome.
	 */
	static final File DEFAULT_WORKSPACE_HOME  = new File( "./workspace" );
	
	String defaultProjectExtension;
	
	/**
	 * Parent of every per-project directory; it changes only after setWorkspaceHome succeeds.
	 */
	File workspaceHome;
	
	protected DefaultProgressSupport progressSupport = new DefaultProgressSupport();

	public void addProgressListener(IProgressListener monitor) {
		progressSupport.addProgressListener(monitor);
	}
	
	/**
	 * Clears ./workspace and throws if it cannot be recreated.
	 */
	public ZippedWorkspacePersistence() throws IOException{
		this(DEFAULT_WORKSPACE_HOME);
	}
	
	public ZippedWorkspacePersistence(File workspaceHome) throws IOException{
		this.setWorkspaceHome(workspaceHome);
	}
	
	/**
	 * Destroys the current contents: an existing directory is deleted recursively and recreated,
	 * and a regular file is rejected. Because of ok &= mkdir(), a failed delete makes the call
	 * fail whatever mkdir returns; a missing folder depends on mkdir alone, which needs the parent
	 * to exist.
	 */
	public void setWorkspaceHome(File workspaceHome) throws IOException{
		if(workspaceHome == null){
			throw new IllegalArgumentException("workspace.home must be a non-null folder");
		}
		boolean ok = true;
		if(workspaceHome.exists()){
			if(!workspaceHome.isDirectory()) throw new IllegalArgumentException("workspace.home must be an empty folder");
			else{
				ok = IOUtil.deleteRecursively(workspaceHome);
			}
		}
		ok &= workspaceHome.mkdir();
		if(!ok){
			throw new IOException("Failed to clear workspace.");
		}
		// Assigned last, so a failed call keeps the previous home.
		this.workspaceHome = workspaceHome;
	}
	
	public File getWorkspaceHome() {
		return workspaceHome;
	}

	/**
	 * The name is not checked; a project lives at workspaceHome/name with model.xml,
	 * simulation.xml and results/results.dta inside.
	 */
	public File getProjectHome(String name) {
		return new File(workspaceHome, name);
	}
	
	public File getResultsHome(String projectName) {
		return new File(getProjectHome(projectName), "results");
	}
	
	public File getResultsFile(String projectName) {
		return new File(getResultsHome(projectName), "results.dta");
	}
	
	public File getModelFile(String name) {
		File projectFile = getProjectHome(name);
		return new File(projectFile, "model.xml");
		
	}
	

	public File getSimulationFile(String name) {
		File projectFile = getProjectHome(name);
		return new File(projectFile, "simulation.xml");
	}
	
	/**
	 * An existing project directory counts as an open project and is refused.
	 */
	public IProject create(String name) throws IOException {
		File projectHome = getProjectHome(name);
		if(projectHome.exists()){
			throw new IOException("The project " + name + " is already open!");
		}
		boolean ok = projectHome.mkdir();
		if(!ok){
			throw new IOException("Could not create directory for " + name);
		}
		return createImpl(name);
	}

	protected DefaultProject createImpl(String name) throws IOException{
		return new DefaultProject(name);
	}
	
	/**
	 * Reads a persisted project.
	 */
	public IProject open(File file) throws IOException {
		// The order of steps is: make the directory, unzip into it, then read. Progress is
		// reported at 0, 20 and 50 percent.
		try {
			Clock clock = new Clock();
			clock.start();
			progressSupport.notifyStarted();
			progressSupport.notifyProgress(0, "Opening " + file.getName());
			String name = getProjectName(file);
			File targetDir = new File(workspaceHome, name);
			// Prevents two opens of the same name from sharing one directory.
			if(targetDir.exists()){
				throw new IOException("The project " + name + " is already open!");
			}
			boolean ok = targetDir.mkdir();
			if(!ok){
				throw new IOException("Could not create directory for " + name);
			}
			progressSupport.notifyProgress(20, "Decompressing " + file.getName());
			try{
				this.decompress(file, targetDir);
			}catch(IOException e){
				// Removes the partial directory so that a later open does not fail with "already
				// open".
				IOUtil.deleteRecursively(targetDir);
				throw e;
			}
			progressSupport.notifyProgress(50, "Reading " + file.getName());
			DefaultProject project = null;
			try{
				// Records the archive as the project file, so a later save writes back to it.
				project = readImpl(name);
				project.setProjectFile(file);
			}catch(Exception e){
				e.printStackTrace();
				try{
					// A cleanup failure is only logged, so the caller still gets the original
					// error.
					boolean ok1 = IOUtil.deleteRecursively(targetDir, 3);
					if(!ok1){
						System.out.println("Failed to delete home directory " + targetDir);
					}
				}catch(Exception e2){
					e2.printStackTrace();
				}
				// Only the message survives; the cause is not attached.
				throw new IOException(e.getMessage());
			}
			clock.stop();
			System.out.println("Opening project took " + clock.getFormattedTime());
			return project;
		} finally {
			// Runs on success and on every exception, so listeners always see the end.
			progressSupport.notifyFinished();
		}
		
	}
	
	protected void decompress(File file, File targetDir) throws IOException{
		try {
			ZipUtil.unzip(file, targetDir);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException("Could not decompress " + file);
		}
	}
	
	/** Default implementation, creates a project with the given name */ 
	protected DefaultProject readImpl(String name) throws IOException{
		return new DefaultProject(name);
	}

	
	/**
	 * Stores the project.
	 */
	public void save(IProject p) throws IOException {
		// storeImpl must run before compress, so the archive holds freshly written files. Progress
		// is reported at 0 and 50 percent.
		try{
			progressSupport.notifyStarted();
			progressSupport.notifyProgress(0, "Saving " + p.getName());
			// Any IProject that is not a DefaultProject fails here with ClassCastException.
			DefaultProject project = (DefaultProject)p;
			storeImpl(project);
			File file = project.getProjectFile();
			progressSupport.notifyProgress(50, "Compressing " + p.getName());
			this.compress(getProjectHome(project.getName()), file);
		}finally{
			progressSupport.notifyFinished();
		}
	}
	
	protected void compress(File home, File file) throws IOException{
		ZipUtil.zip(home, file);
	}
	
	/** intentionally empty implementation */ 
	protected void storeImpl(DefaultProject p) throws IOException{
		
	}

	/**
	 * Persist project with a new name.
	 * @param project
	 * @param file Zip-file
	 * @throws IOException If the project could not be renamed or saved
	 */
	public void saveAs(IProject project, File file) throws IOException {
		// rename project
		String name = getProjectName(file);
		// The rename runs on the Swing event thread. invokeAndWait blocks until it ends and cannot
		// be called from that thread, so on the event thread the job runs directly.
		SaveAsRunnable job = new SaveAsRunnable(project, name, file, this.getProjectHome(name));
		if(EventQueue.isDispatchThread()){
			job.run();
		} else {
			try {
				EventQueue.invokeAndWait(job);
			}catch(Exception ie){
				ie.printStackTrace();
				throw new IOException("Could not rename to " + name);
			}
		} 
		// A rename error is caught inside the job and rethrown here, and then save is skipped. The
		// project file has already been changed by then.
		if(job.getException() != null){
			job.getException().printStackTrace();
			throw new IOException(job.getException().getMessage());
		}
		// save, which will regenerate zip file
		save(project);
	}
	
	/**
	 * Carries the save-as arguments to the event thread and brings back any rename exception.
	 */
	private static class SaveAsRunnable implements Runnable {
		Exception saveAsException;
		IProject project;
		String name;
		File file;
		File projectHome;
		
		public SaveAsRunnable(IProject project, String name, File file, File projectHome){
			this.project = project;
			this.name = name;
			this.file = file;
			this.projectHome = projectHome;
		}
		
		/**
		 * setProjectFile runs even if setName threw.
		 */
		public void run() {
			saveAsException = null;
			try {
				project.setName(name);
			}
			catch (Exception e) {
				Resources.log("Error renaming project",e);
				e.printStackTrace();
				saveAsException = e;
			}
			((DefaultProject)project).setProjectFile(file);
		}
		
		public Exception getException(){
			return saveAsException;
		}
	}
	
	/* Returns the file name without its extension */
	protected String getProjectName(File file) throws IOException{
		return IOUtil.removeExtension(file);
	}

	/**
	 * Deletes the project's directory. On failure it waits two seconds and retries on the
	 * directory reported by the project itself, then throws if that also fails.
	 */
	public void close(IProject project) throws IOException {
		File home = getProjectHome(project.getName());
		boolean ok = IOUtil.deleteRecursively(home);
		if(!ok){
			try{
				Thread.sleep(2000);
			}catch(InterruptedException ie){}
			ok = IOUtil.deleteRecursively(((DefaultProject)project).getProjectHome());
			if(!ok) throw new IOException("Failed to close " + project);
		}
	}

	/**
	 * The new name is trimmed and placed beside the old directory. Equal absolute paths make this
	 * a no-op, and an existing target is refused.
	 */
	public void renameProjectHome(IProject project, String newName) throws IOException {
		File projectHome = this.getProjectHome(project.getName());
		File newProjectHome = new File(projectHome.getParent(), newName.trim());
		if(!projectHome.getAbsolutePath().equals(newProjectHome.getAbsolutePath())){
			if(newProjectHome.exists()){
				throw new IOException("Could not rename " + project.getName() + " to " + newName + " because there is already a project directory with that name.");
			}
			renameProjectHomeImpl(project, projectHome, newProjectHome);
		}
	}

	protected void renameProjectHomeImpl(IProject project, File projectHome, File newProjectHome) throws IOException{
		// File.renameTo reports failure by returning false, not by throwing.
		boolean b = projectHome.renameTo(newProjectHome);
		if(!b){
			throw new IOException("Could not rename " + projectHome.getName() + " to " + newProjectHome.getName());
		}
	}

	public String getDefaultProjectExtension() {
		return this.defaultProjectExtension;
	}

	public void setDefaultProjectExtension(String defaultProjectExtension) {
		this.defaultProjectExtension = defaultProjectExtension;
	}

	/**
	 * Holds no resources, so there is nothing to release.
	 */
	public void dispose() {
		
	}
	
}
