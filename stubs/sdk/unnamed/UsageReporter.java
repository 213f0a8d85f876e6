// Stand-in for the IM/MRM SDK's unnamed.UsageReporter. The SDK's usage report is only written to
// the log here; nothing leaves the device.
package unnamed;

import android.content.Context;
import android.util.Log;

public final class UsageReporter {

	private static UsageReporter instance;

	private final String packageName;
	private final String appKey;

	private UsageReporter(Context context, String appKey) {
		this.packageName = context.getPackageName();
		this.appKey = appKey;
	}

	public static synchronized UsageReporter getInstance(Context context, String appKey) {
		if (instance == null || !instance.appKey.equals(appKey)) {
			instance = new UsageReporter(context, appKey);
		}
		return instance;
	}

	public void send() {
		Log.i("UsageReporter", "usage of " + packageName);
	}
}
