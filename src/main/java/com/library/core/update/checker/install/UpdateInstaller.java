/*
 * Runs an update check through UpdateChecker and, when an update is found, shows the checker's
 * dialog and carries out the chosen action. The action is one of: opening a detail URI, passing a
 * download URI to a handler, or downloading the APK with a progress dialog and then launching the
 * package installer. An IDownloadPolicy may adjust PolicyResult, which holds the direct-download
 * flag and the URI handlers, and may supply the Downloader. UpdateCallback links checker events to
 * a RunnableQueue. Its dismissAction is enqueued, and the failed, up-to-date and action-finished
 * paths pass that same Runnable to taskQueue.complete.
 */
package com.library.core.update.checker.install;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.drasator.core.app.RunnableQueue;
import com.library.core.update.UpdateResult;
import com.library.core.update.checker.DialogThemes;
import com.library.core.update.checker.UpdateChecker;
import com.app.core.res.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Helper class to automate the download and installation of new APK versions
 * of applications.
 *
 */
public class UpdateInstaller {
    /**
     * Leaves the computed PolicyResult untouched and returns no downloader, so downloadUpdate
     * falls back to HttpDownloader.
     */
    public static class DefaultPolicy implements IDownloadPolicy {
        @Override
        public void applyPolicy(UpdateInstaller installer, PolicyResult policyResult, UpdateResult result) {
        }
        
        @Override
        public Downloader createDownloader(UpdateInstaller installer, Uri downloadUrl, UpdateResult result) {
            return null;
        }
    }

    /**
     * A policy may edit this. With allowDirectDownload false, the dialog's neutral button opens
     * the detail URI. A null handler selects the default: UriOpener for details, the built-in
     * download for direct downloads.
     */
    public static class PolicyResult {
        public boolean allowDirectDownload;
        public IUriHandler detailHandler;
        public IUriHandler directHandler;

        public PolicyResult() {
        }
    }
    
    public static interface IDownloadPolicy {
        public void applyPolicy(UpdateInstaller installer, PolicyResult policyResult, UpdateResult result);
        public Downloader createDownloader(UpdateInstaller installer, Uri downloadUrl, UpdateResult result);
    }
    
    public static interface IUriHandler {
        public void open(Uri uri, Runnable callback);
    }
    
    /**
     * Starts an ACTION_VIEW activity and then runs the callback at once, without waiting for that
     * activity.
     */
    public static class UriOpener implements IUriHandler {
        private Context context;

        UriOpener(Context context) {
            this.context = context;
        }

