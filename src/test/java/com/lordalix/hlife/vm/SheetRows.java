package com.lordalix.hlife.vm;

import com.lordalix.hlife.stubs.SheetServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/** Test support: puts a row into a worksheet of the stand-in's data folder (its tab-separated file). */
public class SheetRows {
	/**
	 * Reads SheetServer's private "dir" field and appends one tab-joined line to every file in the
	 * book's folder ending in "-<title>.tsv". Cells must hold no tab or newline. Call addSheet
	 * first: with no match nothing is written.
	 */
	public static void add(SheetServer pServer, String pBook, String pTitle, String... pCells) throws Exception {
		Field lDir = SheetServer.class.getDeclaredField("dir");
		lDir.setAccessible(true);
		for (File lFile : new File((File) lDir.get(pServer), pBook).listFiles())
			if (lFile.getName().endsWith("-" + pTitle + ".tsv"))
				Files.write(lFile.toPath(), (String.join("\t", pCells) + "\n").getBytes(StandardCharsets.UTF_8),
						StandardOpenOption.APPEND);
	}
}
