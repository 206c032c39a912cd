package com.lantara.accelerator.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FilesManager {
	
	
	// buffer size used while unzipping
	  final static int BUFFER = 1000; 
	
	public static void createWorkSpace(String workSpaceName){
		File file= new File(workSpaceName);
		createDir(file);
	}

	/**
	 * unzips the content of the input stream to the output Dir
	 * @param in - input stream
	 * @param outputDir
	 */
	public static void unzipArchive(InputStream in, File outputDir) throws IOException{
		// A damaged archive or a file that cannot be written is passed on to the caller. The
		// streams are closed either way, the caller's as well, so the caller must not reuse it.
		try (ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(in))) {
			ZipEntry entry;
			while((entry = zipStream.getNextEntry()) != null){
				System.out.println("......unzipping " +entry);
				unzipEntry(zipStream, entry, outputDir);
			}
		}
	}
	
	private static void createDir(File dir){
		// mkdirs returns false when the directory already exists, so the method only throws if the
		// directory is still missing afterwards. Calling it again for an existing directory is
		// harmless.
		if (!dir.mkdirs()) {
			if (!dir.exists()) {
				throw new RuntimeException("Can not create dir " + dir);
			}
		}
	}
	
	private static void unzipEntry(ZipInputStream zipStream, ZipEntry entry, File outputDir) throws IOException{
			if (entry.isDirectory()) {
				createDir(new File(outputDir, entry.getName()));
				return;
			}

			File outputFile = new File(outputDir, entry.getName());
			// Archives may list files without separate directory entries, so parent folders are
			// created on demand.
			if (!outputFile.getParentFile().exists()) {
				createDir(outputFile.getParentFile());
			}

			try (FileOutputStream fos = new FileOutputStream(outputFile);
					BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER)) {
				byte data[] = new byte[BUFFER];
				int count;
				
				// read returns how many bytes it filled, so only that many are written. The last
				// chunk is often shorter than BUFFER.
				while ((count = zipStream.read(data, 0, BUFFER)) != -1) {
					dest.write(data, 0, count);
				}
				dest.flush();
			}
	}


}
