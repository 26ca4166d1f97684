/*
 * Unpacks every entry of a zip archive under an output directory and reports a top-level folder
 * name. extractZip walks the entries in archive order, creating directories for folder entries and
 * for the parents of files, and copies file contents; every target path goes through
 * resolveInside, which rejects names that land outside the output directory. Any IO error ends
 * extraction with a new IOException carrying the cause's text.
 */
package com.albeno.yowo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压缩工具类
 */
public class ZipExtractor {

	/**
	 * 解压zip等压缩文件<br>
	 * 
	 * @param filePath
	 *            待解压缩的文件路径
	 * @param outDir
	 *            解压缩到某个目录下面
	 * @return 最后一个条目名称中第一个“/”之前的部分
	 */
	public static String extractZip(String filePath, String outDir) throws IOException{
			String outFileName = "";
			File out = null;
			ZipFile zipFile = null;
			FileOutputStream fos = null;
			InputStream in = null;
			byte[] byteArr = new byte[1024];
			int c;
			ZipEntry entry;
			try {
				zipFile = new ZipFile(filePath);
				Enumeration<?> entries = zipFile.entries();
				new File(outDir).mkdirs();

				while (entries.hasMoreElements()) {
					entry = (ZipEntry) entries.nextElement();
					outFileName = entry.getName();

					try {
						if (entry.isDirectory()) {
							String dirName = entry.getName();
							// Directory entry names end with a separator, so pack/ becomes pack.
							dirName = dirName.substring(0, dirName.length() - 1);
							resolveInside(outDir, dirName).mkdirs();
						} else {
							// Parents are created for both backslash and slash separators, since
							// entry names may use either.
							if (outFileName.lastIndexOf("\\") != -1) {
								resolveInside(outDir, outFileName.substring(0, outFileName.lastIndexOf("\\")))
										.mkdirs();
							}
							if (outFileName.lastIndexOf("/") != -1) {
								resolveInside(outDir, outFileName.substring(0, outFileName.lastIndexOf("/")))
										.mkdirs();
							}
							// The streams opened here are closed in this entry's finally block, so
							// each file is finished before the next entry starts.
							out = resolveInside(outDir, entry.getName());
							in = zipFile.getInputStream(entry);
							fos = new FileOutputStream(out);

							while ((c = in.read(byteArr)) != -1) {
								fos.write(byteArr, 0, c);
							}
							fos.flush();
							
						}
					} catch (IOException e) {
						e.printStackTrace();
						throw new IOException("解压失败：" + e.toString());
					} finally {
						if(null != in){
							try{
								in.close();
							}catch(IOException ioe){
							}
						}
						if(null != fos){
							try{
								fos.close();
							}catch(IOException ioe){
							}
						}
					}

				}

			} catch (IOException e) {
				e.printStackTrace();
				throw new IOException("解压失败：" + e.toString());
			} finally {
				if(zipFile != null){
					try {
						zipFile.close();
					} catch (IOException e) {
						
					}
				}
			}
			// Takes the text before the first "/" of the last entry name, e.g. "pack/a.png" gives
			// "pack"; an empty archive or a last name without "/" gives "".
			String fileName = outFileName.substring(0, Math.max(0, outFileName.indexOf("/")));
			return fileName;
	}

	/**
	 * 将条目名称解析为解压目录下的文件，名称指向目录之外时抛出异常
	 */
	private static File resolveInside(String outDir, String name) throws IOException {
		// Both paths are canonicalized, so . and .. segments are resolved before the prefix test;
		// e.g. outDir /data/x with name ../y resolves to /data/y and throws. The trailing
		// separator on the prefix stops a sibling such as /data/xy from passing as inside /data/x.
		String basePath = new File(outDir + File.separator).getCanonicalPath();
		File target = new File(outDir + File.separator + name);
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("非法的条目路径：" + name);
		}
		return target;
	}
}
