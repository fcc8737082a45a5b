package launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside the tests: Robolectric plays Android's part. Run by
 * {@code mvn -B test-compile exec:java}; see README.
 * <p>
 * System properties: {@code launcher.window=true} shows the screen in a window where a person clicks and
 * types (under {@code xvfb-run} or on a desktop); {@code launcher.script="cmd; cmd; …"} (or
 * {@code launcher.scriptFile}) runs commands instead (see {@link LauncherSession}); {@code launcher.out}
 * is the folder for the PNG of each screen shown (default target/screens).
 */
public final class AppLauncher {
    public static void main(String[] args) {
        if (Boolean.getBoolean("launcher.window")) {
            System.setProperty("java.awt.headless", "false");
            // AWT reads the setting once: read it now, before Robolectric's runner sets headless mode
            java.awt.GraphicsEnvironment.isHeadless();
        }
        Result result = new JUnitCore().run(LauncherSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric's main thread is not a daemon: end the JVM here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
