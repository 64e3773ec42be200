/*
 * Adds this application's project layout to a zipped workspace persistence. A project home holds
 * the data model file, views.xml, a .version properties file, a documents directory and
 * simulation/results. On save, that home is zipped into the project file. Reading goes through
 * readImpl: it validates the name, converts a UTF-16 model file before the XML reader sees it, and
 * ensures the directories exist. Saving goes through save, which optionally makes a backup of the
 * previous project file and writes everything in storeImpl. It then zips the home, leaving out
 * simulation directories unless the file has the assessment extension. Static helpers resolve
 * per-user directories under the application directory, and finishIO closes all simulation
 * contexts before close, store and rename touch the files.
 */
package se.belbezo.babar.io;

import com.jgoodies.validation.ValidationResult;

import java.awt.EventQueue;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.settings.Settings;
import se.belbezo.babar.domain.validation.NameValidator;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.io.writers.datamodel.userdatamodel.UserDataModelXMLPersistence;
import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.facilialib.domain.workspace.DefaultProject;
import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.io.ZippedWorkspacePersistence;
import se.belbezo.facilialib.io.util.XMLFileNameFilter;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.StringUtil;
import se.belbezo.facilialib.util.ZipUtil;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.common.IMetadataConstants;

public class BabarWorkspacePersistence extends ZippedWorkspacePersistence  {

	private final static String LIBRARY_ICON_FILE_NAME = "icon.png";
	private final static String LIBRARY_INFO_FILE_NAME = "info.xml";
	private final static String LIBRARY_DATA_FILE_NAME = "data.eco";
	public final static String DEFAULT_FUNCTION_DIR = "lib/functions";
	public final static String DEFAULT_HELP_DIR = "lib/help";
	
	public final static String DEFAULT_IMAGE_FILE_DIR = "lib/images";
	
	public final static String CONFIG_DIR = "config";
	private final static String USER_DIR = "user";
	/**
	 * The user directories are relative to the application directory returned by Resources, as the
	 * static getters below resolve them.
	 */
	private final static String USER_CONFIG_DIR = USER_DIR + "/workbench";
	private final static String USER_DATABASE_DIR = USER_DIR + "/database";
	private final static String USER_SUB_SYSTEM_LIBRARY_DIR = USER_DIR + "/sub-systems";
	private final static String USER_LIBRARY_DIR = USER_DIR + "/library";
	private final static String USER_SCRIPT_DIR = USER_DIR + "/script";
	/**
	 * The result repository file name, looked up inside a project's simulation/results directory.
	 */
	public final static String FILE_NAME_RESULT_REPOSITORY = "results.dta";
	/**
	 * This is the key in the .version properties file. VERSION_1 is both the value written on
	 * every store and the value assumed when no .version file exists.
	 */
	private static final String PROPERTY_VERSION = "version";
	private static final String VERSION_1 = "1.0";
	/**
	 * Set to "baa" by the constructor. save compares the project file's extension with it to
	 * decide whether simulation data goes into the zip.
	 */
	String assessmentExtension;
	/**
	 * Used by readImpl to convert a model file that testIfEcolego21 recognises, before the XML
	 * reader parses it.
	 */
	LegacyConverter converter;
	boolean saveResults;

	public BabarWorkspacePersistence() throws IOException {
		// The workspace directory comes from the "io.workspace-dir" file preference.
		this( Resources.getFilePreference("io.workspace-dir"));
	}
	
	public BabarWorkspacePersistence(File workspaceDir) throws IOException {
		super(workspaceDir);
		// New projects get the "bap" extension, while files with the "baa" assessment extension
		// are zipped with their simulation data.
		setDefaultProjectExtension("bap");
		setAssessmentExtension("baa");
		converter = new LegacyConverter();
	}
	
	/**
	 * views.xml holds the presentation model that storeImpl writes next to the data model.
	 */
	public File getViewFile(String projectName) {
		File projectHome = getProjectHome(projectName);
		return new File(projectHome,"views.xml");
	}

