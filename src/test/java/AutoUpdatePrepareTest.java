/*
 * Tests the preparation step, which compares the installed configuration with the server's,
 * downloads newer and new files into Download, and copies the installed originals that will be
 * replaced into Backup. Each run goes through the command-line main with System.out captured,
 * because failures are reported as printed messages and not as exceptions; empty output means the
 * run succeeded. The cases cover a server given as a plain folder, a local HTTPS server with a
 * freshly generated key pair, a missing or corrupt local configuration, version and file-count
 * mismatches, and a file path that would lead out of the download folder. The assertions check
 * which files exist afterwards as well as the printed text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class AutoUpdatePrepareTest {

    @Before
    public void fill() throws Exception {
        TestApp.fill();
    }

    /** Runs AutoUpdatePrepare from the command line and gives what it printed. */
    private static String prepare() throws Exception {
        // The real stream is restored in finally, so a main that throws does not leave later
        // output going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            AutoUpdatePrepare.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * Lists the regular files under a folder as relative paths, sorted so the list comparisons do
     * not depend on the order of the walk.
     */
    private static List<String> files(String folder) throws Exception {
        try (Stream<Path> walk = Files.walk(TestApp.APP.resolve(folder))) {
            return walk.filter(Files::isRegularFile).map(p -> TestApp.APP.resolve(folder).relativize(p).toString())
                    .sorted().collect(Collectors.toList());
        }
    }

    @Test
    public void downloadsTheNewerAndNewFilesAndBacksUpTheOriginals() throws Exception {
        // Empty output means the preparation printed no error.
        assertEquals("", prepare());

        assertEquals(Arrays.asList("Data/Items.txt", "Data/Rates.txt", "XMLDB/DPConfig.xml", "XMLDB/DPSys.xml"), files("Download"));
        assertEquals(TestApp.read(TestApp.SERVER.resolve("Data/Items.txt")), TestApp.read("Download/Data/Items.txt"));
        // Rates.txt is downloaded but missing from Backup, unlike the other three files, so only
        // files that are already installed get backed up.
        assertEquals(Arrays.asList("Data/Items.txt", "XMLDB/DPConfig.xml", "XMLDB/DPSys.xml"), files("Backup"));
        assertEquals(TestApp.read("Data/Items.txt"), TestApp.read("Backup/Data/Items.txt"));
        assertEquals(TestApp.read("XMLDB/DPConfig.xml"), TestApp.read("Backup/XMLDB/DPConfig.xml"));
    }

    @Test
    public void downloadsFromAnHttpsServer() throws Exception {
        // A key pair for 127.0.0.1 that both the test server and the updater's connections use.
        Path keys = TestApp.SERVER.resolveSibling("keys.p12");
        // keytool -genkeypair refuses an alias that already exists in the keystore, so a keystore
        // left from an earlier run is removed first.
        Files.deleteIfExists(keys);
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "server", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-keystore", keys.toString(),
                "-storetype", "PKCS12", "-storepass", "changeit").inheritIO().start().waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "changeit".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore serves as the server's key and as the trust store, so the self-signed
        // certificate is accepted on the client side.
        trustManagers.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        // Port 0 lets the system choose a free port, which is read back when the server address is
        // rewritten.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            // Serves the file whose path is the request path without its leading slash, resolved
            // inside the server folder.
            byte[] body = Files.readAllBytes(TestApp.SERVER.resolve(exchange.getRequestURI().getPath().substring(1)));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The updater's HTTPS connections use the default socket factory, so replacing it makes
        // them trust the test certificate; the earlier factory is put back in finally.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        try {
            TestApp.edit("XMLDB/DPSys.xml", TestApp.SERVER.toString(), "https://127.0.0.1:" + server.getAddress().getPort());
            assertEquals("", prepare());
            assertEquals(TestApp.read(TestApp.SERVER.resolve("Data/Items.txt")), TestApp.read("Download/Data/Items.txt"));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
            // Stops the server at once, without waiting for exchanges to finish.
            server.stop(0);
        }
    }

    @Test
    public void missingLocalConfigIsDP3031() throws Exception {
        Files.delete(TestApp.APP.resolve("XMLDB/DPConfig.xml"));
        assertTrue(prepare().contains("The DeductionPro configuration file is<br> missing."));
    }

    @Test
    public void corruptLocalConfigIsDP3032() throws Exception {
        // An unclosed root element, so the configuration cannot be parsed.
        TestApp.write(TestApp.APP.resolve("XMLDB/DPConfig.xml"), "<Config versionNo=\"1.0\">");
        assertTrue(prepare().contains("The DeductionPro configuration file is corrupted."));
    }

    @Test
    public void installedVersionNewerThanTheServersIsDP3034() throws Exception {
        TestApp.edit("XMLDB/DPConfig.xml", "versionNo=\"1.0\"", "versionNo=\"1.2\"");
        assertTrue(prepare().contains("The version of DeductionPro installed<br> on your computer is not valid."));
        // The mismatch is detected before anything is downloaded.
        assertFalse(TestApp.exists("Download"));
    }

    @Test
    public void moreFilesInstalledThanTheServerListsIsDP3034() throws Exception {
        // Adds two installed entries that the server does not list, so the installed file list is
        // longer than the server's.
        TestApp.edit("XMLDB/DPConfig.xml", "</Files>", "<File fileName=\"Old.txt\" filePath=\"Data\" verNo=\"1.0\"/>"
                + "<File fileName=\"Older.txt\" filePath=\"Data\" verNo=\"1.0\"/></Files>");
        assertTrue(prepare().contains("The version of DeductionPro installed<br> on your computer is not valid."));
        assertFalse(TestApp.exists("Backup"));
    }

    @Test
    public void aPathOutsideTheDownloadFolderIsRefusedAsDP3039() throws Exception {
        // The server lists a file whose path climbs out of the folder with "../".
        TestApp.edit("server/XMLDB/DPConfig.xml", "</Files>", "<File fileName=\"Escaped.txt\" filePath=\"../Outside\" verNo=\"1.1\" fileSize=\"40\"/></Files>");
        // The file really exists on the server side, so only the path check can stop the download.
        TestApp.write(TestApp.SERVER.resolve("../Outside/Escaped.txt"), "served outside the server folder");

        assertTrue(prepare().contains("An error occurred while downloading<br>the update."));
        // Nothing is written outside the download folder, and no backup is started.
        assertFalse(TestApp.exists("Outside/Escaped.txt"));
        assertFalse(TestApp.exists("Backup"));
    }
}
