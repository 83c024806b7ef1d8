package com.dortevio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.dortevio.base_lib_knowledge_update.util.KnowledgeDbUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubserver.StubServer;

/**
 * The host's set-up shared by the starts and the tests (not a test): the stand-in server on 127.0.0.1, the
 * program's hosts pointed at it through the settings it reads (the environment file; the JVM's http and https proxy
 * for the fixed hosts the code names, https trusted through the build's key, see pom.xml), then the program's own
 * Application, created as on a device, with the permissions granted and the host's devices and other programs'
 * stand-ins installed.
 * <p>
 * A test uses it as a rule, in a class marked @LazyApplication(LazyLoad.ON), so that the setting is in place before
 * the Application starts: {@code @Rule public Host host = new Host();} then {@code host.app}, {@code host.server}.
 */
public class Host extends ExternalResource {

    public StubServer server;
    public Application app;
    private final List<File> made = new ArrayList<>();

    @Override
    public void before() throws Throwable {
        server = new StubServer().start();
        Start.pointHostsAt(server.baseUrl());
        proxy(String.valueOf(server.port()));
        // a fresh process's mistake-book bridge: the singleton (process-wide) kept an earlier test's bind as made, and
        // skipped this Application's bind, so its requests went nowhere
        ReflectionHelpers.setStaticField(com.dortevio.knowledge.manager.MistakeBookServiceManager.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        install(app);
    }

    @Override
    public void after() {
        server.stop();
        proxy(null);
        for (File file : made) {
            try (Stream<Path> files = Files.walk(file.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (IOException e) {
                // not made after all
            }
        }
        made.clear();
    }

    /**
     * Files or folders that a job may make on the machine's disk or in the working folder: those not there now go
     * after the test, with what they hold, whatever its outcome.
     */
    public void removeAfter(File... files) {
        for (File file : files) {
            if (!file.exists()) {
                made.add(file);
            }
        }
    }

    /** Runs the main looper (answers and callbacks arrive on it) until done holds, at most 30 s (a loaded machine answers late). */
    public static boolean await(BooleanSupplier done) {
        long until = System.currentTimeMillis() + 30000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /** As await, but moves the main looper's clock too, 50 ms a step, for work the screen posts with a delay. */
    public static boolean awaitOnClock(BooleanSupplier done) {
        long until = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /**
     * The JVM's proxy for http and https: the stand-in server's port on 127.0.0.1, or none. 127.0.0.1 goes through
     * it too, so that a host a setting read once per JVM (an earlier stand-in's port) reaches this one.
     */
    static void proxy(String port) {
        if (port == null) {
            System.clearProperty("http.nonProxyHosts");
        } else {
            System.setProperty("http.nonProxyHosts", "");
        }
        for (String scheme : new String[] {"http", "https"}) {
            if (port == null) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            } else {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", port);
            }
        }
    }

    /**
     * The device around the program: granted permissions, a default input method (the platform's keyboard), then
     * the stand-ins of the host and the other programs, and OpenCV's natives for the host (bound to the sandbox's
     * class loader, which loads org.opencv here; each sandbox gets its own extracted copy).
     */
    public static void install(Application app) throws Exception {
        nu.pattern.OpenCV.loadLocally();
        Start.grantPermissions(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");
        otherapps.OtherApps.install(app);
        // a fresh process's engines: Robolectric runs no @Resetter of the shadows robolectric.properties names, and the
        // program's package helpers (process-wide) hold handles of the engines' earlier tables
        com.dortevio.knowledge.util.PackKnowHelp.closeAllPackHelp();
        knowledgeengine.ShadowKnowledgeEngineStandIn.reset();
        knowledgeengine.ShadowKnowledgeMediaEngineStandIn.reset();
        // engines that hand out no handles (a dictionary by its fixed id, an input method's or the recogniser's one
        // table) would answer this test from an earlier test's files; those with handles never give one again
        dictengine.ShadowDictEngineStandIn.reset();
        ime.ShadowPinYin.reset();
        ime.ShadowBiHua.reset();
        ime.ShadowBuShou.reset();
        wordsearch.ShadowWordSEngine.reset();
        hanwang.ShadowFreeStylus.reset();
        // nor a last tap: the double-tap guard (conmonmodule Utils.isFastClick) kept an earlier test's and
        // dropped this one's first tap within 500 ms of it
        ReflectionHelpers.setStaticField(com.dortevio.conmonmodule.utils.Utils.class, "sLastClickTime", -1L);
        ReflectionHelpers.setStaticField(com.dortevio.conmonmodule.utils.Utils.class, "lastClickTime", 0L);
        knowledgeengine.KnowledgePackageStandIn.place();
        pinfo.RecommendServiceStandIn.install(app);
        enginedata.EngineData.place(app);
        composition.CompositionDiagnosisApp.install(app);
        camera.HostCamera.install(app);
        respackage.ResPackageStandIn.install(app);
        deviceFiles(app);
    }

    /**
     * What a device holds before the program runs: the standard folders of external storage (Download...), and the
     * old-to-new knowledge name rows in the program's KnowledgeProvider. This program's own updater writes them
     * (base_lib_knowledge_update/KnowledgeUpdatePackageService, from its text at fixed /storage paths), but nothing
     * starts it; its reader fillKnowledgeData is private, so the rows of stubs/host/knowrelation/knowrelation.txt go
     * in line by line through KnowledgeDbUtils.updateKnowledgeInfo, as that reader does.
     */
    static void deviceFiles(Application app) throws Exception {
        for (String dir : new String[] {Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PODCASTS,
                Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS,
                Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS,
                Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOCUMENTS}) {
            new File(Environment.getExternalStorageDirectory(), dir).mkdirs();
        }
        Uri table = null;
        for (String line : Files.readAllLines(Paths.get("stubs/host/knowrelation/knowrelation.txt"))) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            Uri named = KnowledgeDbUtils.getUri(line);
            if (named != null) {
                table = named;
            } else {
                KnowledgeDbUtils.updateKnowledgeInfo(app, table, line);
            }
        }
    }
}
