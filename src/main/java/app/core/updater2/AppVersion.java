/*
 * Parses a dotted version string of up to five integers (major, minor, build, track, track
 * revision), compares two versions, and formats one for display and for the update notification.
 * Parsing starts from the defaults 1.0.0.0.0 and overwrites only the fields that are present and
 * non-blank, so "2..5" yields 2.0.5.0.0. Track 0 is stable, 1 beta and 2 alpha. The track and
 * changeLog fields are package-visible: the update threads set the track directly and
 * UpdateManager reads the change log.
 */
package app.core.updater2;

import app.core.logging.AppLogger;

import java.util.ArrayList;

public final class AppVersion {
   private int major = 1;
   private int minor = 0;
   private int build = 0;
   /**
    * Package-visible so the update threads can replace the parsed track with the user's beta or
    * alpha preference.
    */
   int track = 0;
   private int trackRevision = 0;
   ArrayList<String> changeLog = new ArrayList<>();

   /**
    * A non-numeric field throws NumberFormatException, and fields after the fifth are ignored; for
    * example "3.1" parses to 3.1.0.0.0.
    */
   public static AppVersion parse(String v) {
      AppVersion result = new AppVersion();
      String[] parts = v.split("\\.");
      // Splitting "" yields one empty element, so an empty string is logged and returns the
      // defaults; a blank string such as "  " also keeps the defaults, but through the isBlank
      // checks and without a log.
      if (parts.length == 1 && parts[0].isEmpty()) {
         AppLogger.getInstance().info("Cannot create app version object as version string is empty...");
      } else {
         if (parts.length > 0 && !parts[0].isBlank()) {
            result.major = Integer.parseInt(parts[0].trim());
         }

         if (parts.length > 1 && !parts[1].isBlank()) {
            result.minor = Integer.parseInt(parts[1].trim());
         }

         if (parts.length > 2 && !parts[2].isBlank()) {
            result.build = Integer.parseInt(parts[2].trim());
         }

         if (parts.length > 3 && !parts[3].isBlank()) {
            result.track = Integer.parseInt(parts[3].trim());
         }

         if (parts.length > 4 && !parts[4].isBlank()) {
            result.trackRevision = Integer.parseInt(parts[4].trim());
         }
      }

      return result;
   }

   @Override
    public final String toString() {
      return this.major + "." + this.minor + "." + this.build + "." + this.track + "." + this.trackRevision;
   }

   public final int getTrack() {
      return this.track;
   }

   /**
    * Versions on different tracks are never newer. Otherwise the fields are compared in the order
    * major, minor, build, track revision, and equal versions give false; for example 1.2.0 against
    * 1.1.9 returns true at minor.
    */
   public final boolean isNewerThan(AppVersion version) {
      if (this.track != version.track) {
         AppLogger.getInstance().info("Cannot compare version from different tracks...");
         return false;
      } else if (this.major > version.major) {
         return true;
      } else if (this.major != version.major) {
         return false;
      } else if (this.minor > version.minor) {
         return true;
      } else if (this.minor != version.minor) {
         return false;
      } else if (this.build > version.build) {
         return true;
      } else if (this.build != version.build) {
         return false;
      } else {
         return this.trackRevision > version.trackRevision;
      }
   }

   /**
    * Replaces the contents of the existing list instead of keeping the caller's list object.
    */
   public final void setChangeLog(ArrayList<String> changeLog) {
      this.changeLog.clear();
      this.changeLog.addAll(changeLog);
   }

   /**
    * Example: 2.3.4.1.7 displays as "2.3 build 5 (beta-7)". The build is shown one higher than
    * stored and omitted when 0, and stable versions get no suffix.
    */
   public final String getDisplayName() {
      String display = this.major + "." + this.minor;
      if (this.build > 0) {
         display += " build " + (this.build + 1);
      }

      if (this.track == 2) {
         display = display + " (alpha-" + this.trackRevision + ")";
      } else if (this.track == 1) {
         display = display + " (beta-" + this.trackRevision + ")";
      }

      return display;
   }

   /**
    * Each line gets a trailing newline; an empty log gives "".
    */
   public final String getChangeLogText() {
      String logContent = "";

      for(String line : this.changeLog) {
         logContent += line + "\n";
      }

      return logContent;
   }

   /**
    * Three-way form of isNewerThan with the same field order, where a track mismatch is checked
    * first and returns DIFFERENT_TRACK.
    */
   public final VersionComparison compareVersion(AppVersion version) {
      if (this.track != version.track) {
         return VersionComparison.DIFFERENT_TRACK;
      } else if (this.major > version.major) {
         return VersionComparison.HIGHER;
      } else if (this.major < version.major) {
         return VersionComparison.LOWER;
      } else if (this.minor > version.minor) {
         return VersionComparison.HIGHER;
      } else if (this.minor < version.minor) {
         return VersionComparison.LOWER;
      } else if (this.build > version.build) {
         return VersionComparison.HIGHER;
      } else if (this.build < version.build) {
         return VersionComparison.LOWER;
      } else if (this.trackRevision > version.trackRevision) {
         return VersionComparison.HIGHER;
      } else {
         return this.trackRevision < version.trackRevision ? VersionComparison.LOWER : VersionComparison.SAME;
      }
   }

   public final boolean isStable() {
      return this.track == 0;
   }

   public final boolean isBeta() {
      return this.track == 1;
   }
}
