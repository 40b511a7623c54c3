/*
 * Turns a DownloadRequest into a DownloadItem. It first tries an extractor registered for the page
 * URI and otherwise downloads the media URI directly, then labels the item by type and attaches a
 * path resolver that may add a file suffix. Subclasses override createDownloadWithExtractor and
 * applyPreferredQuality to change the choice of extractor and the quality hints.
 */
package com.app.media;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.app.media.download.DownloadItem;
import com.b.a.e.ResolveOptions;
import com.b.a.e.VideoResolver;
import com.shared.app.extract.ExtractorRegistry;

import java.io.File;

/**
 * Creates DownloadItem object from DownloadRequests.
 */
public class DownloadBuilder {

	// type 1: movie, 2: document, 3: image
	public static String typeLabel(int type) {
		switch (type) {
		case 1: return "Movie";
		case 3: return "Image";
		case 2: return "Document";
		}
		return "File";
	}
	/**
	 * Documents and unknown types share the Downloads folder; only movies and images get their
	 * own.
	 */
	public static String folderName(int type) {
		switch (type) {
		case 1: return "Movies";
		case 3: return "Pictures";
		}
		return "Downloads";
	}

	private Context context;
	private DownloadRequest request;

	private DownloadBuilder() {
	}

	public DownloadBuilder(Context context, DownloadRequest request) {
		 this.context = context;
		 this.request = request;
	}

	protected Context getContext() {
		return context;
	}

	public DownloadItem buildDownload() {
		int type = request.getType();
		// falls back to a plain download when no extractor handles the page
		DownloadItem result = createDownloadWithExtractor(request);
		if (result == null) {
			result = createPlainDownload(request);
		}
		result.setKind(typeLabel(type));
		result.setPathResolver(new DownloadItem.PathResolver() {
			@Override
			public File resolveFile(DownloadItem downloadItem, File downloadFile, File finalFile) {
				// The type is captured here, so the suffix is decided when the file path is
				// resolved rather than when the item is built.
				return adjustFileSuffix(type, downloadFile, finalFile);
			}
		});
		return result;
	}

	protected DownloadItem createDownloadWithExtractor(DownloadRequest request) {
		Uri url = request.getPageUri();
		String title = request.getTitle();
		String folder = folderName(request.getType());
		Uri referer = request.getMediaUri();
		// Uses an extractor only when a page URI exists and the registry finds one for it, passing
		// the media URI as the referer; otherwise it returns null.
		if (url != null) {
			VideoResolver extractor = ExtractorRegistry.getInstance().findForUri(url);
			if (extractor != null) {
				ResolveOptions options = buildOptions().execute(extractor);
				return new DownloadItem(url, title, folder, options, extractor, referer);
			}
		}
		return null;
	}

	protected DownloadItem createPlainDownload(DownloadRequest request) {
		String title = request.getTitle();
		String folder = folderName(request.getType());
		Uri url = request.getMediaUri();
		// A plain download has null options and no extractor.
		return new DownloadItem(url, title, folder, null, null);
	}

	/**
	 * Appends a file suffix that fits the requested type.
	 */
	protected File adjustFileSuffix(int type, File downloadFile, File finalFile) {
		// Type 0, and files already detected as the requested type, keep their name. Otherwise a
		// document gets .pdf appended and an image gets the suffix detected from finalFile, so
		// photo becomes photo.png when png is detected; an undetected image or any other type
		// keeps its name.
		if (type == 0) {
			// don't do anything here.
		} else if (type == ImageTypeDetector.getMediaType(Uri.fromFile(downloadFile))) {
			// the file already has the requested type.
		} else switch (type) {
		case 2:
			downloadFile = new File(downloadFile.getParentFile(), downloadFile.getName() + ".pdf");
			break;
		case 3:
			String suffix = ImageTypeDetector.detectFileFormat(finalFile);
			if (suffix == null) {
				Log.i(MultiClipApplication.TAG, "no appropriate suffix found for " + downloadFile.getName());
				break;
			}
			downloadFile = new File(downloadFile.getParentFile(), downloadFile.getName() + "." + suffix);
			break;
		}
		return downloadFile;
	}

	protected boolean isHqVideoPreferred() {
		return PreferenceManager.getDefaultSharedPreferences(context)
			.getBoolean("downloadHQVideos", true);
	}

	private RequestBuilder buildOptions() {
		RequestBuilder requestBuilder = new RequestBuilder();
		applyPreferredQuality(requestBuilder);
		return requestBuilder;
	}

	/**
	 * The preference order for vimeo.preferredQuality follows the HQ setting, which counts as true
	 * when unset.
	 */
	protected void applyPreferredQuality(RequestBuilder builder) {
		if (isHqVideoPreferred()) {
			builder.addParam("vimeo.preferredQuality", "hd,sd,mobile");
		} else {
			builder.addParam("vimeo.preferredQuality", "sd,mobile,hd");
		}
	}
}
