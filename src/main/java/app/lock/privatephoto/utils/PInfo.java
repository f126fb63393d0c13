/*
 * Mutable holder for an app's name, icon, package name and a boolean status, with unchecked
 * getters and setters.
 */
package app.lock.privatephoto.utils;

import android.graphics.drawable.Drawable;

public class PInfo {

	private String appName;
	private Drawable icon;
	private String packageName;
	/**
	 * Starts false, and the other fields null, until their setters run.
	 */
	private boolean status;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
