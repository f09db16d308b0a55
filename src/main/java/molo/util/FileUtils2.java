package molo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File system helpers that work on plain paths.
 */
public final class FileUtils2 {

	public static boolean exists2(String path) {
		return new File(path).exists();
	}

	public static boolean makeDirs(String path) {
		// False both on failure and when the folder already exists.
		return new File(path).mkdirs();
	}

	public static boolean delete2(String path) {
		// Returns false on a folder that still has content. deleteRecursive handles that case.
		return new File(path).delete();
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteRecursive(File file) {
		// Null for a plain file or an unreadable folder, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		// Runs after the children, since a folder can only be deleted once it is empty.
		file.delete();
	}

	/**
	 * Copies source over target, creating the target's folder when it is missing.
	 */
	public static void copyFile(File source, File target) throws IOException {
		// The mkdirs result is ignored. A missing folder shows up as an exception from the output
		// stream.
		if (target.getParentFile() != null) target.getParentFile().mkdirs();
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				// The nested finally blocks close both streams even when the copy throws.
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Writes data to path, replacing the file; returns false when it can't be written.
	 */
	public static boolean writeBytes(String path, byte[] data) {
		try {
			File file = new File(path);
			// The mkdirs result is ignored. A failure surfaces as the IOException below.
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The whole file, or null when it can't be read.
	 */
	public static byte[] readFile(String path) {
		File file = new File(path);
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// Sized from the length when the file is opened. A file that grows meanwhile is
				// cut at that size.
				byte[] data = new byte[(int) file.length()];
				int offset = 0;
				int n;
				// read may return fewer bytes than asked, so it loops until the buffer is full or
				// the file ends. On an early end the tail stays zero.
				while (offset < data.length && (n = in.read(data, offset, data.length - offset)) != -1) {
					offset += n;
				}
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A missing file also gives null, through FileNotFoundException.
			return null;
		}
	}
}
