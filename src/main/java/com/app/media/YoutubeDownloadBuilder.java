/*
 * Builds downloads like DownloadBuilder, but for movie requests whose site name is youtube, with
 * the HQ preference on, it uses the registry's youtube extractor, or a new one, with a fixed
 * preferred format list. Other requests go to the base extractor lookup, where
 * applyPreferredQuality adds a format list chosen by the HQ setting ahead of the base quality
 * parameter.
 */
package com.app.media;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.app.media.download.DownloadItem;
import com.b.a.e.ResolveOptions;
import com.b.a.e.VideoResolver;
import com.shared.app.extract.ExtractorRegistry;
import com.shared.app.extract.YoutubeExtractor;

public class YoutubeDownloadBuilder extends DownloadBuilder {

	public YoutubeDownloadBuilder(Context context, DownloadRequest request) {
		super(context, request);
	}

	@Override
	protected DownloadItem createDownloadWithExtractor(DownloadRequest request) {
		Uri url = request.getPageUri();
		String title = request.getTitle();
		String folder = DownloadBuilder.folderName(request.getType());
		Uri referer = request.getMediaUri();
		if (url != null) {
			// A null format string, which any failed condition produces, sends the request on to
			// the base lookup.
			String formatNumbers = youtubeFormatsFor(getContext(), request);
			if (!TextUtils.isEmpty(formatNumbers)) {
				VideoResolver extractor = ExtractorRegistry.getInstance().findByName("youtube");
				if (extractor == null) {
					extractor = new YoutubeExtractor();
				}
				ResolveOptions options = new RequestBuilder()
					.addParam("youtube_pref_fmts", formatNumbers)
					.execute(extractor);
				return new DownloadItem(url, title, folder, options, extractor, referer);
			}
		}
		return super.createDownloadWithExtractor(request);
	}

	private String youtubeFormatsFor(Context context, DownloadRequest request) {
		if ("youtube".equals(request.getSiteName()) && 1 == request.getType()
			&& PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("downloadHQVideos", true)) {
			return "37,22,18,36,17";
		}
		return null;
	}

	@Override
	protected void applyPreferredQuality(RequestBuilder builder) {
		if (isHqVideoPreferred()) {
			// Both lists hold the same entries in different orders, chosen by the HQ setting.
			builder.addParam("youtube_pref_fmts", "37,22,18,36,17");
		} else {
			builder.addParam("youtube_pref_fmts", "18,36,17,22,37");
		}
		// super then adds the vimeo parameter, so both parameters end up in the options.
		super.applyPreferredQuality(builder);
	}
	
}
