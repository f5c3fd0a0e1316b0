package app.settings.ui;

final class SettingsFrame$17 implements Runnable {
    private SettingsFrame owner;

    SettingsFrame$17(SettingsFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.refreshBackups();
    }
}
