/*
 * Keeps a lazily created singleton with an enabled flag, starts the background update check,
 * builds the update-info request URL, and turns a newer AppVersion into a persistent notification.
 * The URL includes a seed from createSeed, which combines a stored random seed with preference
 * flags, build id, page count and local readiness checks, along with the track and the OS.
 * showUpdateDialog chooses its actions by OS and track.
 */
package app.core.updater2;

import app.integration.features.FeatureFlags;
import app.integration.settings.cache.SettingsCache;
import app.integration.server.ServerState;
import app.obs.model.source.ObsSourceRegistry;
import app.integration.device.DeviceState;
import app.integration.profile.ProfileState;
import app.integration.hardware.HardwareInfo;
import app.integration.license.LicenseCheck;
import app.core.MainJavaFXApp;
import app.core.notification.NotificationBuilder;
import app.core.notification.NotificationCenter;
import app.core.info.AppInfo;
import app.core.utilities.Pref;
import app.plugins.PageRegistry;
import app.frames.Messages;
import app.util.AlertBuilder;
import app.util.FieldUtils;
import app.util.OsCheck;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.BitSet;
import java.util.Date;
import java.util.Random;

public class UpdateManager {
   private static UpdateManager instance;
   private boolean enabled = false;

   private UpdateManager() {
   }

   /**
    * The second null check inside the lock stops two threads that both saw null from each creating
    * an instance.
    */
   public static UpdateManager getInstance() {
      if (instance == null) {
         synchronized(UpdateManager.class) {
            if (instance == null) {
               instance = new UpdateManager();
            }
         }
      }

      return instance;
   }

