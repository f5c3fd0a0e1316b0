/*
 * Checks how AppVersion parses dotted text into five numeric parts, compares versions and builds
 * display names. The fourth part acts as a track, and versions on different tracks never order
 * against each other.
 */
package app.core.updater2;

import static app.core.updater2.VersionComparison.*;
import static org.junit.jupiter.api.Assertions.*;

import app.core.MainJavaFXApp;

import org.junit.jupiter.api.Test;

class AppVersionTest {
	private static AppVersion v(String text) {
		return AppVersion.parse(text);
	}

	@Test
	void parseKeepsDefaultsForMissingAndBlankParts() {
		// Missing parts become 0, and so does a blank part such as the middle of "3. .4". Even
		// empty text gives 1.0.0.0.0.
		assertEquals("2.5.0.0.0", v("2.5").toString());
		assertEquals("3.0.4.0.0", v("3. .4").toString());
		assertEquals("1.0.0.0.0", v("").toString());
		assertEquals(MainJavaFXApp.version, v(MainJavaFXApp.version).toString());
	}

	@Test
	void differentTracksAreNeverNewer() {
		assertFalse(v("9.0.0.1.0").isNewerThan(v("1.0.0.0.0")));
		assertFalse(v("1.0.0.0.0").isNewerThan(v("9.0.0.1.0")));
		assertEquals(DIFFERENT_TRACK, v("9.0.0.1.0").compareVersion(v("1.0.0.0.0")));
	}

	@Test
	void displayNameShowsBuildPlusOneAndTrack() {
		// Worked: in "3.2.4.1.2" the build 4 shows as 4 + 1 = 5, and track 1 with last part 2
		// shows as beta-2. A build of 0 and a track of 0 add nothing to the name.
		assertEquals("3.2 build 5 (beta-2)", v("3.2.4.1.2").getDisplayName());
		assertEquals("3.2 (alpha-1)", v("3.2.0.2.1").getDisplayName());
		assertEquals("3.2", v("3.2").getDisplayName());
	}

	@Test
	void compareGoesMajorMinorBuildRevision() {
		assertEquals(HIGHER, v("2.0").compareVersion(v("1.9.9.0.9")));
		assertEquals(LOWER, v("1.2.3.0.1").compareVersion(v("1.2.3.0.2")));
		assertEquals(HIGHER, v("1.0.2.0.0").compareVersion(v("1.0.1.0.9")));
		assertEquals(SAME, v("1.2").compareVersion(v("1.2.0.0.0")));
		assertTrue(v("1.0.2").isNewerThan(v("1.0.1.0.9")));
	}
}
