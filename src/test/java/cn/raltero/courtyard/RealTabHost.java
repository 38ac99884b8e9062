package cn.raltero.courtyard;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part (robolectric.properties): Robolectric's own TabHost shadow keeps the tabs in a list of its own and
 * leaves the current tab view empty; with these TabHost and TabSpec run Android's code, as the main screen's
 * FragmentTabHost needs.
 */
public final class RealTabHost {

	private RealTabHost() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
