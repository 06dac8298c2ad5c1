/*
 * Keeps the most recently constructed table in a static field and returns its first stored row as
 * the settings, or a new blank AppInfo when none exist.
 */
package es.quavovik.emt.model;

import java.util.ArrayList;

public class AppInfoTable extends BaseAppInfoTable {
	
	private static AppInfoTable CURRENT;

	public static AppInfoTable getCurrent() {
		return CURRENT;
	}
	
	public AppInfoTable() {		
		CURRENT = this;
	}
	
	public AppInfo getApplicationAppInfo() {
		ArrayList<Object> applicationAppInfos = new ArrayList<Object>(this.findAll());
		if (applicationAppInfos.size() > 0) {
			return (AppInfo) applicationAppInfos.get(0);
		}
		return new AppInfo();
	}

}
