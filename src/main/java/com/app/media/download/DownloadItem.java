/*
 * Holds the input of one download and the results filled in as it runs. The public constructors
 * pick the path. The page form keeps a resolver and options and leaves mediaUri null until
 * resolution sets it. The media form sets mediaUri to the given URI and has no resolver.
 * Package-private setters let the download manager record state, file name, media URI, file and
 * MIME type. state is volatile, so a thread that reads it sees the latest write.
 */
package com.app.media.download;

import android.net.Uri;

import com.b.a.e.ResolveOptions;
import com.b.a.e.VideoResolver;

import java.io.File;

/**
 * One download: a media URI fetched as is, or a page URI that its resolver turns into one. The
 * file goes to the public folder named by {@link #getFolder()}.
 * States: 0 waiting, 1 resolving, 2 downloading, 4 completed, 5 failed.
 */
public class DownloadItem {
	public static final int STATE_WAITING = 0;
	public static final int STATE_RESOLVING = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_COMPLETED = 4;
	public static final int STATE_FAILED = 5;

	public static String logTag = "Download";
	/**
	 * Source of ids. The constructor increments it under the class lock, so items created at the
	 * same time still get different ids.
	 */
	private static long nextId = 1;

	/**
	 * Chooses the final file: downloadFile is the name picked in the folder, finalFile holds the
	 * fetched bytes.
	 */
	public interface PathResolver {
		/**
		 * The returned file is where the fetched bytes are moved; returning downloadFile keeps the
		 * default unique name.
		 */
		File resolveFile(DownloadItem downloadItem, File downloadFile, File finalFile);
	}

	private final long id;
	private final Uri uri;
	private final String title;
	private final String folder;
	private final ResolveOptions options;
	private final VideoResolver resolver;
	private final Uri referer;
	private String fileName;
	private String kind;
	private PathResolver pathResolver;
	private volatile int state = STATE_WAITING;
	private Uri mediaUri;
	private File file;
	private String mimeType;

	public DownloadItem(Uri pageUri, String title, String folder, ResolveOptions options,
			VideoResolver resolver, Uri referer) {
		this(pageUri, title, folder, null, options, resolver, referer);
	}

	public DownloadItem(Uri mediaUri, String title, String folder, String fileName, Uri referer) {
		this(mediaUri, title, folder, fileName, null, null, referer);
		// mediaUri is set after the shared constructor, so an item made this way is ready to fetch
		// with no resolve step.
		this.mediaUri = mediaUri;
	}

	private DownloadItem(Uri uri, String title, String folder, String fileName,
			ResolveOptions options, VideoResolver resolver, Uri referer) {
		synchronized (DownloadItem.class) {
			this.id = nextId++;
		}
		this.uri = uri;
		this.title = title;
		this.folder = folder;
		this.fileName = fileName;
		this.options = options;
		this.resolver = resolver;
		this.referer = referer;
	}

	public long getId() {
		return id;
	}

	public Uri getUri() {
		return uri;
	}

	public String getTitle() {
		return title;
	}

	public String getFolder() {
		return folder;
	}

	public ResolveOptions getOptions() {
		return options;
	}

	public VideoResolver getResolver() {
		return resolver;
	}

	public Uri getReferer() {
		return referer;
	}

	public String getFileName() {
		return fileName;
	}

	void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Uri getMediaUri() {
		return mediaUri;
	}

	void setMediaUri(Uri mediaUri) {
		this.mediaUri = mediaUri;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public PathResolver getPathResolver() {
		return pathResolver;
	}

	public void setPathResolver(PathResolver pathResolver) {
		this.pathResolver = pathResolver;
	}

	public int getState() {
		return state;
	}

	void setState(int state) {
		this.state = state;
	}

	/**
	 * True only for states 4 and 5; history trimming counts just these.
	 */
	public boolean isFinished() {
		return state == STATE_COMPLETED || state == STATE_FAILED;
	}

	public File getFile() {
		return file;
	}

	void setFile(File file) {
		this.file = file;
	}

	public String getMimeType() {
		return mimeType;
	}

	void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
