package com.wellavio.texaspoker.utils;

import android.content.Context;
import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cache of the config tables in the app's files directory, one file per table key (QUrlData).
 * ResourceUtils.updateVersion wipes it when the resource version or config id changes.
 */
public class FileUtil {
	private static final String TAG = "FileUtil";
	private static FileUtil sInstance;

	public static FileUtil instance() {
		if (sInstance == null) {
			sInstance = new FileUtil();
		}
		return sInstance;
	}

	private File getDir() {
		Context context = TexaspokerApplication.getAppContext();
		return context.getFilesDir();
	}

	private File getFile(String name) {
		return new File(getDir(), name);
	}

	public boolean existsFile(String name) {
		File file = getFile(name);
		return file.isFile() && file.length() > 0;
	}

	/** Returns the file's text, or "" when it cannot be read. */
	public String readFile(String name) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(getFile(name));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.w(TAG, "readFile " + name + ": " + e);
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void writeFile(String name, String content) {
		if (content == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFile(name));
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.w(TAG, "writeFile " + name + ": " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Number of cached files. */
	public int getFileCount() {
		File[] files = getDir().listFiles();
		int count = 0;
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					count++;
				}
			}
		}
		Log.v(TAG, "cached files: " + count);
		return count;
	}

	/** Deletes every cached file (config tables and saved resource images). */
	public void deleteAllFile() {
		File[] files = getDir().listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && !f.delete()) {
					Log.w(TAG, "could not delete " + f);
				}
			}
		}
	}
}
