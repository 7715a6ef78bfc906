package com.samsung.android.fc.vma;

import com.samsung.android.fc.framework.data.AbsDaoMaster;
import com.samsung.android.fc.framework.data.DaoMaster;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * ViewMobileApp as a new process starts it: the singletons an earlier test in this JVM left behind,
 * which hold that test's application, and the database DaoMaster keeps open are dropped before the
 * app's own onCreate runs.
 */
public class FreshViewMobileApp extends ViewMobileApp {

    private static final String[] SINGLETONS = {
            "com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature",
            "com.samsung.android.fc.framework.worker.manager.AccountManager",
            "com.samsung.android.fc.framework.worker.manager.GroupManager",
            "com.samsung.android.fc.vma.worker.manager.GroupManagerForMobile",
            "com.samsung.android.fc.vma.worker.manager.PendingRequestManagerForMobile",
            "com.samsung.android.fc.framework.br.RefreshInvalidTokenBR",
            "com.samsung.android.fc.vma.broadcast.RefreshMCGroupMemberInfoBR",
            "com.samsung.android.fc.framework.br.ShareSyncScheduler",
            "com.samsung.android.fc.framework.br.LocalBR",
            "com.samsung.android.fc.framework.data.InboxInfoLoader",
            "com.samsung.android.fc.framework.utils.ContactNameSyncer",
            "android.support.v4.content.LocalBroadcastManager",
    };

    @Override
    public void onCreate() {
        try {
            Field database = AbsDaoMaster.class.getDeclaredField("mDatabase");
            database.setAccessible(true);
            database.set(DaoMaster.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
