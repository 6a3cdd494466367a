/*
 * Holds the description of one app that can call this one: package name, display name, signature,
 * flags and the URLs of its icon, banner and splash-screen images, plus a local folder holding
 * those images. Image lookups take the file name from each URL and resolve it inside that folder,
 * so setDrawablePath has to run before any URI or drawable is requested. A static helper builds
 * either the system launch intent for a package or a view intent aimed at an app store entry.
 */
package de.velravik.maptrip.callingapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.FileUtil;
import de.velravik.util.Util;

import java.io.File;

public class CallingApp {
	private String bannerUrl;
	private String iconUrl;
	private String splashScreenUrl;

	private String appSignature;

	/** folder that stores drawables from server */
	private String resPath;
	private String name;
	protected String packageName = "";
	private boolean hidden = false;
	private boolean isCommercial = false;
	private String headlineBackgroundUrl;
	private boolean mIsWebsite = false;
	private boolean standAlone = false;

	public enum CallingAppImageType {
		ICON,
		BANNER,
		SPLASH_SCREEN
	}

	public String getAppSignature() {
		return appSignature;
	}

	/**
	 * Points at the file in resPath named after the last part of bannerUrl; the file's existence
	 * is not checked.
	 */
	public Uri getBannerUri() {
		return Uri.fromFile(new File(resPath + FileUtil.getFileName(bannerUrl)));
	}

	/**
	 * With checkLaunchActivityExists true the result comes from
	 * PackageManager.getLaunchIntentForPackage and is null when the package has no launch
	 * activity; with false an ACTION_VIEW intent is built whose data is the store prefix from
	 * ResourceManager followed by the package name, which is also put in the PACKAGE extra.
	 */
	public static Intent getCallingAppLaunchIntent(PackageManager pm, final String appPackageName,
			boolean checkLaunchActivityExists) {
		final Intent intent;

		if (checkLaunchActivityExists) {
			intent = pm.getLaunchIntentForPackage(appPackageName);
		} else {
			intent = new Intent();
			// An empty package name yields a bare Intent with no action, data or extra.
			if (!appPackageName.isEmpty()) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(ResourceManager.Instance().getAppStorePrefix() + appPackageName));
				intent.putExtra("PACKAGE", appPackageName);
			}
		}
		return intent;
	}

	/**
	 * Returns null when no URL is set for the type or when the stored file cannot be decoded;
	 * decoding is bounded by the display width and height from SystemManager.
	 */
	public Drawable getImageDrawable(CallingAppImageType imageType, SystemManager systemManager) {
		String imageFileName = getImageUrl(imageType);
		if (imageFileName == null) {
			return null;
		}

		Bitmap bitmap = Util.decodeFile(
				new File(resPath + FileUtil.getFileName(imageFileName)),
				systemManager.getDisplayWidth(), systemManager.getDisplayHeight());
		if (bitmap == null) {
			return null;
		}

		return new BitmapDrawable(bitmap);
	}

	public String getImageUrl(CallingAppImageType imageType) {
		switch (imageType) {
			case ICON:
				return iconUrl;
			case BANNER:
				return bannerUrl;
			case SPLASH_SCREEN:
				return splashScreenUrl;
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public Uri getSplashScreenUri() {
		return Uri.fromFile(new File(resPath + FileUtil.getFileName(splashScreenUrl)));
	}

	public boolean isCommercial() {
		return isCommercial;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isInstalled(SystemManager systemManager) {
		return systemManager.isAppInstalled(packageName);
	}

	public boolean isStandAlone() {
		return standAlone;
	}

	public boolean isWebsite() {
		return mIsWebsite;
	}

	public void setAppSignature(String appSignature) {
		this.appSignature = appSignature;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setImageUrl(CallingAppImageType imageType, String url) {
		switch (imageType) {
			case ICON:
				iconUrl = url;
				break;
			case SPLASH_SCREEN:
				splashScreenUrl = url;
				break;
			case BANNER:
				bannerUrl = url;
				break;
		}
	}

	public void setIsCommercial(boolean isCommercial) {
		this.isCommercial = isCommercial;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setStandAlone(boolean isStandAlone) {
		this.standAlone = isStandAlone;
	}

	public void setWebsite(boolean isWebsite) {
		mIsWebsite = isWebsite;
	}

	/**
	 * Appends a slash when missing so that resPath plus a file name forms a path, e.g. "/res"
	 * becomes "/res/".
	 */
	void setDrawablePath(String path) {
		resPath = path;
		if (!resPath.endsWith("/")) {
			resPath += "/";
		}
	}
}