   /**
    * Returns at once; each call starts a new thread with its own request.
    */
   public static void checkForUpdates() {
      (new AutoUpdateThread()).start();
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Example: track 1 on Linux appends "&build=beta&os=linux". Windows gets no os parameter, and
    * any unknown track is treated as release.
    */
   public static URL buildUrl(int track) {
      URL result = null;
      String url = Pref.getInstance().getUpdateBaseUrl() + "/request_update_info.php?seed=" + createSeed() + "&currentversion=" + MainJavaFXApp.currentVersion;
      switch (track) {
         case 1 -> url += "&build=beta";
         case 2 -> url += "&build=alpha";
         default -> url += "&build=release";
      }

      if (OsCheck.isMac()) {
         url += "&os=mac";
      } else if (OsCheck.isLinux()) {
         url += "&os=linux";
      }

      try {
         result = new URL(url);
      } catch (MalformedURLException e) {
      }

      // Null when the assembled string is not a valid URL.
      return result;
   }

   // Builds the install fingerprint sent with the update request
   private static String createSeed() {
      String key = "azbycwdveuftgshriqjpkolnmn956038271z4";
      Random random = new Random();
      String x = "f1";
      String z = Pref.getInstance().getSeed();
      // A stored seed shorter than 20 characters after trimming is extended with random characters
      // from key until it is 20 long, then saved so that later requests reuse it.
      if (z.trim().length() < 20) {
         while(true) {
            if (z.length() >= 20) {
               Pref.getInstance().setSeed(z);
               break;
            }

            z = z + key.charAt(random.nextInt(key.length()));
         }
      }

      // A fresh random character is placed on each side of the stored seed, so the string changes
      // on every call. The OS letter is a for Windows, b for Mac and c for anything else.
      x = x + key.charAt(random.nextInt(key.length()));
      x = x + z;
      x = x + key.charAt(random.nextInt(key.length()));
      x = x + (OsCheck.isWindows() ? "a" : (OsCheck.isMac() ? "b" : "c"));

      String s;
      // Left-pads the build id with "a" to at least four characters; for example 42 becomes
      // "aa42".
      for(s = AppInfo.getInstance().getBuildId() + ""; s.length() < 4; s = "a" + s) {
      }

      x = x + s;
      x = x + key.charAt(random.nextInt(key.length()));
      x = x + (Pref.getInstance().getFlag(1) ? "7" : "6");
      // Four preference flags are packed into bits 0 to 3, turned into a number, and passed
      // through padWith with the marker "F".
      BitSet flags = new BitSet();
      flags.set(0, Pref.getInstance().getFlag(101));
      flags.set(1, Pref.getInstance().getFlag(201));
      flags.set(2, Pref.getInstance().getFlag(501));
      flags.set(3, Pref.getInstance().getFlag(601));
      String o = FieldUtils.padWith(FieldUtils.toNumber(flags) + "", "F");
      x = x + o;
      // Appends 2 for a USB connection type and 1 for anything else.
      x = x + (Pref.getInstance().getConnectionType().equalsIgnoreCase("USB") ? 2 : 1);
      x = x + Pref.getInstance().getMachineTag();
      String pc = PageRegistry.getInstance().getPages().size() + "";
      o = FieldUtils.padWith(pc, "P");
      x = x + o;
      // Each load, ensureLoaded, init or prepare call runs before the query that reads its result.
      BitSet readiness_bitset = new BitSet();
      SettingsCache.load();
      readiness_bitset.set(0, SettingsCache.isValid());
      ObsSourceRegistry.ensureLoaded();
      readiness_bitset.set(1, ObsSourceRegistry.isConnected());
      readiness_bitset.set(2, ProfileState.hasProfile());
      ServerState.init();
      readiness_bitset.set(3, ServerState.isOnline());
      readiness_bitset.set(4, HardwareInfo.hasMouse());
      readiness_bitset.set(5, FeatureFlags.isEnabled());
      if (OsCheck.isWindows()) {
         DeviceState.prepare();
         readiness_bitset.set(6, DeviceState.isReady());
      } else {
         // Bit 6 is always false outside Windows.
         readiness_bitset.set(6, false);
      }

      readiness_bitset.set(7, LicenseCheck.isLicensed());
      o = FieldUtils.padWith(FieldUtils.toNumber(readiness_bitset) + "", "R");
      x = x + o;
      return x;
   }

   /**
    * Builds a notification that cannot be closed and stays persistent. Its id and title include
    * the display name, and its message is the change log text when there are lines, or a generic
    * text otherwise.
    */
   public static void showUpdateDialog(AppVersion latestVersion, String changeLogUrl) {
      Date now = new Date();
      AlertBuilder ab = new AlertBuilder();
      ab.setId("NEW_UPDATE_AVAILABLE_" + latestVersion.getDisplayName());
      ab.setTitle(Messages.get("Updater.msg_title_update_available") + " (" + latestVersion.getDisplayName() + ")");
      boolean hasChangeLog = false;
      if ((latestVersion.changeLog != null) && (latestVersion.changeLog.size() > 0)) {
         hasChangeLog = true;
      }
      if (hasChangeLog) {
         ab.setMessage(latestVersion.getChangeLogText());
      } else {
         ab.setMessage(Messages.get("Updater.msg_body_update_available_generic"));
      }
      ab.setDate(now);
      ab.setLevel(0);
      ab.setCloseable(false);
      ab.setPersistent(true);

      String updateUrl;
      // Windows gets an in-app update action carrying the version string. Other systems get a
      // link: Mac beta and alpha builds point to a direct disk image, and all other cases point to
      // the downloads page.
      if (OsCheck.isWindows()) {
         ab.addAction(new NotificationBuilder().setId("1").setTitle(Messages.get("General.update")).setIcon(51).setArgs(new String[]{latestVersion.toString()}).build());
      } else {
         if (OsCheck.isMac()) {
            if (!latestVersion.isStable()) {
               if (latestVersion.isBeta()) {
                  updateUrl = "https://www.macro-board.example/downloads/MacroBoardMacUpdateBeta.dmg";
               } else {
                  updateUrl = "https://www.macro-board.example/downloads/MacroBoardMacUpdateAlpha.dmg";
               }
            } else {
               updateUrl = "https://www.macro-board.example/index.php#downloadstitle";
            }
         } else {
            updateUrl = "https://www.macro-board.example/index.php#downloadstitle";
         }
         if (latestVersion.isStable()) {
            ab.addAction(new NotificationBuilder().setId("1").setTitle(Messages.get("UpdateStage.goto_website")).setIcon(0).setLink(updateUrl).setArgs(new String[]{latestVersion.toString()}).build());
         } else {
            ab.addAction(new NotificationBuilder().setId("1").setTitle(Messages.get("General.download")).setIcon(0).setLink(updateUrl).setArgs(new String[]{latestVersion.toString()}).build());
         }
      }
      // A blank change log link adds no action; otherwise the link is trimmed and every "%20" is
      // removed before use.
      if (!changeLogUrl.isBlank()) {
         ab.addAction(new NotificationBuilder().setId("2").setTitle(Messages.get("Updater.change_log")).setIcon(52).setLink(changeLogUrl.trim().replace("%20", "")).setSticky(false).build());
      }

      NotificationCenter.getInstance().post(ab);

   }
}
