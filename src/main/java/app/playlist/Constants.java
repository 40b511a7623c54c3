package app.playlist;

/**
 * Shared settings; IMAGE_CACHE_SIZE is 4 * 1024 * 1024 = 4194304 bytes.
 */
public class Constants {

    /** Size in bytes of the in-memory bitmap cache of one image loader. */
    public static final int IMAGE_CACHE_SIZE = 4 * 1024 * 1024;
}
