/*
 * Background check, started by UpdateManager.checkForUpdates, that fetches the server's latest
 * version for the user's track and shows the update notification when it is newer than the running
 * one. The "beta" preference sets the local track before the request ("true" gives beta, "alpha"
 * gives alpha, anything else keeps the parsed track), because both the request URL and the
 * comparison depend on it.
 */
package app.core.updater2;

import app.core.MainJavaFXApp;
import app.core.logging.AppLogger;
import app.util.PrefsStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class AutoUpdateThread extends Thread {
   @Override
    public final void run() {
      AppVersion localVersion = AppVersion.parse(MainJavaFXApp.version);
      String betaSetting;
      if ((betaSetting = PrefsStore.getInstance().getString("beta", "false")).equalsIgnoreCase("true")) {
         localVersion.track = 1;
      } else if (betaSetting.equalsIgnoreCase("alpha")) {
         localVersion.track = 2;
      }

      AppVersion remoteVersion = null;
      String changeLogUrl = "";

      // Any IOException leaves remoteVersion null, so nothing is shown.
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(UpdateManager.buildUrl(localVersion.track).openStream()))) {
         // Response: version line, change log link, then the change log lines
         String versionLine = reader.readLine();
         changeLogUrl = reader.readLine();
         remoteVersion = AppVersion.parse(versionLine);
         ArrayList<String> lines = new ArrayList<>();

         // Collects the remaining change log lines only while the reader reports data available
         // without blocking.
         while(reader.ready()) {
            lines.add(reader.readLine());
         }

         remoteVersion.setChangeLog(lines);
      } catch (IOException e) {
         AppLogger.getInstance().warn("Macro Board Updater", "Could not retrieve remote version. Could not check for new update of Macro Board...");
      }

      // isNewerThan is false across tracks, so only a version from the requested track can trigger
      // the notification.
      if (remoteVersion != null && remoteVersion.isNewerThan(localVersion)) {
         UpdateManager.showUpdateDialog(remoteVersion, changeLogUrl);
      }

   }
}
