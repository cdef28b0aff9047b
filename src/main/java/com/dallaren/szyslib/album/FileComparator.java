/*
 * Orders files newest first by last-modified time, and equal times compare as 0.
 */
package com.dallaren.szyslib.album;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {
	@Override
	public int compare(File file1, File file2) {
		return file1.lastModified() == file2.lastModified() ? 0 : file1
				.lastModified() > file2.lastModified() ? -1 : 1;
	}
}
