/*
 * Writes a log file line by line in the runtime log writer's encoded form, then runs the uploader
 * against a local HTTP server that records each request body. The test passes if the recorded body
 * reports the upload as a killed game. The server and the report URL are set up before the upload
 * runs, and the server is stopped afterwards.
 */
package com.xiaomi.gamecenter.sdk.onlinelog;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The uploader of a saved runtime log file. */
@RunWith(RobolectricTestRunner.class)
public class UploadHelperTest {

    /** A kill marker followed by ordinary lines still marks the upload as a killed game. */
    @Test
    public void aKillMarkerBeforeOrdinaryLinesIsReported() throws Exception {
        // Only the provider's fixed values are used here: test environment on, logging off, and no
        // Context, which the upload must do without.
        LoggerInfoProvider provider = new LoggerInfoProvider() {
            public String getFuid() { return "fuid"; }
            public String getGameId() { return "game"; }
            public String getOAID() { return ""; }
            public String getUserAgent() { return "ua"; }
            public String getVersionName() { return "1.0"; }
            public boolean printLog() { return false; }
            public boolean isTestEnv() { return true; }
            public Context getContext() { return null; }
        };
        // The log file comes from createTempFile, so it exists and is empty before the four lines
        // are written.
        File log = File.createTempFile("runtime", ".log");
        RuntimeLogWriter writer = new RuntimeLogWriter(log.getPath(), "crash", provider);
        try (FileWriter out = new FileWriter(log)) {
            for (String line : new String[] {"type=crash", "binderDied: com.example.game", "onPause", "onStop"}) {
                // Each line goes through the writer's encrypt and ends with the platform
                // separator, so the uploader reads one encoded entry per line.
                out.write(writer.encrypt(line) + System.lineSeparator());
            }
        }
        StringBuilder posted = new StringBuilder();
        // Port 0 lets the system pick a free loopback port, and the report URL is built from
        // whatever port it picked.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                posted.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The urls object is built from the provider first, and only its report URL is then
        // pointed at the local server.
        OnlineLogConfig.getInstance().urls = new LogUrls(provider);
        OnlineLogConfig.getInstance().urls.onlineLogReportUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + server.getAddress().getPort() + "/";
        try {
            // run() is called on the test thread, so the posted body is complete before the
            // assertion reads it.
            new UploadHelper(log.getPath(), true, provider).run();
        } finally {
            server.stop(0);
        }
        // The posted body is the failure message, so a failing run shows what was sent.
        assertTrue(posted.toString(), posted.toString().contains("\"extra\":\"file_log_killGame\""));
    }
}
