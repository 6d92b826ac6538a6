package com.cyvolio.cloud.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * Writes src as the single entry of the zip file.
	 */
	public static void zip(File src, File zip) throws IOException {
		// Replaces any existing file at zip.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		FileInputStream in = new FileInputStream(src);
		try {
			out.putNextEntry(new ZipEntry(src.getName()));
			byte[] buf = new byte[8192];
			// read returns -1 at end of file, which ends the copy.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.closeEntry();
		} finally {
			in.close();
			// Closing writes the zip's trailing directory. Without it the file is not a readable
			// zip.
			out.close();
		}
	}
}
