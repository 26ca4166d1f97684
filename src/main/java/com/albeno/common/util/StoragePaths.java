/*
 * Fixed paths under the external storage root: a base directory with log, cache and image
 * subdirectories, and a crash directory inside log. They are computed once when the class loads,
 * and nothing here creates the directories.
 */
package com.albeno.common.util;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
	public static final String baseDir      = Environment.getExternalStorageDirectory().getPath() + File.separator + "acmevision";
	public static final String logDir       = baseDir + File.separator + "log";
	public static final String crashDir     = logDir + File.separator + "crash";
	public static final String cacheDir     = baseDir + File.separator + "cache";
	public static final String imageDir     = baseDir + File.separator + "image";
}
