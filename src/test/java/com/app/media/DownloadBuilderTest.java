/*
 * Checks the final file name that a built download's path resolver gives a fetched file, for each
 * request type. finalName builds a DownloadItem for a fixed URL with the given type, then asks for
 * the name of a target in the cache directory. A plain Application is configured, so the app's own
 * Application class is not created.
 */
package com.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.app.media.download.DownloadItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadBuilderTest {

    /** The name the item's path resolver gives a fetched file, for a download of the given type. */
    private String finalName(int type, String name, File fetched) {
        DownloadItem item = new DownloadBuilder(RuntimeEnvironment.getApplication(),
                new DownloadRequest(null, Uri.parse("http://example.com/f"), "t", type, null)).buildDownload();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        return item.getPathResolver().resolveFile(item, new File(dir, name), fetched).getName();
    }

    @Test
    public void suffixFollowsRequestedType() throws Exception {
        // Nine bytes are written so the resolver has content to examine.
        File fetched = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fetched.part");
        FileOutputStream out = new FileOutputStream(fetched);
        out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9});
        out.close();
        File missing = new File(fetched.getParentFile(), "missing.part");

        // Type 2 adds .pdf, and does not add it twice when the name already ends in it.
        assertEquals("clip.pdf", finalName(2, "clip", fetched));
        assertEquals("clip.pdf", finalName(2, "clip.pdf", fetched));
        // Type 1 keeps an .mp4 name, and type 0 keeps the name unchanged.
        assertEquals("x1.mp4", finalName(1, "x1.mp4", fetched));
        assertEquals("any", finalName(0, "any", fetched));
        // A picture gets the suffix detected from its bytes; with nothing to read it keeps its name.
        String picture = finalName(3, "pic", fetched);
        // Asserts only that a suffix of at least one character was added; the name itself is the
        // failure message.
        assertTrue(picture, picture.startsWith("pic.") && picture.length() > 4);
        assertEquals("pic", finalName(3, "pic", missing));
    }
}