	public File getRevisionsFile(String projectName) {
		File projectHome = getProjectHome(projectName);
		return new File(projectHome, "svn.xml");

	}

	public IProject open(File file) throws IOException {
		return super.open(file);	
	}
	

	public String getAssessmentExtension() {
		return assessmentExtension;
	}

	public void setAssessmentExtension(String assessmentExtension) {
		this.assessmentExtension = assessmentExtension;
	}
	/**
	 * Checks whether the file starts with a UTF-16 XML declaration,
	 * as written by Ecolego 2.1.
	 */
	
	boolean testIfEcolego21( File bapFile) throws IOException {
		// A null or missing file counts as not converted, so readImpl passes it straight to the
		// XML reader.
		if ( bapFile == null || !bapFile.exists()){
			return false;
		}
		// One read of up to 200 bytes is decoded as UTF-16. The 56-character declaration takes 112
		// bytes, plus 2 for a byte order mark, so 200 bytes cover it.
		FileInputStream input = new FileInputStream(bapFile);
		byte[] b= new byte[200];
		input.read(b);
		input.close();
		String data = new String( b, "UTF-16");
		return ( data.startsWith("<?xml version=\"1.0\" encoding=\"UTF-16\" standalone=\"yes\"?>"));
	}
	
	public String getProjectName(File file) throws IOException {
		// The project name is the file name without its extension. Any validation message becomes
		// an IOException, so an invalid name stops the open.
		String filename = se.belbezo.facilialib.io.util.IOUtil.removeExtension(file);
		ValidationResult validationResult = new ValidationResult(); 
		NameValidator.validateProjectName(validationResult, filename);
		if ( !validationResult.isEmpty()) {
			throw new IOException(validationResult.getMessagesText());
		}
		return filename;
	}
	
	public static File getUserSubSystemLibraryDir() {
		// The directory is created with its parents when absent; the result of mkdirs is not
		// checked.
		File file = new File( Resources.getApplicationDir(), USER_SUB_SYSTEM_LIBRARY_DIR);
		if ( !file.exists()){
			file.mkdirs();
		}
		return file;
	}

	public static File getUserScriptDir() {
		File file = new File( Resources.getApplicationDir(), USER_SCRIPT_DIR);
		if ( !file.exists()){
			file.mkdirs();
		}
		return file;
	}
	
	
	public static File getUserLibraryDir() {
		File file = new File( Resources.getApplicationDir(), USER_LIBRARY_DIR);
		if ( !file.exists()){
			file.mkdirs();
		}
		return file;
	}

	public static File getUserConfigDir() {
		File file = new File( Resources.getApplicationDir(), USER_CONFIG_DIR);
		if ( !file.exists()){
			file.mkdirs();
		}
		return file;
	}
	
	public static File getUserDatabaseDir() {
		// This comes straight from the "io.database-dir" preference and is not created here.
		return Resources.getFilePreference("io.database-dir");
	}
	
	public static Map<String,File> getUserSubSystemLibraryFiles() {
		// Keys are the file names including ".xml", which removeModel relies on. Any exception,
		// such as list returning null for a missing directory, is logged, and the map built so far
		// is returned.
		Map<String, File> libraries = new HashMap<String,File>();
		try {
			File dir = getUserSubSystemLibraryHome();
			String[] files = dir.list( new XMLFileNameFilter());
			for (String fileName : files) {
				File file = new File(dir,fileName);
				libraries.put(fileName, file);
			}
		} catch ( Exception e) {
			Resources.log( "Failed to read sub-system library files",e);
		}
		return libraries;
	}

	public static File getUserSubSystemLibraryHome() {
		// Unlike getUserSubSystemLibraryDir, this does not create the directory.
		return new File( Resources.getApplicationDir(), USER_SUB_SYSTEM_LIBRARY_DIR);
	}

	
	protected DefaultProject createImpl(String name) throws IOException {
		// The name is checked before any object or directory is made. A failed directory creation
		// raises IOException, and the new project starts unmodified.
		checkName( name);
		BabarProject project = new BabarProject(name);
		boolean success = createDirectories(name);    	
		if ( !success) {
			throw new IOException( "Could not create image directory for " + name);
		}
		project.setModified(false);
		return project;
	}
	
