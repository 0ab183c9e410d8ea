package androidx.core.app;

/**
 * Common base of the app's background services (ConnectionPushDataToSever, DownloadService,
 * DownloadContentService, HTML5TrainingZipDownloadService and NotificationService). Each subclass enqueues its work with the inherited
 * enqueueWork(Context, Class, int, Intent) under its own job id and handles it in
 * onHandleWork(Intent), which JobIntentService runs on a background thread, one intent after
 * another. The manifest declares every subclass with the BIND_JOB_SERVICE permission.
 */
public abstract class MyJobIntentService extends JobIntentService {
}
