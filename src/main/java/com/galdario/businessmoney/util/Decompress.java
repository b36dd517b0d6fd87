/*
 * Extracts every entry of the zip at zipFile into the folder location, making folders as it goes,
 * and streams each file entry through an 8 KB buffer. An IOException stops extraction and is
 * logged, and any files already written stay on disk.
 */
package com.galdario.businessmoney.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder.
 */
public class Decompress {

	private String zipFile;
	private String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() {
		try {
			new File(location).mkdirs();
			ZipInputStream zin = new ZipInputStream(new FileInputStream(new File(zipFile)));
			byte[] buffer = new byte[8192];
			ZipEntry ze;
			while ((ze = zin.getNextEntry()) != null) {
				// An entry name can contain subfolders, so the parent folders are made before the
				// file is written.
				File out = new File(location, ze.getName());
				if (ze.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(out);
					int count;
					while ((count = zin.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}
					fout.close();
				}
				zin.closeEntry();
			}
			zin.close();
		} catch (IOException e) {
			Log.e("Decompress", "unzip " + zipFile, e);
		}
	}
}
