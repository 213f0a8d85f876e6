// Stand-in for the IM/MRM SDK's unnamed.FeatureFlags: switches of the SDK build.
package unnamed;

public final class FeatureFlags {

	/** Usage reporting is off in this build. */
	public static boolean LOGGING_ENABLED = false;

	private FeatureFlags() {
	}
}
