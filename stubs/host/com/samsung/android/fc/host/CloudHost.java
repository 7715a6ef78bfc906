package com.samsung.android.fc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for the cloud jobs, as the start example and the tests take it: starts the
 * cloud server replacement and installs the sign-in agent stand-in for this device (number
 * 15550100), hands the agent the activity intents that are its, and runs the services the app
 * starts, as the device would.
 */
public class CloudHost {

    public static final String MSISDN = "15550100";
    public static final String DUID = "duid-15550100";

    public final CloudServer server;
    public final SignInAgent agent;
    private final Application mApp;
    private final Map<String, ServiceController<? extends Service>> mServices =
            new HashMap<String, ServiceController<? extends Service>>();
    private int mStartId;

    public CloudHost(Application app) throws IOException {
        mApp = app;
        server = new CloudServer();
        agent = new SignInAgent(app, server, MSISDN, DUID);
        agent.install();
    }

    /** Gives an activity intent the app started outside itself to its stand-in; false if none takes it. */
    public boolean handle(Intent intent) {
        return agent.handle(intent);
    }

    /** Runs the services the app started since the last call. */
    public void runServices() throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(mApp).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = mServices.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                mServices.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++mStartId);
        }
    }

    public void stop() {
        server.stop();
    }
}
