package se.belbezo.math.common;

import java.io.File;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

/**
 * This class is capable of compiling java model code created by a user to a class file which may
 * be dynamically loaded by a class loader and run. When java-files are compiled in a current folder, 
 * then helper-files may be put in the same folder if they are implicitly imported.
 *  
 *
 */
public class JavaModelCompiler {
	/**
	 * A single shared instance, so debug and the cached compiler are shared by every caller.
	 */
	private static JavaModelCompiler instance = new JavaModelCompiler();
	boolean debug;
	/**
	 * Filled lazily on first compile and reused afterwards. It stays null if getCompiler finds
	 * none.
	 */
	public JavaCompiler compiler;

	/**
	 * Constructor
	 */
	private JavaModelCompiler() {
	}
	
	
	/**
	 * @return true if debug information is generated
	 */
	public boolean isDebug() {
		return debug;
	}


	/**
	 * @param debug the debug to set
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}


	/**
	 * Compiles the specified java files.
	 * @param destDir the directory where to put the class-files
	 * @param classFile an entry on the class path used for the compilation
	 * @param dummy not used
	 * @param files the file to compile
	 * @throws SimulationException
	 */
	public void compile(File destDir, File classFile, boolean dummy, File...files) throws SimulationException {
	    // This variant uses a fixed class path and always compiles with the compiler's default
	    // options, whatever debug is set to.
	    boolean success = true;
	    // Collects the compiler diagnostics so they can be put into the exception message.
	    StringWriter writer = new StringWriter();
	    try {
	    	if(compiler == null) {
	    		compiler = getCompiler();
	    	}
	        StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);	   
			fileManager.setLocation(StandardLocation.CLASS_OUTPUT, Arrays.asList(destDir));
			// The relative path resolves against the process working directory, not against
			// destDir.
			fileManager.setLocation(StandardLocation.CLASS_PATH, Arrays.asList(classFile, new File("lib/faciliamathlib.jar")));
	        // Compile the file
	        Iterable<? extends JavaFileObject> compilationUnit
	        	= fileManager.getJavaFileObjectsFromFiles(Arrays.asList(files));
	        JavaCompiler.CompilationTask task = compiler.getTask(writer, 
	        		fileManager, 
	        		null, 
	        		null, 
	        		null, 
	        		compilationUnit);
	        // call returns false when there are compile errors; those errors go to writer rather
	        // than being thrown.
	        success &= task.call();
	        fileManager.close();
	        
	    } catch (Exception e) {           
	        // Exceptions such as a missing compiler or a bad location are turned into a
	        // SimulationException below. Their details go to stderr only, so the writer text may
	        // be empty.
	        e.printStackTrace();
	        success = false;
	    }
	    if (!success) {
	        throw new SimulationException("Failed to compile:" + writer.toString());
	    }	   
	}

	/**
	 * Finds .class files in the specified directory. Only files in the specified directory gets returned.
	 * @param dir the directory
	 * @return a list of files. Never null.
	 */
	public List<File> findClassFiles(File dir) {
		return findFiles(dir, "class");
	}

	/**
	 * Finds .java files in the specified directory. Only files in the specified directory gets returned.
	 * @param dir the directory
	 * @return a list of files. Never null.
	 */
	public List<File> findJavaFiles(File dir) {
		return findFiles(dir, "java");
	}
	
	/**
	 * Finds .jar files in the specified directory. Only files in the specified directory gets returned.
	 * @param dir the directory
	 * @return a list of files. Never null.
	 */
	public List<File> findJarFiles(File dir) {
		return findFiles(dir, "jar");
	}
	
	/**
	 * Finds all files with one of the specified extensions in the specified directory.
	 * Only files in the specified directory gets returned.
	 * @param dir the directory
	 * @param extensions the extensions
	 * @return a list of files. Never null.
	 */
	public List<File> findFiles(File dir, String...extensions) {
		List<File> files = new ArrayList<File>();
		File[] allFiles = dir.listFiles();
		if(allFiles != null) {
			for(File file : allFiles) {
				if(file.isFile()) {
					String name = file.getName();
					// Takes the text after the last dot, case-sensitively: "A.JAR" does not match
					// "jar". A name ending in a dot gives "", which matches nothing.
					String extension = name.indexOf('.') > -1 ? name.substring(name.lastIndexOf('.')+1) : null;
					if(extension != null) {
						for(int i = 0; i < extensions.length; i++) {
							if(extension.equals(extensions[i])) {
								files.add(file);
								break;
							}
						}
					}
				}
			}
		}
		return files;
	}
	
	/**
	 * Compiles the specified function file together with the java files found in the library directory.
	 * @param functionFile the java file to compile, may be null
	 * @param libHome the directory where the java and jar libs are located
	 * @param targetDir the directory where to put the .class files
	 * @throws SimulationException
	 */
	public void compile(File functionFile, File libHome, File targetDir) throws SimulationException {
		// libHome is scanned for .java and .jar files but not recursively.
		compile(functionFile, new File[] {libHome}, targetDir);
	}

	
	/**
	 * Utility method for compiling a directory containing java files and jar files, which may be located in specified folders.
	 * All java-files are found and included in the compilation.
	 * @param dir the directory
	 * @param libDirs directories with class-files and jar files, which on the class path, which is necessary to get the
	 * .java-files to compile.
	 * @throws SimulationException
	 */
	public void compileDir(File dir, File[] libDirs) throws SimulationException {
		List<File> allDirs = new ArrayList<>(Arrays.asList(libDirs));
		allDirs.add(dir);
		// Append current directory
		File[] allFiles = allDirs.toArray(new File[allDirs.size()]);
		// dir is both a source directory and the output directory, so the .class files land next
		// to the sources.
		compile(null, allFiles, dir); 
		
	}
	
	
	
	/**
	 * Compiles the specified function file together with the java files found in the library directories.
	 * @param functionFile the java file to compile, may be null
	 * @param libDirs the directories where the java and jar files are located. Jar-files and the
	 * directories themselves are put on the class path
	 * @param targetDir the directory where to put the .class files
	 * @throws SimulationException
	 */
	public void compile(File functionFile, File[] libDirs, File targetDir) throws SimulationException {
		List<File> files = new ArrayList<>();
		List<File> classPath = new ArrayList<>();
		// Each directory goes on the class path itself, so loose .class files in it can be
		// resolved as well as its jars.
		for(File libHome : libDirs) {
			files.addAll(findJavaFiles(libHome));
			classPath.addAll(findJarFiles(libHome));
			classPath.add(libHome);
		}
		// Skips the function file when a library scan already found it. List.contains uses
		// File.equals, which compares paths rather than canonical files, so the same file reached
		// by two different paths is compiled twice.
		if(functionFile != null && !files.contains(functionFile)) {
			files.add(functionFile);
		}
		// Append the math library
		classPath.add(getBelbezoMathLibFile());
	    // Compile the file
		compile(targetDir, classPath, files.toArray(new File[files.size()]));
	}
	
	/**
	 * Returns the default math library file
	 * @return the file for the math library
	 */
	public static File getBelbezoMathLibFile() {
		return new File("lib/faciliamathlib.jar");
	}


	/**
	 * Loads the specified model within its own class loader.
	 * @param modelHome the directory where the .class file is found
	 * @param libHome the directory where dependent classes are located, which may or may not reside in a jar-file.
	 * @param modelName the name of the class. If this is an inner class, the format must be like modelName$subclassModelName
	 * @return the model class object
	 * @throws MalformedURLException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public static Object loadModel(File modelHome, File libHome, String modelName) 
			throws MalformedURLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		return loadModel(modelHome, new File[] {libHome}, modelName);
	}
	
	/**
	 * Loads the specified model within its own class loader.
	 * @param modelHome the directory where the .class file is found. A class loader loads these files
	 * @param libHomes the directories where dependent classes may be located. All jar files found in these directories
	 * will be in the class loader classpath.
	 * @param modelName the name of the class. If this is an inner class, the format must be like modelName$subclassModelName
	 * @return the model class object
	 * @throws MalformedURLException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public static Object loadModel(File modelHome, File[] libHomes, String modelName) throws MalformedURLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		// Find jar files
		Set<File> jars = new HashSet<File>();
		// A Set so a jar reached through more than one lib directory appears only once; the order
		// of jars on the resulting path is not fixed.
		for(File libHome : libHomes) {
			jars.addAll(getInstance().findJarFiles(libHome));
		}
		
		// Create paths
		List<URL> urlList = new ArrayList<URL>();
		// The model directory comes first, so its classes take priority over same-named classes in
		// the lib directories within this loader. The parent loader is still consulted first.
		urlList.add(modelHome.toURI().toURL());
		for(int i = 0; i < libHomes.length; i++) {
			urlList.add(libHomes[i].toURI().toURL());
		}
		for(File jarFile : jars) {
			urlList.add(jarFile.toURI().toURL());
		}		
		URL[] urls = urlList.toArray(new URL[urlList.size()]);

		// Create new classloader
		ClassLoader parentClassLoader = JavaModelCompiler.class.getClassLoader();
		URLClassLoader loader = new URLClassLoader(urls, parentClassLoader);
		// Uses the public no-argument constructor. The loader is never closed, so its jar files
		// stay open for as long as the model's classes are used.
		Object o = loader.loadClass(modelName).newInstance();
		loader = null;
		return o;
	}
	
	/**
	 * Compiles the specified java files with the math library on the class path.
	 * @param destDir the directory where to put the class-files
	 * @param files the file to compile
	 * @throws SimulationException
	 */
	public void compile(File destDir, File...files) throws SimulationException {
		compile(destDir, Arrays.asList(getBelbezoMathLibFile()), files);
	}
	
	/**
	 * Compiles the specified java files with the specified class path.
	 * @param destDir the directory where to put the class-files
	 * @param classPath the classPath
	 * @param files the file to compile
	 * @throws SimulationException
	 */
	public void compile(File destDir, List<File> classPath, File...files) throws SimulationException {
	    boolean success = true;
	    StringWriter writer = new StringWriter();
	    try {
	    	if(compiler == null) {
	    		compiler = getCompiler();
	    	}
	        StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);
			fileManager.setLocation(StandardLocation.CLASS_OUTPUT, Arrays.asList(destDir));
			fileManager.setLocation(StandardLocation.CLASS_PATH, classPath);
			
	        // Compile the file
	        Iterable<? extends JavaFileObject> compilationUnit
	        	= fileManager.getJavaFileObjectsFromFiles(Arrays.asList(files));
	        
			// With debug set, full debug information is emitted; otherwise none, with warnings
			// suppressed.
			List<String> options = null; 
			if(isDebug()) {
				options =  Arrays.asList("-g"); // Add debugging information
			} else {
				options = Arrays.asList("-g:none", "-nowarn", "-O"); // No debugging information
			}
			
	        JavaCompiler.CompilationTask task = compiler.getTask(writer, 
	        		fileManager, 
	        		null, 
	        		options, 
	        		null, 
	        		compilationUnit);
	        success &= task.call();
	        fileManager.close();
	        
	    } catch (Exception e) {           
	        e.printStackTrace();
	        success = false;
	    }
	    if (!success) {
	        throw new SimulationException("Failed to compile:" + writer.toString());
	    }	   
	}

	/**
	 * Gets the compiler for Java source to Java Byte code.
	 * @return a JavaCompiler, which is capable of compiling java files to class-files, or null if none was found. 
	 */
	public JavaCompiler getCompiler() {
		// This returns null on a runtime that has no compiler module or tools jar.
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if(compiler == null) {
			// Fall back to the javac implementation if it is available on the class path
			try {
				// The class is looked up without initialisation, through the context loader. A
				// failure is only printed, and null is returned.
				Class<?> compilerClass = Class.forName("com.sun.tools.javac.api.JavacTool", false,
						Thread.currentThread().getContextClassLoader());
				compiler = (JavaCompiler) compilerClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return compiler;
	}
	
	
	/**
	 * @return the instance
	 */
	public static JavaModelCompiler getInstance() {
		return instance;
	}

}
