/*
 * Starts the application by copying the local lib folder into the per-user application directory
 * when that copy is missing or older, or by applying a staged updates folder when it is current.
 * Every jar in the chosen folder then goes into a new class loader, and the named class's main
 * method is invoked reflectively. If the class is not found, launch retries once with the local
 * lib folder.
 */
package se.belbezo.babar.startup;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class Startup {

	private boolean initializing;

	public boolean isInitializing() {
		return initializing;
	}
	
	public static void main(String[] args) throws Exception{
		new Startup().launch("se.belbezo.babar.main.Main",args);
	}
	
	public void launch(String className, String[] args) throws Exception{
		File libFile = checkLibDir();

		try{
			ClassLoader classLoader = createClassLoader(libFile);
			startEcolego(classLoader, className, args);
		}catch(ClassNotFoundException e){
			e.printStackTrace();
			File localLibFile = getLocalLibDir();
			// The retry happens only when the folders differ; if checkLibDir already fell back to
			// the local folder, the ClassNotFoundException is only printed.
			if(!libFile.equals(localLibFile)){
				ClassLoader classLoader = createClassLoader(localLibFile);
				startEcolego(classLoader, className, args);
			}
		}
	}
	
	protected File checkLibDir() {
		File applicationDir = getApplicationDir();
		if (!applicationDir.exists()) {
			applicationDir.mkdirs();
		}
		
		File libFile = getLibDir();
		File localLibFile = getLocalLibDir();
		// Equal timestamps count as current. Example: a local lib modified later than the per-user
		// copy triggers a full replace, and a missing copy always does.
		if(!libFile.exists() || localLibFile.lastModified() > libFile.lastModified()){
			if(!libFile.exists()){
			}
			try {
				// startup.txt from the working directory is refreshed together with the libraries,
				// and a failed copy is only printed.
				Util.copyFile(new File("./startup.txt"), new File(applicationDir, "startup.txt"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (libFile.exists()) {
				Util.deleteRecursively(libFile);
			}
			libFile.mkdir();
			try {
				if (!Util.copyRecursively(localLibFile,libFile)) {
					throw new IOException("Could not copy " + localLibFile + " to " + libFile);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// The partial copy is removed, so the next start finds no per-user lib and tries
				// the copy again, while this run uses the local folder directly.
				Util.deleteRecursively(libFile);
				return localLibFile;
			}
		} else {
			checkForUpdates(libFile);
		}
		return libFile;
	}

	protected File getLocalLibDir() {
		return new File("lib");
	}

	public File getLibDir() {
		return new File(getApplicationDir(), "lib");
	}

	public File getApplicationDir() {
		return Util.getApplicationDir();
	}
	
	protected void startEcolego(ClassLoader classLoader, String className, String[] args) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Class class1 = null;
		class1 = classLoader.loadClass(className);
		Method method = null;
		Class[] argumentTypes = {String[].class};
		method = class1.getMethod("main",argumentTypes);
		Object[] arguments = {args};
		method.invoke(null,arguments);
	}

	protected ClassLoader createClassLoader(File libFile) throws Exception {
		List<URL> list = new ArrayList<URL>();
		
		// Only top-level entries ending in .jar are added; subfolders are not scanned.
		for (File file : libFile.listFiles()) {
			if(file.getName().endsWith(".jar")){
				list.add(file.toURI().toURL());
			}
		}
		
		URL[] urls = new URL[list.size()];
		list.toArray(urls);
		URLClassLoader loader = new URLClassLoader(urls);
		// Also installed as the thread's context loader, so launched code that consults it sees
		// the same jars.
		Thread.currentThread().setContextClassLoader(loader);
		
		return loader;
	}

	private void checkForUpdates(File libDir) {
		File updatesDir = new File(getApplicationDir(), "updates");
		if (updatesDir.exists()) {
			File backup = new File(getApplicationDir(), "full_backup");
			if (backup.exists()) {
				if (!Util.deleteRecursively(backup)) {
					JOptionPane.showMessageDialog(null, "Could not remove old backup directory!");
					// We could not delete it, do not continue
					return;
				}
			}
			// A rename swap: lib becomes full_backup, updates becomes lib, and if the second
			// rename fails the backup is renamed back. The backup is deleted only after both
			// renames succeed.
			if (!libDir.renameTo(backup)) {
				JOptionPane.showMessageDialog(null, "Could not perform backup!");
				// We could not back it up, do not continue
				return;
			}
			if (!updatesDir.renameTo(libDir)) {
				backup.renameTo(libDir);
				JOptionPane.showMessageDialog(null, "Could not perform update, trying rollback.");
				return;
			}
			Util.deleteRecursively(backup);
		}
	}
}
