/*
 * Sets up process-wide state when the application starts: logging levels by build type,
 * preferences, the sandbox directory, the DAO list, the inbox loader, and several receivers and
 * managers. The instance is stored statically so receivers such as GroupPushBroadCastReceiver can
 * reach it through getInstance. The app also serves as the inbox loader's callback and turns each
 * load result into a launcher badge count for MainActivity.
 */
package com.samsung.android.fc.vma;

import android.app.Application;
import android.os.Build;

import com.samsung.android.fc.framework.br.LocalBR;
import com.samsung.android.fc.framework.br.RefreshInvalidTokenBR;
import com.samsung.android.fc.framework.br.ShareSyncScheduler;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.AbsDaoMaster;
import com.samsung.android.fc.framework.data.CloudContentsDAO;
import com.samsung.android.fc.framework.data.DaoMaster;
import com.samsung.android.fc.framework.data.DataLoader;
import com.samsung.android.fc.framework.data.DownloadUnitDAO;
import com.samsung.android.fc.framework.data.GroupDAO;
import com.samsung.android.fc.framework.data.GroupInvitationDAO;
import com.samsung.android.fc.framework.data.GroupPushDataDAO;
import com.samsung.android.fc.framework.data.GroupUsersDAO;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.data.InboxGroupDAO;
import com.samsung.android.fc.framework.data.InboxInfoLoader;
import com.samsung.android.fc.framework.data.PendingRequestDAO;
import com.samsung.android.fc.framework.data.ShareContentsTokenDAO;
import com.samsung.android.fc.framework.data.TwoFaPhoneNumberDAO;
import com.samsung.android.fc.framework.data.UploadUnitDAO;
import com.samsung.android.fc.framework.data.UserDAO;
import com.samsung.android.fc.framework.model.InboxInfo;
import com.samsung.android.fc.framework.share.ShareFileSystemManager;
import com.samsung.android.fc.framework.updater.data.SilentUpdateAppManager;
import com.samsung.android.fc.framework.updater.data.UpdateTestManager;
import com.samsung.android.fc.framework.utils.Badge;
import com.samsung.android.fc.framework.utils.ContactNameSyncer;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.vma.broadcast.RefreshMCGroupMemberInfoBR;
import com.samsung.android.fc.vma.ui.main.MainActivity;
import com.samsung.android.sdk.ssf.common.util.CommonLog;
import com.samsung.phoenix.sdk.cloudmanager.CloudManager;
import com.samsung.phoenix.sdk.cloudmanager.Constants;

import java.util.ArrayList;
import java.util.List;

public class ViewMobileApp extends Application implements DataLoader.LoaderCallback<InboxInfo> {
    /**
     * This is set in onCreate right after Pref.init, so getInstance returns null if it is called
     * before onCreate has run.
     */
    private static ViewMobileApp instance = null;
    private final static String LOG_TAG = ViewMobileApp.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // Engineering builds turn on every CommonLog flag and DLog debug output. Other builds pass
        // true only for the first and third CommonLog flags and turn off DLog debug.
        if ("eng".equals(Build.TYPE)) {
            CommonLog.setLevel(true, true, true, true, true);
            DLog.setDebugMode(true);
        } else {
            CommonLog.setLevel(true, false, true, false, false);
            DLog.setDebugMode(false);
        }

        Pref.init(this);
        ViewMobileApp.instance = this;

        ShareFileSystemManager.initSandboxDirPath(this);

        // Registers thirteen DAOs through the callback. Each DAO is paired with one number
        // repeated three times, from 1 for InboxDAO up to 13 for TwoFaPhoneNumberDAO. This runs
        // before the inbox loader below is started.
        DaoMaster.getInstance().initDAO(this, new AbsDaoMaster.DbInitCallback() {
            @Override
            public void initDao(ArrayList<AbsDaoMaster.DaoInfo> daoInfos) {
                daoInfos.add(AbsDaoMaster.DaoInfo.create(InboxDAO.getInstance(), 1, 1, 1));
                daoInfos.add(AbsDaoMaster.DaoInfo.create(InboxGroupDAO.getInstance(), 2, 2, 2));
                daoInfos.add(AbsDaoMaster.DaoInfo.create(UserDAO.getInstance(), 3, 3, 3));
                daoInfos.add(AbsDaoMaster.DaoInfo.create(GroupDAO.getInstance(), 4, 4, 4));
                daoInfos.add(AbsDaoMaster.DaoInfo.create(GroupUsersDAO.getInstance(), 5, 5, 5));
                daoInfos.add(AbsDaoMaster.DaoInfo.create(CloudContentsDAO.getInstance(), 6, 6, 6));
                daoInfos.add(AbsDaoMaster.DaoInfo.create(GroupPushDataDAO.getInstance(), 7, 7, 7));
                daoInfos.add(AbsDaoMaster.DaoInfo.create(DownloadUnitDAO.getInstance(), 8, 8, 8));
                daoInfos.add(AbsDaoMaster.DaoInfo.create(UploadUnitDAO.getInstance(), 9, 9, 9));
                daoInfos.add(AbsDaoMaster.DaoInfo.create(ShareContentsTokenDAO.getInstance(), 10, 10, 10));
                daoInfos.add(AbsDaoMaster.DaoInfo.create(PendingRequestDAO.getInstance(), 11, 11, 11));
                daoInfos.add(AbsDaoMaster.DaoInfo.create(GroupInvitationDAO.getInstance(), 12, 12, 12));
                daoInfos.add(AbsDaoMaster.DaoInfo.create(TwoFaPhoneNumberDAO.getInstance(), 13, 13, 13));
                DLog.i(LOG_TAG, "initDao", "dao initialized.");
            }
        });

        // Loader id 0 is used for both the first load and the ongoing listener. This application
        // is passed as the LoaderCallback, and its onLoadFinished sets the badge.
        InboxInfoLoader.getInstance(this).load(0, true, this);
        InboxInfoLoader.getInstance(this).startListening(0, this);
        LocalBR.register(this);
        ContactNameSyncer.getInstance(this).ping();
        ShareSyncScheduler.register(this);
        RefreshInvalidTokenBR.register(this);
        // Records this app's package name. RefreshMCGroupMemberInfoBR compares it with the mobile
        // package before refreshing group members.
        SilentUpdateAppManager.INSTANCE.setCurrentPackageName(getPackageName());

        // Obtains the CloudManager for the production environment; the returned instance is not
        // kept here.
        CloudManager.getInstance(Constants.Env.PROD);

        RefreshMCGroupMemberInfoBR.register(this);
        UpdateTestManager.INSTANCE.checkUpdateTestInfo();
    }

    public static ViewMobileApp getInstance() {
        return instance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        DLog.i(LOG_TAG, "onLowMemory", "");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs, including the trim level.
        DLog.i(LOG_TAG, "onTrimMemory", "level - " + level);
    }

    @Override
    public DataLoader.Query onCreateQuery(int loaderID) {
        return null;
    }

    @Override
    public void onLoadFinished(int loaderID, boolean isFirst, List<InboxInfo> inboxInfos) {
        // Ignores loaderID and isFirst. A null or empty list leaves the badge unchanged. Otherwise
        // the first InboxInfo's unread count is used, so a list whose first entry reports 5 unread
        // sets the badge to 5, whatever the later entries hold.
        if (inboxInfos != null && !inboxInfos.isEmpty()) {
            Badge.updateBadge(this, MainActivity.class, false, inboxInfos.get(0).getUnreadCount());
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unregisters the LocalBR receiver that was registered in onCreate.
        LocalBR.unregister(this);
    }
}
