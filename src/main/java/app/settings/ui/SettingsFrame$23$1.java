package app.settings.ui;

import app.core.commands.CommandHandler;
import app.core.logging.AppLogger;
import app.core.data.AppPaths;
import app.frames.Messages;
import app.plugins.PageRegistry;
import app.util.PrefsStore;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

final class SettingsFrame$23$1 implements Runnable {
    private final File backupFile;

    SettingsFrame$23$1(File file) {
        this.backupFile = file;
    }

    /**
     * Order matters: plugins are stopped and preferences closed before the data folder is set aside
     * and replaced.
     */
    @Override
    public final void run() {
        File appData = new File(AppPaths.getDataFolder());
        File previous = new File(appData.getPath() + ".previous");
        try {
            AppLogger.get().info("Auto-Backup", "Stopping plugins...");
            PageRegistry.get().stopAll();
            AppLogger.get().info("Auto-Backup", "Force close not stopped plugins...");
            PageRegistry.get().forceCloseRemaining();
            PrefsStore.get().close();
            AppLogger.get().info("Auto-Backup", "Delete current data folder...");
            // The current folder is kept aside until the copy has worked.
            FileUtils.moveDirectory(appData, previous);
            AppLogger.get().info("Auto-Backup", "Restore backup to data folder...");
            // A failed copy puts the current folder back and reaches the error dialog, as an
            // IOException from the earlier steps does.
            try {
                FileUtils.copyDirectory(this.backupFile, appData);
            } catch (Exception e) {
                AppLogger.get().info("Auto-Backup", "Restore backup failed: " + e.getMessage());
                AppLogger.get().info("Auto-Backup", "Restore backup failed: Try to restore the backup manually, more information check https://www.app-vendor.example/faq.php?faqId=restoring-backups");
                FileUtils.deleteDirectory(appData);
                FileUtils.moveDirectory(previous, appData);
                throw new IOException(e);
            }
            FileUtils.deleteDirectory(previous);
            CommandHandler.showExitNotice(Messages.getString("SettingsFrame.backup_is_restored_tp_will_be_closed_please_restart"));
        } catch (IOException e2) {
            AppLogger.get().error("Auto-Backup", "Backup failed: " + e2.getMessage());
            CommandHandler.showErrorDialog("Something went wrong...", "Restoring the backup failed. Please try again. If it fails again, visit our websites FAQ for a guide to restore the backup manually.");
        }
    }
}
