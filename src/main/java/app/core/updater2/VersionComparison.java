package app.core.updater2;

/**
 * Result of AppVersion.compareVersion.
 */
public enum VersionComparison {
	HIGHER, LOWER, SAME, DIFFERENT_TRACK
}
