package com.albeno.common.util;

import java.io.File;

/**
 * Folder helpers.
 */
public class FileUtils2 {

	/**
	 * Creates the folder and its missing parents; an existing folder is left as it is.
	 */
	public static boolean createDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
