package com.library.core.update.checker;

/**
 * Themes the update dialog can be built with.
 */
public class DialogThemes {
    public enum DialogTheme {
        /**
         * The platform's light alert-dialog theme; its id goes to AlertDialog.Builder in
         * createDialog.
         */
        NoraApp(android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

        /**
         * Package-private so that createDialog can read the id.
         */
        final int themeResId;

        DialogTheme(int themeResId) {
            this.themeResId = themeResId;
        }
    }
}
