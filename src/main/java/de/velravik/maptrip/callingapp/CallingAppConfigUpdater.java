/*
 * Downloads the calling-app configuration file and, separately, the images it names.
 * updateConfigFile fetches the config to a fixed destination and forwards success or failure to an
 * IDownloadResult. loadResources starts a worker thread that walks every calling app and then both
 * splash screens, fetching images one after another through a single DownloadTask whose start is
 * posted to the main looper while the worker polls for completion. Version strings are saved after
 * each successful image, and the caller is notified on the main thread only if no attempted
 * download failed.
 */
package de.velravik.maptrip.callingapp;

import android.os.Handler;
import android.os.Looper;

import de.velravik.http.DownloadListener;
import de.velravik.http.DownloadTask;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.FileUtil;

import timber.log.Timber;

public class CallingAppConfigUpdater {
	/**
	 * Each download is written to its target name plus this suffix and only moved on success; a
	 * failed transfer deletes the suffixed file and leaves the target untouched.
	 */
	private final String DOWNLOADED_CONFIG_SUFFIX = "_new";
	private final String TAG = "CallingAppConfigUpdater";

	/**
	 * Keys in AppSettingsManager holding the splash-screen versions last downloaded successfully.
	 */
	private final static String SettingsSplashScreenNormalVersion = "CallingApp_SplashScreenNormalVersion";
	private final static String SettingsSplashScreenMultipleVersion = "CallingApp_SplashScreenMultipleVersion";

	private String configDestFile;
	private String downloadConfigUrl;

	public CallingAppConfigUpdater(String downloadConfigUrl, String configDestFile) {
		this.downloadConfigUrl = downloadConfigUrl;
		this.configDestFile = configDestFile;
	}

	/** loads calling app images to downloadPath*/
	public void loadResources(CallingAppConfig callingAppConfig, String downloadPath, IDownloadResult callback) {
		new ResourceLoaderThread(downloadPath, callingAppConfig, callback).execute((Void) null);
	}

	/**
	 * Start and progress events are ignored; only error and finish reach the listener.
	 */
	public void updateConfigFile(final IDownloadResult listener) {
		final String destFile = configDestFile;
		new DownloadTask(new DownloadListener() {
			@Override
			public void downloadStarted() {
			}

			@Override
			public void downloadProgress(long progress, long total) {
			}

			@Override
			public void downloadError(int code, Object obj) {
				listener.onDownloadError();
			}

			@Override
			public void downloadFinished(String filename, Object obj) {
				listener.onDownloadFinished();
			}

		}).startDownload(null, downloadConfigUrl, destFile);
	}

	/**
	 * Acts as the DownloadListener of its own downloader; execute starts the worker thread, and
	 * the volatile flags carry callback results to that thread.
	 */
	private class ResourceLoaderThread implements DownloadListener {
		private String downloadPath;
		CallingAppConfig newConfig = null;
		/**
		 * Cleared by any failed download and never set back, so it decides whether the final
		 * callback is posted.
		 */
		private boolean isAllDownloadsSuccessfull = true;
		private volatile boolean downloadFinished;
		private volatile boolean downloadError;
		private DownloadTask downloader;
		private IDownloadResult downloadFinishedCallback;

		public ResourceLoaderThread(String downloadPath, CallingAppConfig callingAppConfig, IDownloadResult finishedCallback) {
			this.downloadPath = downloadPath;
			this.downloader = new DownloadTask(this);
			this.newConfig = callingAppConfig;
			this.downloadFinishedCallback = finishedCallback;
		}

		public void downloadError(int code, Object obj) {
			this.downloadError = true;
			this.downloadFinished = true;
		}

		public void downloadFinished(String filename, Object obj) {
			this.downloadError = false;
			this.downloadFinished = true;
		}

		public void downloadProgress(long progress, long total) {

		}

		public void downloadStarted() {
		}

		public void execute(Void... params) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Thread.currentThread().setName("ResourceLoader ");
					// A version is saved only after its image downloaded, so a failed image keeps
					// its previously saved version.
					for (CallingAppVersion callingApp : newConfig.getCallingAppList()) {
						if (downloadImage(callingApp.getUpdateUrl(CallingApp.CallingAppImageType.ICON))) {
							callingApp.saveVersion(CallingApp.CallingAppImageType.ICON);
						}

						if (downloadImage(callingApp.getUpdateUrl(CallingApp.CallingAppImageType.BANNER))) {
							callingApp.saveVersion(CallingApp.CallingAppImageType.BANNER);
						}

						if (downloadImage(callingApp.getUpdateUrl(CallingApp.CallingAppImageType.SPLASH_SCREEN))) {
							callingApp.saveVersion(CallingApp.CallingAppImageType.SPLASH_SCREEN);
						}
					}
					// load splash screens
					if (!newConfig.getSplashScreenNormalVersion().equals(AppSettingsManager.Instance().getString(SettingsSplashScreenNormalVersion))) {
						if (downloadImage(newConfig.getSplashScreenNormal())) {
							AppSettingsManager.Instance().setString(SettingsSplashScreenNormalVersion, newConfig.getSplashScreenNormalVersion());
						}
					}
					if (!newConfig.getSplashScreenMultipleVersion().equals(AppSettingsManager.Instance().getString(SettingsSplashScreenMultipleVersion))) {
						if (downloadImage(newConfig.getSplashScreenMultiple())) {
							AppSettingsManager.Instance().setString(SettingsSplashScreenMultipleVersion, newConfig.getSplashScreenMultipleVersion());
						}
					}

					// When any download failed, nothing is posted, neither finish nor error.
					if (isAllDownloadsSuccessfull) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (downloadFinishedCallback != null) {
									downloadFinishedCallback.onDownloadFinished();
								}
							}
						});
					}
				}
			}).start();
		}

		/**
		 * Must run off the main thread: the start is posted to the main looper and this method
		 * then sleeps in 10 ms steps until a callback sets downloadFinished, which could not
		 * happen if the main thread were blocked here. A null URL returns false without marking
		 * the run as failed.
		 */
		private boolean downloadImage(final String url) {
			if (url == null) {
				return false;
			}
			// Reset before posting, otherwise the true left by the previous download would end the
			// wait at once.
			downloadFinished = false;
			final String destFile = downloadPath + "/" + FileUtil.getFileName(url);

			Handler h = new Handler(Looper.getMainLooper());
			h.post(new Runnable() {
				@Override
				public void run() {
					downloader.startDownload(null, url, destFile + DOWNLOADED_CONFIG_SUFFIX);
					Timber.d("download res: " + url);
				}
			});

			while (!downloadFinished) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}

			if (!downloadError) {
				Timber.d("download ok");
				// download ok -> rename
				FileUtil.moveFile(destFile, destFile + DOWNLOADED_CONFIG_SUFFIX);
				return true;
			} else {
				isAllDownloadsSuccessfull = false;
				FileUtil.deleteFile(destFile + DOWNLOADED_CONFIG_SUFFIX);
				return false;
			}
		}
	}

	public interface IDownloadResult {
		public abstract void onDownloadFinished();

		public abstract void onDownloadError();
	}
}
