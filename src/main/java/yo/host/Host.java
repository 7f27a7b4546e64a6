/*
 * Application subclass whose onCreate stores itself in the static instance and builds the
 * HostModel, so geti() and getModel() give null until onCreate has run.
 */
package yo.host;

import android.app.Application;

/**
 * The app's start, named in the manifest.
 */
public class Host extends Application {
	private static Host instance;
	private HostModel model;

	public static Host geti() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		model = new HostModel();
	}

	public HostModel getModel() {
		return model;
	}
}
