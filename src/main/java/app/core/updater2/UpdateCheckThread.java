/*
 * Performs the same version fetch as AutoUpdateThread, but hands the outcome to a listener instead
 * of posting a notification. This lets the caller decide what to show, for example after a manual
 * check. The listener is called on this worker thread once the request has finished or failed.
 */
package app.core.updater2;

import app.core.MainJavaFXApp;
import app.core.logging.AppLogger;
import app.util.PrefsStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class UpdateCheckThread extends Thread {
   /**
    * May be null, in which case the result is dropped.
    */
   private UpdateResultListener listener;

   public UpdateCheckThread(UpdateResultListener listener) {
      this.listener = listener;
   }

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

      // On an IOException, remoteVersion stays null and changeLogUrl stays "".
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(UpdateManager.buildUrl(localVersion.track).openStream()))) {
         // Response: version line, change log link, then the change log lines
         String versionLine = reader.readLine();
         changeLogUrl = reader.readLine();
         remoteVersion = AppVersion.parse(versionLine);
         ArrayList<String> lines = new ArrayList<>();

         while(reader.ready()) {
            lines.add(reader.readLine());
         }

         remoteVersion.setChangeLog(lines);
      } catch (IOException e) {
         AppLogger.getInstance().warn("Macro Board Updater", "Could not retrieve remote version. Could not check for new update of Macro Board...");
      }

      if (this.listener != null) {
         // A failed fetch reports false with a null version; a successful fetch that is not newer
         // reports false with the fetched version.
         this.listener.onResult(remoteVersion != null && remoteVersion.isNewerThan(localVersion), remoteVersion, changeLogUrl);
      }

   }
}