	protected void checkName( String name) throws IOException {
		// StringUtil decides which characters pass; the message lists the ones a user may use.
		if( !StringUtil.isEnglishAlphaNumericOrSpace(name)) {
			throw new IOException(name + " is not a valid project name. \n" + 
					"A project name must contain only english letters, numbers, the characters '-', '+', '_' or whitespace.");
		}
	}

	protected String readVersion(String projectName) throws IOException {
		// A missing .version file yields "1.0". A file without the version key yields null.
		File  versionFile = getVersionFile(projectName);
		if ( versionFile.exists()) {
			Properties versionProperties = new Properties();
			FileInputStream fileInput = new FileInputStream(versionFile);
			versionProperties.load(fileInput);
			fileInput.close();
			return versionProperties.getProperty(PROPERTY_VERSION);
		}
		return VERSION_1;		
	}

	private File getVersionFile(String name) {
		File projectHome = getProjectHome(name);
		return new File(projectHome,".version");
	}

	protected void writeVersion( String projectName, String version) throws IOException {
		// Writes the single line "version=1.0" without a newline, which Properties.load in
		// readVersion parses back.
		File file = getVersionFile(projectName);
		FileWriter fileWriter = new FileWriter(file);
		fileWriter.append(PROPERTY_VERSION).append("=").append(version);
		fileWriter.close();
	}

	protected DefaultProject readImpl(String name) throws IOException {
		// Conversion must run before readDataModel so the XML reader parses the converted file.
		// createDirectories afterwards adds documents and simulation/results to homes that lack
		// them.
		checkName(name);
		readVersion(name);
		BabarProject project = new BabarProject(name);
		DataModel dataModel = project.getDataModel();
		File modelFile = getModelFile(name);
		if (testIfEcolego21(modelFile)) {
			converter.convert(modelFile);
		}
		XMLPersistence.getInstance().readDataModel( modelFile, dataModel);
		createDirectories(name);		
		project.setModified(false);
		return project;
	}

	
	private void fixAutoConstants(Settings settings) {
		Double minusOne = -1.0;
		Integer minusOneI = -1;
		Map settingsInfo = settings.getSettingsInfo();
		if ( settingsInfo != null) {
			for( FunctionParameterMetadata info : (Collection<FunctionParameterMetadata>) settingsInfo.values() ) {
				if ( info.isAutoAllowed()) {
					Object value = settings.getSetting(info);
					if ( minusOne.equals(value) ) {
						settings.putSetting(info.getKey(), IMetadataConstants.D_AUTO);					
					} else if ( minusOneI.equals(value)) {
						settings.putSetting(info.getKey(), IMetadataConstants.I_AUTO);					
					}
				}
			}
		}
	}
	
	protected double getVersionNumber(String version) {
		// An empty version maps to 0; otherwise "1.0" parses to 1.0.
		if ( StringUtil.isEmpty(version)) {
			return 0;
		}
		return Double.parseDouble(version);
	}

	public void save(IProject project) throws IOException {
		// Progress goes 0, 1, 5 and 50, and notifyFinished runs in the finally block even when a
		// step throws. The backup is made before storeImpl, so it holds the project file from the
		// previous save.
		try {
			progressSupport.notifyStarted();
			progressSupport.notifyProgress(0);
			DefaultProject defaultProject = (DefaultProject)project;
			if ( Resources.getBooleanPreference("io.save-backup")) {
				progressSupport.notifyProgress(1,"Creating backup copy");
				saveBackup(defaultProject.getProjectFile());	
			}
			progressSupport.notifyProgress(5,"Saving " + project.getName());
			storeImpl(defaultProject);

			progressSupport.notifyProgress(50,"Compressing " + project.getName());
			File zipFile = defaultProject.getProjectFile();
			// Assessment files are zipped with a null filter, so the whole home goes in. Other
			// files use simulationResultsFilter, which leaves out the simulation directory.
			if ( getAssessmentExtension().equals(se.belbezo.facilialib.io.util.IOUtil.getExtension(zipFile))){
				ZipUtil.zip(getProjectHome(defaultProject.getName()), zipFile,null);
			} else {
				ZipUtil.zip(getProjectHome(defaultProject.getName()), zipFile,simulationResultsFilter);
			}
		} finally {
			progressSupport.notifyFinished();
		}
	}
	
