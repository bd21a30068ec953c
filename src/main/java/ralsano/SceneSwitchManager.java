/*
 * Singleton created lazily through a holder class. The first getInstance call creates it, captures
 * the application context and starts SceneScreenSwitch.
 */
package ralsano;

import android.content.Context;

import com.galneto.ralsano.RalsaNoApp;
import com.galneto.ralsano.module.scene.SceneScreenSwitch;

public class SceneSwitchManager {

	public static SceneSwitchManager getInstance() {
		return Holder.INSTANCE;
	}

	private Context context;

	private SceneSwitchManager() {
		initContext();
	}

	private void initContext() {
		context = RalsaNoApp.getInstance();
	}

	private static class Holder {
		private static SceneSwitchManager INSTANCE = null;

		static {
			// The JVM runs class initialization once and makes it thread-safe, so start runs a
			// single time, on the first getInstance call.
			INSTANCE = new SceneSwitchManager();
			INSTANCE.init();
		}
	}

	private void init() {
		SceneScreenSwitch.getInstance().start();
	}
}
