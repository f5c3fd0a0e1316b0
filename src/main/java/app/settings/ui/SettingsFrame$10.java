package app.settings.ui;

/**
 * Runnable that refreshes the owner's backup list when run.
 */
final class SettingsFrame$10 implements Runnable {
    private SettingsFrame owner;

    SettingsFrame$10(SettingsFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.refreshBackups();
    }
}
