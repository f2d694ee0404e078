package com.xiaomi.game.predownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MiuiSettings;
import android.provider.Settings;

import com.miui.soltezo.predownload.PreDownloadListTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.ecosys.gameservice.ability.predownload.IPreDownload;
import com.xiaomi.game.predownload.database.PreloadDatabase;
import com.xiaomi.game.predownload.service.PreDownloadService;
import com.xiaomi.game.predownload.workmanager.PreDownloadJobService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.download.model.GlobalConfig;
import app.download.store.PreloadDao;
import app.predownload.SdkEnvironment;
import okhttp3.Request;
import okhttp3.Response;
import predownload.config.PredownloadClientProvider;
import predownload.config.PredownloadConfigs;
import predownload.PredownloadV2Helper;

/**
 * Pre-download: the app's start-up hands the engine to the SDK, and the daily trigger stores the
 * server's task for an installed game and schedules the download job.
 */
@RunWith(RobolectricTestRunner.class)
public class PreDownloadJobTest {
    private static final String GAME = "com.example.game";

    /** The engine's state is process-wide: an earlier test's game list leaves its application in it. */
    @Before
    public void clearPredownloadState() throws Exception {
        new PreDownloadListTest().clearPredownloadState();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A task of the game's that the server lists, from the given start time until a week from now. */
    private static String task(int id, long start) {
        long now = System.currentTimeMillis();
        return "{\"taskId\":" + id + ",\"gameName\":\"Game\",\"packageName\":\"" + GAME + "\","
                + "\"effectiveStartTime\":" + start + ",\"effectiveEndTime\":" + (now + 7 * 86_400_000L) + ","
                + "\"timeStamp\":" + now + ",\"pkgVersion\":\"1\",\"token\":\"t\","
                + "\"cdnPeriods\":[{\"begin_time\":\"00:00:00\",\"end_time\":\"23:59:59\"}]}";
    }

    /**
     * The download job that the daily trigger schedules for the installed game, with the network
     * allowed and pre-download on for the game, while the local server lists the given tasks.
     */
    private static JobInfo scheduledJobFor(String... tasks) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> SdkEnvironment.Companion.getEngine() != null);
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(game);
        // the user allowed the network, and switched pre-download on for the game (Joyose's setting)
        ShadowSystemProperties.override(MiuiSettings.System.KEY_SECURITY_CENTER_ALLOW_CONNECT_NETWORK, "true");
        Settings.System.putString(app.getContentResolver(), "predownload_ui_enable",
                "[{\"pkgName\":\"" + GAME + "\",\"predownload\":true}]");

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/predownload/globalConfig", exchange -> answer(exchange,
                "{\"errCode\":200,\"data\":{\"commonConfig\":{\"isPreDownloadV2Enabled\":true},"
                        + "\"packageWhiteInfos\":[{\"packageName\":\"" + GAME + "\"}]}}"));
        server.createContext("/predownload/tasks", exchange -> answer(exchange,
                "{\"errCode\":200,\"data\":[" + String.join(",", tasks) + "]}"));
        server.start();
        String server0 = System.getProperty("predownload.server");
        System.setProperty("predownload.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + server.getAddress().getPort());
        try {
            PredownloadV2Helper.INSTANCE.triggerPredownload(app, false);
            PredownloadV2Helper.INSTANCE.startPredownload();

            JobScheduler scheduler = app.getSystemService(JobScheduler.class);
            waitFor(() -> scheduler.getPendingJob(4096) != null);
            return scheduler.getPendingJob(4096);
        } finally {
            server.stop(0);
            if (server0 == null) {
                System.clearProperty("predownload.server");
            } else {
                System.setProperty("predownload.server", server0);
            }
            // GlobalConfig is process-wide: back to the feature off and no games
            GlobalConfig.INSTANCE.parseConfig("{\"commonConfig\":{\"isPreDownloadV2Enabled\":false},\"packageWhiteInfos\":[]}");
        }
    }

    @Test
    public void dailyTriggerSchedulesTheDownloadJobForTheServersTask() throws Exception {
        JobInfo job = scheduledJobFor(task(7, System.currentTimeMillis() - 3_600_000L));
        assertSame(PreDownloadJobService.Companion, SdkEnvironment.Companion.getEngine());
        assertNotNull(job);
        assertEquals(PreDownloadJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isRequireDeviceIdle());
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());
        // the default retry interval of 240 minutes
        assertTrue(job.getMinLatencyMillis() >= 239 * 60_000L && job.getMinLatencyMillis() <= 240 * 60_000L);
    }

    @Test
    public void aServerErrorIsRetriedOnTheSameClient() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/predownload/globalConfig", exchange -> {
            if (calls.incrementAndGet() == 1) {
                exchange.sendResponseHeaders(500, 5);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write("error".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                answer(exchange, "{\"errCode\":200}");
            }
        });
        server.start();
        try (Response response = PredownloadClientProvider.INSTANCE.getClient().newCall(new Request.Builder()
                .url("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort()
                        + "/predownload/globalConfig").build()).execute()) {
            assertEquals(200, response.code());
            assertEquals("{\"errCode\":200}", response.body().string());
            assertEquals(2, calls.get());
        } finally {
            server.stop(0);
        }
    }

    /** A game that asks for the status of its stored task through the pre-download service is answered. */
    @Test
    public void theServiceAnswersTheStatusOfAStoredTask() throws Exception {
        scheduledJobFor(task(7, System.currentTimeMillis() - 3_600_000L));
        Intent bind = new Intent().setClassName(RuntimeEnvironment.getApplication(), PreDownloadService.class.getName());
        IBinder binder = Robolectric.buildService(PreDownloadService.class, bind).create().get().onBind(bind);
        String status = IPreDownload.Stub.asInterface(binder).getPreDownloadResourceStatus("{\"taskId\":\"7\"}");
        assertNotNull(status);
        assertEquals("7", new JSONObject(status).getString("taskId"));
    }

    /** Of two waiting tasks for the game, the job waits for the sooner one, not the one that starts in two days. */
    @Test
    public void theDownloadJobWaitsForTheSoonerOfTwoTasks() throws Exception {
        long now = System.currentTimeMillis();
        long latency = scheduledJobFor(task(8, now + 2 * 86_400_000L), task(7, now - 3_600_000L)).getMinLatencyMillis();
        // the started task's retry interval of 240 minutes, not the later task's two days
        assertTrue(latency >= 239 * 60_000L && latency <= 240 * 60_000L);
    }

    /** A new time for a stored task, as the Tencent downloader's failure hands it back, is saved on that task. */
    @Test
    public void aNewTimeForAStoredTaskIsSavedOnIt() throws Exception {
        scheduledJobFor(task(7, System.currentTimeMillis() - 3_600_000L));
        PreloadDao dao = PreloadDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication()).getPreloadDao();
        long[] saved = new long[1];
        Thread io = new Thread(() -> {
            dao.updateTimestamp(1_700_000_000_000L, 7);
            saved[0] = dao.findRecordById(7).getIntervalFromTGPA();
        });
        io.start();
        io.join();
        assertEquals(1_700_000_000_000L, saved[0]);
    }

    /** The whitelist sample lists four games, each one an entry of its array. */
    @Test
    public void theWhitelistSampleParsesToItsFourGames() throws Exception {
        JSONObject sample = new JSONObject(PredownloadConfigs.INSTANCE.getWhitelistJson());
        assertEquals(4, sample.getJSONObject("data").getJSONArray("packageWhiteInfos").length());
    }

    /** The task list sample parses, and the first task's cdnPeriods string to its three periods. */
    @Test
    public void theTaskListSampleParsesWithTheFirstTasksThreePeriods() throws Exception {
        JSONObject task = new JSONObject(PredownloadConfigs.INSTANCE.getTaskListJson()).getJSONArray("data").getJSONObject(0);
        assertEquals(3, new JSONArray(task.getString("cdnPeriods")).length());
    }

    /** The first task's extraInfo string parses a second time, to its channel among the rest. */
    @Test
    public void theFirstTasksExtraInfoParsesToItsChannel() throws Exception {
        JSONObject task = new JSONObject(PredownloadConfigs.INSTANCE.getTaskListJson()).getJSONArray("data").getJSONObject(0);
        assertEquals("tencent", new JSONObject(task.getString("extraInfo")).getString("channel"));
    }
}
