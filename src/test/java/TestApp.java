import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.JLabel;

/**
 * Test helper: the application folder that the tests run in (their working folder, set by the
 * pom), filled from app/ before each test, the update server's folder copied from stubs/server,
 * and the windows that the updater opens.
 */
class TestApp {
    static final Path PROJECT = Paths.get(System.getProperty("project.dir"));
    static final Path APP = Paths.get("").toAbsolutePath();
    static final Path SERVER = APP.resolve("../../server").normalize();

    /** Refills the application and server folders and points DPSys.xml's serverName at the folder. */
    static void fill() throws IOException {
        copy(PROJECT.resolve("app"), APP);
        copy(PROJECT.resolve("stubs/server"), SERVER);
        edit("XMLDB/DPSys.xml", "http://127.0.0.1:8765", SERVER.toString());
    }

    private static void copy(Path from, Path to) throws IOException {
        if (Files.exists(to)) {
            try (Stream<Path> s = Files.walk(to)) {
                s.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(to)).forEach(p -> p.toFile().delete());
            }
        }
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target); else Files.copy(p, target);
            }
        }
    }

    static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), "UTF-8");
    }

    static String read(String file) throws IOException {
        return read(APP.resolve(file));
    }

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes("UTF-8"));
    }

    /** Replaces text in a file of the application folder (or, for "server/…", of the server's). */
    static void edit(String file, String from, String to) throws IOException {
        Path path = file.startsWith("server/") ? SERVER.resolve(file.substring(7)) : APP.resolve(file);
        String text = read(path);
        assertTrue(file + " holds " + from, text.contains(from));
        write(path, text.replace(from, to));
    }

    static boolean exists(String file) {
        return Files.exists(APP.resolve(file));
    }

    /** Runs a class in its own process in the application folder, as the start script does; gives its exit code. */
    static int run(String mainClass) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dos.name=Mac OS X",
                "-cp", System.getProperty("java.class.path"), mainClass).directory(APP.toFile()).redirectErrorStream(true)
                .redirectOutput(SERVER.resolveSibling(mainClass + ".log").toFile());
        builder.environment().put("PATH", PROJECT.resolve("stubs/bin") + File.pathSeparator + System.getenv("PATH"));
        Process process = builder.start();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            fail(mainClass + " did not end");
        }
        return process.exitValue();
    }

    static Thread start(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
        return thread;
    }

    /** Waits for a shown window of that type, such as a modal dialog that another thread opened. */
    static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) return type.cast(window);
            }
        }
        throw new AssertionError("no " + type.getName() + " shown");
    }

    /** The component with that name in the container, at any depth, or null. */
    static <T extends Component> T named(Container container, String name) {
        for (Component c : container.getComponents()) {
            if (name.equals(c.getName())) return (T) c;
            T inside = c instanceof Container ? named((Container) c, name) : null;
            if (inside != null) return inside;
        }
        return null;
    }

    /** The texts of the labels in the container, at any depth. */
    static String text(Container container) {
        StringBuilder text = new StringBuilder();
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getText() != null) text.append(((JLabel) c).getText()).append('\n');
            if (c instanceof Container) text.append(text((Container) c));
        }
        return text.toString();
    }
}
