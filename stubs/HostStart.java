/**
 * Stand-in for the host application's start: the host calls the updater this way when it starts,
 * to offer the restart that installs an update already downloaded.
 */
public class HostStart {
    public static void main(String[] args) {
        new AutoUpdateMain(0).actionUpdate(false);
    }
}
