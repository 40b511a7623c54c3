/*
 * Classifies media in two unrelated ways. getMediaType maps the extension of a Uri's last path
 * segment to an integer code. detectFileFormat opens a file, reads its leading bytes and checks
 * them against per-format signature prefixes to name an image format. The two paths share no
 * state; the public extension lists are the only static data, and only getMediaType reads them.
 */
package com.app.media;

import android.net.Uri;

import com.shared.core.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ImageTypeDetector
{

	/**
	 * Entries are lowercase and contains is case-sensitive, so an extension such as "PNG" does not
	 * match here.
	 */
	public static List<String> imageExtensions = Arrays.asList("tiff", "", "gif", "jpeg", "jpg", "png", "bmp");
	public static List<String> blankExtensions = Arrays.asList("", "", "", "", "", "", "");

	/*
	 * Returns 2 for "pdf", 1 if the extension is in blankExtensions,
	 * 3 if it is in imageExtensions, otherwise 0.
	 */
	public static int getMediaType(Uri uri)
	{
		int result = 0;
		String filePath = uri.getLastPathSegment();
		if (filePath != null)
		{
			int dotIndex = filePath.lastIndexOf('.');
			// A result greater than zero skips names with no dot (index -1) and names that start
			// with their only dot, so ".png" has index 0 and stays 0.
			if (dotIndex > 0)
			{
				String extension = filePath.substring(dotIndex + 1);
				// The pdf test runs first and blankExtensions is checked before imageExtensions,
				// so an extension in both lists yields 1; for example "scan.jpg" gives extension
				// "jpg" and result 3.
				if ("pdf".equals(extension))
				{
					result = 2;
				} else if (blankExtensions.contains(extension))
				{
					result = 1;
				} else if (imageExtensions.contains(extension))
				{
					result = 3;
				}
			}
		}
		return result;
	}

	private static boolean matchesPrefix(byte[] bytes, byte[] prefix)
	{
		boolean match = false;
		// A buffer shorter than the prefix never matches; otherwise each prefix byte is compared
		// at the same index, and the first mismatch ends the loop.
		if (bytes.length >= prefix.length)
		{
			match = true;
			int len = prefix.length;
			for (int i = 0; i < len; i++)
			{
				byte b = prefix[i];
				if (bytes[i] != b)
				{
					match = false;
					break;
				}
			}
		}
		return match;
	}

	private static String detectImageFormat(byte[] bytes)
	{
		String imageFormat = null;
		byte[] jpgPrefix = {};
		byte[] pngPrefix = {};
		byte[] tifPrefix = {};
		byte[] tifPrefix2 = {};
		byte[] gifPrefix = {};
		byte[] bmpPrefix = {};
		// The tests run in this order and the first match wins; null means no signature matched.
		if (matchesPrefix(bytes, jpgPrefix))
		{
			imageFormat = "jpg";
		} else if (matchesPrefix(bytes, pngPrefix))
		{
			imageFormat = "png";
		} else if (matchesPrefix(bytes, tifPrefix) || matchesPrefix(bytes, tifPrefix2))
		{
			imageFormat = "tiff";
		} else if (matchesPrefix(bytes, gifPrefix))
		{
			imageFormat = "gif";
		} else if (matchesPrefix(bytes, bmpPrefix))
		{
			imageFormat = "bmp";
		}
		return imageFormat;
	}

	public static String detectFileFormat(final File file)
	{
		FileInputStream is;
		try
		{
			is = new FileInputStream(file);
		} catch (FileNotFoundException e)
		{
			// A file that cannot be opened yields null, the same result as an unrecognized format.
			return null;
		}
		// Only the first 8 bytes are requested, so no signature longer than that can match in
		// detectImageFormat.
		byte[] bytes = StreamUtils.readBytes(is, 8L);
		try
		{
			// A failure to close is ignored because the bytes have already been read.
			is.close();
		} catch (IOException ignored)
		{
		}
		return detectImageFormat(bytes);
	}
}
