package com.dortevio.start;

import android.app.Application;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import respackage.ResPackageStandIn;
import stubserver.StubServer;

/**
 * The host's set-up shared by the starts and the tests (not a test): the stand-in server on 127.0.0.1, the
 * program's hosts pointed at it through the settings it reads, then the program's own Application, created as on
 * a device, with the permissions granted and the host's devices and other programs' stand-ins installed.
 * <p>
 * A test uses it as a rule, in a class marked @LazyApplication(LazyLoad.ON), so that the setting is in place before
 * the Application starts: {@code @Rule public Host host = new Host();} then {@code host.app}, {@code host.server}.
 */
public class Host extends ExternalResource {

    public StubServer server;
    public Application app;

    @Override
    public void before() throws Throwable {
        server = new StubServer().start();
        Start.pointHostsAt(server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        install(app);
    }

    @Override
    public void after() {
        server.stop();
    }

    /** The device around the program: granted permissions, then the stand-ins of the host and the other programs. */
    public static void install(Application app) throws Exception {
        Start.grantPermissions(app);
        ResPackageStandIn.install(app);
    }
}
