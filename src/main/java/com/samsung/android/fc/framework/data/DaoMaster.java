/*
 * Supplies the database file name and schema version 5 through two overrides, exposed as one
 * eagerly created shared instance.
 */
package com.samsung.android.fc.framework.data;

public class DaoMaster extends AbsDaoMaster {
    public static final String DATABASE_NAME = "family_connected.db";
    private static final int DATABASE_VERSION = 5;

    private static final DaoMaster instance = new DaoMaster();

    public static DaoMaster getInstance() {
        return instance;
    }

    @Override
    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }
}
