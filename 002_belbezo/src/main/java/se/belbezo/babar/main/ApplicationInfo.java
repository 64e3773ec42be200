/*
 * Holds process-wide startup flags and an optional file name as static fields, shared by every
 * caller through static getters and setters. readCommandLineArguments sets most flags from whether
 * a marker appears anywhere in the argument array. -file and -lib instead take the argument that
 * follows them. The -lib value is pushed into Resources as the application directory.
 */
package se.belbezo.babar.main;

import java.io.File;
import java.util.Arrays;

import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.ArrayUtil;

public class ApplicationInfo {

	/**
	 * True if -demo passed as argument
	 */
	static boolean demo;

	/**
	 * No command-line flag sets this; only setAnalysis changes it.
	 */
	static boolean analysis;

	/**
	 * True if -debug passed as argument
	 */
	static boolean debug;

	/**
	 * True if -uninstall passed as argument
	 */
	static boolean uninstall;

	/**
	 * True if running the player version.
	 */
	static boolean player;

	/**
	 * Unlike the other flags this starts true, and no argument parsing touches it; only setFluffy
	 * changes it.
	 */
	static boolean fluffy = true;

	/**
	 * Stays null unless -file is followed by a value or setFileName is called.
	 */
	static String fileName;

	/**
	 * Set only through setBatch; no command-line flag reads into it.
	 */
	static boolean batch;

	/**
	 * Starts false and is set only by the -belbezoTest flag or its setter.
	 */
	static boolean belbezoTest = false;

	/**
	 * Set only from the -posiva flag, because its setter is private.
	 */
	static boolean posiva;

	public static boolean isBelbezoTest() {
		return belbezoTest;
	}

	public static void setBelbezoTest(boolean belbezoTest) {
		ApplicationInfo.belbezoTest = belbezoTest;
	}

	public static boolean isBatch() {
		return batch;
	}

	public static void setBatch(boolean batch) {
		ApplicationInfo.batch = batch;
	}

	public static boolean isAnalysis() {
		return analysis;
	}

	public static void setAnalysis(boolean analysis) {
		ApplicationInfo.analysis = analysis;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean debug) {
		ApplicationInfo.debug = debug;
	}

	public static boolean isDemo() {
		return demo;
	}

	public static void setDemo(boolean demo) {
		ApplicationInfo.demo = demo;
	}

	public static boolean isUninstall() {
		return uninstall;
	}

	public static void setUninstall(boolean uninstall) {
		ApplicationInfo.uninstall = uninstall;
	}

	public static boolean isPlayer() {
		return player;
	}

	public static void setPlayer(boolean player) {
		ApplicationInfo.player = player;
	}

	public static String getFileName() {
		return fileName;
	}

	public static void setFileName(String fileName) {
		ApplicationInfo.fileName = fileName;
	}

	/**
	 * Each call overwrites all six presence flags, so a flag set earlier by a setter is reset to
	 * false when its marker is absent.
	 */
	public static void readCommandLineArguments(String args[]) {
		System.out.println("Arguments:" + Arrays.toString(args));

		setPosiva(ArrayUtil.find(args, "-posiva") != -1);
		setDemo(ArrayUtil.find(args, "-demo") != -1);
		setDebug(ArrayUtil.find(args, "-debug") != -1);
		setBelbezoTest(ArrayUtil.find(args, "-belbezoTest") != -1);
		setUninstall(ArrayUtil.find(args, "-uninstall") != -1);
		setPlayer(ArrayUtil.find(args, "-player") != -1);

		int fileIndex = ArrayUtil.find(args, "-file");
		// The length check skips a trailing -file that has no value; for example {"-file",
		// "a.bap"} gives index 0, length 2 > 1, and the file name becomes "a.bap".
		if (fileIndex != -1 && args.length > fileIndex + 1) {
			setFileName(args[fileIndex + 1]);
		}

		// The same bounds rule applies here. The two printouts show the working directory before
		// the application directory is replaced.
		int libIndex = ArrayUtil.find(args, "-lib");
		if (libIndex != -1 && args.length > libIndex + 1) {
			System.out.println(System.getProperty("user.dir"));
			System.out.println(new File(".").getAbsolutePath());
			String libPath = args[libIndex + 1];
			Resources.setApplicationDir(new File(libPath));
		}
	}

	public static boolean isFluffy() {
		return fluffy;
	}

	public static void setFluffy(boolean fluffy) {
		ApplicationInfo.fluffy = fluffy;
	}

	private static void setPosiva(boolean posiva) {
		ApplicationInfo.posiva = posiva;
		
	}

	public static boolean isPosiva() {
		return posiva;
	}

}