	public void close(IProject project) throws IOException {
		// Simulation contexts are closed before the superclass closes the project.
		finishIO(project);
		super.close(project);
	}
	

	public void saveAs(IProject project, File file) throws IOException {
		super.saveAs(project,file);
	}
	
	/**
	 * Copies the project file as the last save left it into the backup directory, as
	 * backup_<name>_<n>.<extension> with the first free n, and shows the copy in the workbench's
	 * Backup Files menu. A project saved for the first time has no file to copy yet.
	 */
	private void saveBackup(File projectFile) {
		// A project saved for the first time has no file yet, so nothing is copied.
		if ( !projectFile.exists()) {
			return;
		}
		File dir = Resources.getFilePreference("io.backup-dir");
		dir.mkdirs();
		// For demo.bap with backup_demo_1.bap already present, the loop stops at n=2 and the copy
		// is backup_demo_2.bap.
		String name = "backup_" + se.belbezo.facilialib.io.util.IOUtil.removeExtension(projectFile) + "_";
		String extension = "." + se.belbezo.facilialib.io.util.IOUtil.getExtension(projectFile);
		int n = 1;
		while ( new File(dir, name + n + extension).exists()) {
			n++;
		}
		final File backup = new File(dir, name + n + extension);
		try {
			se.belbezo.facilialib.io.util.IOUtil.copyFile(projectFile, backup);
		} catch ( IOException e) {
			// A failed copy is logged and the save goes on without a backup or menu entry.
			Resources.log( "Failed to create backup copy", e);
			return;
		}
		// The save runs on a thread of its own, the menu is changed on the event dispatch thread.
		if ( BabarWorkbench.isCreated()) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					BabarWorkbench.getWorkbench().getBackupFilesMenu().addFile(backup);
				}
			});
		}
	}

	/**
	 * Accepts every path except a directory named exactly "simulation", the parent of
	 * simulation/results and simulation/model.
	 */
	public static final FileFilter simulationResultsFilter = new FileFilter() {
		
		public boolean accept(File pathname) {
			if ( pathname.isDirectory() && "simulation".equals(pathname.getName())){ 
				return false;
			} 
			return true;
		}
	};

	protected void storeImpl(DefaultProject project) throws IOException {
		// Order: close contexts, write .version, write the data model, write views.xml. The
		// modified flag is cleared only if every write succeeded, since an exception skips it.
		finishIO(project); 
		BabarProject babarProject = (BabarProject)project;
		writeVersion( babarProject.getName(),VERSION_1);			
		File file = getModelFile(babarProject.getName());
		XMLPersistence.getInstance().storeDataModel( file, babarProject.getDataModel());			
		file = getViewFile(babarProject.getName());	
		XMLPersistence.getInstance().storePresentationModel( file, babarProject.getPresentationModel());			
		babarProject.setModified(false);
	}

	private UserDataModelXMLPersistence createUserDataPersistiance() {
		return new UserDataModelXMLPersistence();
	}

	private File getUserDataHome(String name) throws IOException {
		File projectHome = getProjectHome(name);
		File file = new File(projectHome,"UserData");
		if ( !file.exists()) {
			file.mkdir();
		}
		return file;		
	}

	public void removeModel(String name) {
		// Looks up name + ".xml" among the user sub-system library files and deletes it together
		// with its ".mdl" sibling when each exists.
		File file = getUserSubSystemLibraryFiles().get( name + ".xml");
		File file1 = se.belbezo.facilialib.io.util.IOUtil.newExtension(file,"mdl");
		if ( file.exists()) {
			file.delete();
		}
		if ( file1.exists()) {
			file1.delete();
		}
	}

	protected void renameProjectHomeImpl(IProject project,File from, File to) throws IOException {
		finishIO(project);
		// First a plain rename. If it fails, the simulation manager is disconnected and the rename
		// retried. As a last step the home is copied, and a copy failure becomes an IOException
		// naming the source directory.
		boolean success = from.renameTo(to);
		if ( !success) {
			SimulationManager simulationManager = SimulationManager.getInstance();
			if ( simulationManager != null) {
				simulationManager.disconnect();
				success = from.renameTo(to);
			}
			if ( !success) {
				// Locked files , try better rename by copying the files
				try {
					se.belbezo.facilialib.io.util.IOUtil.copyFile(from, to);
				} catch ( Exception e) {
					Resources.log("Failed to rename project",e);
					throw new IOException( "The files in " + from.getName() + " can not be moved or copied because they are in use by some other program.");
				}
			}
		} 
		System.out.println("BabarWorkspacePersistance:renamePRojecftHomeImpl: Set repository file for context here!");
	}

	private void finishIO( IProject project) {
		// The project must be a BabarProject; contexts are closed only when a simulation model
		// exists.
		BabarProject babarProject = (BabarProject)project;
		if (babarProject.getSimulationModel()!= null) {
			babarProject.getSimulationModel().closeAllContexts();
		}
	}
	
	private void readSimpleRepository(BabarProject babarProject) throws IOException {
		SimpleRepository repositry;
		File projectHome = getResultsHome(babarProject.getName());
		File data = new File( projectHome, FILE_NAME_RESULT_REPOSITORY);
		if ( data.exists()) {
			ObjectInputStream input = new ObjectInputStream(new BufferedInputStream(new FileInputStream(data)));
			try{
				repositry = (SimpleRepository)input.readObject();
			} catch ( ClassNotFoundException e){
				Resources.log( "Failed to read repository", e);
				e.printStackTrace();
				throw new IOException(e.getMessage());
			} finally {
				input.close();
			}
		}
		babarProject.getSimulationModel().getBayesianContext();		
	}

	private void writeRepository(BabarProject babarProject) throws IOException {
	}
	
	protected boolean createDirectories(String projectName) {
		// With &= both directories are attempted even if the first fails. The result is false if
		// either mkdirs fails, and true when both already exist.
		boolean success = true;
		if ( !getDocumentsHome(projectName).exists()) {
			success &= getDocumentsHome(projectName).mkdirs();
		}
		if ( !getResultsHome(projectName).exists()) {
			success &= getResultsHome(projectName).mkdirs();
		}
		return success;
	}
	
	public File getResultsHome(String projectName) {
		// Lies under the "simulation" directory that simulationResultsFilter leaves out of normal
		// saves.
		return new File(getProjectHome(projectName),"simulation/results");
	}
	
	public File getDocumentsHome(String projectName) {
		return new File(getProjectHome(projectName),"documents");
	}
	
	public File getSimulationModelHome(String projectName) {
		return new File(getProjectHome(projectName),"simulation/model");
	}

	public File getImagesHome(String projectName) {
		return new File(getProjectHome(projectName),"images");
	}
	
	public File getFunctionHome( String projectName) {
		return new File(getProjectHome(projectName),"functions");
	}
	
	public File getScriptsHome( String projectName) {
		return new File(getProjectHome(projectName),"scripts");
	}
	
	public File getExternalModelHome( String projectName ) {
		return new File( getProjectHome(projectName), "models");
	}
	
	public void copyImage( String imageName, BabarProject source, BabarProject target) throws IOException {
		// Copies the named image from the source project's images directory into the target
		// project's images directory.
		se.belbezo.facilialib.io.util.IOUtil.copyFile( new File( getImagesHome(source.getName()), imageName), getImagesHome(target.getName()));
	}
	
	public void setSaveResults(boolean saveResults) {
		this.saveResults = saveResults;
	}
}
