package com.shared.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /** Reads at most maxBytes from the stream; a read failure ends the data early. */
    public static byte[] readBytes(InputStream in, long maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            int n;
            while (out.size() < maxBytes
                    && (n = in.read(buf, 0, (int) Math.min(buf.length, maxBytes - out.size()))) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // keep what was read
        }
        return out.toByteArray();
    }
}
