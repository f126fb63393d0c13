/*
 * One immutable unlock record, a package name and a time, as DataBase stores and returns it.
 */
package app.lock.privatephoto.database;

public class HistoryData {

	private final String packageName;
	private final long time;

	public HistoryData(String packageName, long time) {
		this.packageName = packageName;
		this.time = time;
	}

	public String getPackageName() {
		return packageName;
	}

	public long getTime() {
		return time;
	}
}
