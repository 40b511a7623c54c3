package com.app.media.download;

/**
 * Names the source that videos added to the library are recorded under.
 */
public class ImportRegistry {
	/**
	 * Created eagerly; the source is fixed, so every import records the same one.
	 */
	private static final ImportRegistry instance = new ImportRegistry();

	private final String importSource = "download";

	public static ImportRegistry getInstance() {
		return instance;
	}

	public String getImportSource() {
		return importSource;
	}
}
