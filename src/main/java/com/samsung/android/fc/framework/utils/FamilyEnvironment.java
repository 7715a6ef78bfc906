/*
 * Creates or removes directories on external storage to select a server, and holds a process-wide
 * flag for database unit tests. changeCoreAppsServer first deletes every path defined in
 * CoreAppsServer, then creates the chosen one with mkdirs. The production constant has a null
 * path, so choosing it only removes the others.
 */
package com.samsung.android.fc.framework.utils;

import android.os.Environment;

import java.io.File;

public class FamilyEnvironment {

    private static final String LOG_TAG = "FamilyEnvironment";
    /**
     * Static, so it is shared by the whole process; it stays false until setDBUnitTesting is
     * called.
     */
    private static boolean dbUnitTesting = false;

    public enum CoreAppsServer {
        /**
         * Paths are built from the external storage root once, when the enum is first initialised,
         * so they are not recomputed later.
         */
        DEV_SERVER(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "CoreApps_DEV_Server.test"),
        PRE_PRD(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "CoreApps_PREPRD_Server.test"),
        /**
         * A null path means nothing is created on disk for this choice.
         */
        PRD_SERVER(null);

        private String server;

        CoreAppsServer(String server) {
            this.server = server;
        }

        public String getServer() {
            return server;
        }
    }

    private FamilyEnvironment() {
    }

    public static void changeCoreAppsServer(CoreAppsServer server) {
        // Removing every known path first means the previous selection is gone before the new one
        // is created.
        cleanupCoreAppsServer();

        String path = server.getServer();
        DLog.i(LOG_TAG, "changeCoreAppsServer", "server - " + server);

        if (path != null) {
            // An existing path is left as it is; mkdirs also creates missing parents, and its
            // failure is only logged.
            File file = new File(server.getServer());
            if (!file.exists()) {
                boolean success = file.mkdirs();
                DLog.i(LOG_TAG, "changeCoreAppsServer", "created - " + success);
            }
        }
    }

    private static void cleanupCoreAppsServer() {
        CoreAppsServer[] servers = CoreAppsServer.values();
        for (CoreAppsServer server : servers) {
            String path = server.getServer();
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    // File.delete removes a directory only when it is empty, so a non-empty one
                    // stays and the false result is only logged.
                    boolean success = file.delete();
                    DLog.d(LOG_TAG, "cleanupCoreAppsServer", "delete - " + success + ", path - " + path);
                }
            }
        }
    }

    public static boolean isDBUnitTesting() {
        return dbUnitTesting;
    }

    public static void setDBUnitTesting(boolean testing) {
        FamilyEnvironment.dbUnitTesting = testing;
        DLog.d(LOG_TAG, "setDBUnitTesting", "testing - " + testing);
    }
}