        @Override
        public void open(Uri uri, Runnable callback) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            callback.run();
        }
    }

    private IDownloadPolicy policy;

    /**
     * Creates a new installer using the specified policy object, or a default
     * policy if it is null.
     */
    public UpdateInstaller(IDownloadPolicy policy) {
        // Substituting DefaultPolicy means the later policy.applyPolicy and
        // policy.createDownloader calls never hit a null policy.
        this.policy = policy != null ? policy : new DefaultPolicy();
    }
    
    /**
     * Checks for available updates, showing the resulting dialogs through the
     * given queue. If checkNetwork is set, the check itself is queued as well.
     */
    public void checkForUpdate(Context context, RunnableQueue dialogQueue, String appCode,
            String name, boolean checkNetwork) {
        if (dialogQueue == null) {
            dialogQueue = new RunnableQueue();
        }
        UpdateCallback updateCallback = new UpdateCallback(this, dialogQueue);
        // With checkNetwork, the interactive check itself becomes dismissAction and waits in the
        // queue. Otherwise check() starts now, and dismissAction stays null until
        // onUpdateAvailable sets it.
        if (checkNetwork) {
            final UpdateChecker checker = UpdateChecker.create(context, appCode,
                    name, updateCallback);
            updateCallback.dismissAction = new Runnable() {
                @Override
                public void run() {
                    checker.checkInteractively();
                }
            };
            // The same Runnable is later handed to taskQueue.complete. Because it is non-null,
            // onUpdateAvailable shows its dialog at once instead of enqueueing it.
            dialogQueue.enqueue(updateCallback.dismissAction);
        } else {
            UpdateChecker checker = UpdateChecker.create(context, appCode,
                    name, updateCallback);
            checker.check();
        }
    }

    private void downloadUpdate(final Context context, final Uri downloadUrl, final UpdateResult result, final Runnable callback) {
        final File downloadFile = resolveDownloadFile(context, downloadUrl, result);
        // No download location means an error dialog, posted to the main looper, whose dismissal
        // runs the callback.
        if (downloadFile == null) {
            showError(context, true, callback);
            return;
        }

        Downloader download = policy.createDownloader(this, downloadUrl, result);
        if (download == null) {
            download = new HttpDownloader();
        }
        // The downloader returned by the policy wins; HttpDownloader is used only when the policy
        // returns null.
        downloadFile(download, context, downloadUrl, downloadFile, callback);
    }

    private void downloadFile(Downloader download, final Context context, final Uri downloadUrl, final File file, final Runnable callback) {
        final FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            showError(context, true, callback);
            return;
        }

        // Progress dialog ------------------
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.UpdateCheckerEx_preparing));
        // The maximum is 100 so that setProgress takes a percentage directly.
        progressDialog.setMax(100);

        // Await for response, read it and store it in the specified file -----------
        final Downloader.DownloadHandle handle = download.startDownload(downloadUrl, outputStream, new Downloader.DownloadListener() {
            // Starts at -1 so that the first report, at 0 bytes and therefore block 0, updates the
            // message.
            private long lastReportedBlock = -1;

            @Override
            public void onComplete() {
                // The installer is launched before the progress dialog closes and before the
                // callback runs.
                launchInstaller(context, file);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                callback.run();
            }

            @Override
            public void onFailure() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // inBackground is false, so the error dialog is shown on the calling thread
                // without posting.
                showError(context, false, callback);
            }

            @Override
            public void onProgress(long progress, long maxValue) {
                // Throttles updates to one per 4096-byte block: 0 bytes gives block 0 and an
                // update, 3000 stays in block 0 and is skipped, 5000 reaches block 1 and updates.
                long currentBlock = progress / 4096;
                if (lastReportedBlock < currentBlock) {
                    lastReportedBlock = currentBlock;

                    String message;
                    // With a known size, 5000 of 20000 bytes gives (5000 * 100) / 20000 = 25
                    // percent. A size of 0 or less, such as -1 when unknown, gives the
                    // byte-count-only message.
                    if (maxValue > 0) {
                        long percent = (progress * 100) / maxValue;
                        progressDialog.setProgress((int) percent);
                        message = context.getString(R.string.UpdateCheckerEx_progress_determinate,
                                percent, progress, maxValue);
                    } else {
                        message = context.getString(R.string.UpdateCheckerEx_progress_indeterminate,
                                progress);
                    }
                    progressDialog.setMessage(message);
                }
            }
        });

        progressDialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.UpdateCheckerEx_cancel), 
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels the download through the handle, closes the dialog and runs the
                // callback.
                handle.cancel();
                dialog.cancel();
                callback.run();
            }
        });

        progressDialog.setTitle(R.string.UpdateCheckerEx_downloading_dialog_title);
        // A spinner draws no bar, so the percent given to setProgress is not shown; the message
        // carries the figures.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back presses can't close it, so the cancel button or a listener callback ends it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private File resolveDownloadFile(final Context context, final Uri updateUrl, final UpdateResult result) {
        // setup download file -----------------------
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable; the caller turns
        // that null into an error dialog.
        if (downloadDir == null) {
            return null;
        }

        int apkVersionCode = result.getVersionCode();
        // For version code 42 the name is the package name followed by "-v42.apk". The same
        // version maps to the same file, and FileOutputStream truncates it before the next
        // download.
        String filename = context.getApplicationInfo().packageName + "-v" + apkVersionCode + ".apk";
        return new File(downloadDir, filename);
    }

    private void launchInstaller(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file Uri carries the APK MIME type, so ACTION_VIEW opens the package installer for
        // it.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private void showError(final Context context, boolean inBackground, final Runnable callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is built on the calling thread; only show() is posted when inBackground is
        // set.
        final AlertDialog dialog = buildErrorDialog(builder, callback).create();
        
        Runnable show = new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        };
        
        if (inBackground) {
            new Handler(Looper.getMainLooper()).post(show);
        } else {
            show.run();
        }
    }
    
    private AlertDialog.Builder buildErrorDialog(AlertDialog.Builder builder, final Runnable callback) {
        // The OK button has no listener, so the default dismissal closes the dialog and the
        // dismiss listener runs the callback. The dialog can't be cancelled, so OK is the only way
        // out.
        return builder
                .setPositiveButton(R.string.UpdateCheckerEx_ok, null)
                .setMessage(R.string.UpdateCheckerEx_update_error)
                .setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.run();
                    }
                });
    }

    /**
     * Carries state across the checker's callbacks. lastResult keeps the update for
     * onActionSelected, whose parameters don't include it. policyResult keeps the policy decision
     * for dispatchAction.
     */
    private static class UpdateCallback implements UpdateChecker.UpdateCheckListener {
        private final UpdateInstaller owner;
        private final RunnableQueue taskQueue;
        private Runnable dismissAction;
        private UpdateResult lastResult;
        private PolicyResult policyResult;

        UpdateCallback(UpdateInstaller owner, RunnableQueue taskQueue) {
            this.owner = owner;
            this.taskQueue = taskQueue;
        }

        @Override
        public void onCheckFailed(UpdateChecker checker) {
            // Passes dismissAction to the queue's complete(); it is null if no interactive check
            // was queued and no update dialog has been enqueued.
            taskQueue.complete(dismissAction);
        }

        @Override
        public boolean onUpdateAvailable(final UpdateChecker checker, final UpdateResult result) {
            lastResult = result;
            boolean hasDownloadUrl = result.getDownloadUrl() != null;
            boolean hasDetailUrl = result.getDetailUri() != null;

            PolicyResult policy = new PolicyResult();
            // Direct download is allowed unless both URLs exist. A download URL alone gives true,
            // and both URLs give false. applyPolicy may then override the result.
            policy.allowDirectDownload = !hasDownloadUrl || !hasDetailUrl; 
            policy.detailHandler = null;
            policy.directHandler = null;
            owner.policy.applyPolicy(owner, policy, result);
            policyResult = policy;
            
            final Dialog dialog = checker.createDialog(checker.getContext(), DialogThemes.DialogTheme.NoraApp, result);
            
            Runnable showAction;
            // getButton returns the neutral button only after show(). Replacing its View listener
            // makes a click dispatch the Detail action with a no-op callback, so the queue is not
            // completed on that path.
            if (!policyResult.allowDirectDownload) {
                showAction = new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                        ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dispatchAction(checker, result.getDetailUri(), UpdateChecker.UpdateAction.Detail, result, new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        });
                    }
                };
            } else {
                showAction = new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                };
            }
            // A plain check() leaves dismissAction null, so the dialog joins the queue as its own
            // dismissAction. An interactive check already running from the queue shows the dialog
            // at once.
            if (dismissAction == null) {
                dismissAction = showAction;
                taskQueue.enqueue(showAction);
            } else {
                showAction.run();
            }
            return false;
        }

        @Override
        public boolean onActionSelected(UpdateChecker checker, Uri downloadUri, UpdateChecker.UpdateAction action) {
            // The dispatch callback completes the queue entry once the chosen action finishes or
            // is cancelled.
            dispatchAction(checker, downloadUri, action, lastResult, new Runnable() {
                @Override
                public void run() {
                    taskQueue.complete(dismissAction);
                }
            });
            return false;
        }

        @Override
        public void onCheckStarted(UpdateChecker checker) {
        }

        @Override
        public void onUpToDate(UpdateChecker checker) {
            taskQueue.complete(dismissAction);
        }
        
        private void dispatchAction(UpdateChecker checker, Uri downloadUri, 
                UpdateChecker.UpdateAction action, UpdateResult result, Runnable callback) {
            // The Detail action opens downloadUri as passed by the caller, through the policy's
            // handler or a new UriOpener. DirectDownload goes to the policy's handler, or else to
            // the built-in download. Any other action runs the callback at once.
            if (action == UpdateChecker.UpdateAction.Detail) {
            	IUriHandler handler = policyResult.detailHandler;
            	if (handler == null) {
            		handler = new UriOpener(checker.getContext());
            	}
                handler.open(downloadUri, callback);
            } else if (action == UpdateChecker.UpdateAction.DirectDownload) {
            	IUriHandler directHandler = policyResult.directHandler;
            	if (directHandler != null) {
            		directHandler.open(downloadUri, callback);
            	} else {
            		owner.downloadUpdate(checker.getContext(), downloadUri, result, callback);
            	}
            } else {
                callback.run();
            }
        }
    }
}
