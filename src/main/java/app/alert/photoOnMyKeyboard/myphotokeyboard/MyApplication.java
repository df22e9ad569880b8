/*
 * Stores the running application in a static field and installs MultiDex support on creation.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.app.Application;

public class MyApplication extends Application {

	private static MyApplication instance;

	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		android.support.multidex.MultiDex.install(this);
	}

}
