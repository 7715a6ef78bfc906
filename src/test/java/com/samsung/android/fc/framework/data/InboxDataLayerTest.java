package com.samsung.android.fc.framework.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.android.fc.framework.model.InboxInfo;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.ShareType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The data layer as ViewMobileApp joins it: with the DAOs the application registered, an inbox
 * item written through InboxDAO, read back through the inbox loader, and the unread count that the
 * launcher badge shows from InboxInfoLoader.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxDataLayerTest {

    @Test
    public void inboxItemIsReadBackWithTheBadgeUnreadCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The database may hold rows of earlier tests in this JVM: DaoMaster keeps its handle.
        int unreadBefore = unread(load(InboxInfoLoader.getInstance(app)));
        InboxItem sent = new InboxItem.Builder("contents-layer-1", "contents-layer-1", 2)
                .setSenderId("sender-1")
                .setMessage("hello")
                .setImage("http://files.example/memo.jpg")
                .setShareResult(ShareType.ResultCode.SUCCESS)
                .build();
        assertTrue(InboxDAO.getInstance().insert(sent) > 0);

        InboxItem read = null;
        for (InboxItem item : load(InboxDataLoader.getInstance(app))) {
            if (item.getItemId().equals("contents-layer-1")) {
                read = item;
            }
        }
        assertEquals("hello", read.getMessage());
        assertTrue(read.isNew());
        assertEquals(unreadBefore + 1, unread(load(InboxInfoLoader.getInstance(app))));
    }

    @Test
    public void eachCachedTagIsReloadedOnceTheDataChanged() throws Exception {
        InboxDataLoader loader = InboxDataLoader.getInstance(RuntimeEnvironment.getApplication());
        InboxDAO.getInstance().insert(new InboxItem.Builder("contents-tags-1", "contents-tags-1", 2)
                .setSenderId("sender-1").setShareResult(ShareType.ResultCode.SUCCESS).build());
        load(loader, 1, true);
        load(loader, 2, true);
        InboxDAO.getInstance().insert(new InboxItem.Builder("contents-tags-2", "contents-tags-2", 2)
                .setSenderId("sender-1").setShareResult(ShareType.ResultCode.SUCCESS).build());

        assertTrue(load(loader, 1, true).toString().contains("contents-tags-2"));
        assertTrue(load(loader, 2, true).toString().contains("contents-tags-2"));
    }

    private static int unread(List<InboxInfo> info) {
        return info.isEmpty() ? 0 : info.get(0).getUnreadCount();
    }

    private static <T> List<T> load(DataLoader<T> loader) throws InterruptedException {
        return load(loader, 0, false);
    }

    /**
     * Loads through the loader's pool and waits on the main thread for a loaded answer; a cached
     * answer (forced) comes first. Returns the last answer.
     */
    private static <T> List<T> load(DataLoader<T> loader, int id, boolean cache) throws InterruptedException {
        final List<List<T>> answers = new ArrayList<List<T>>();
        final boolean[] loaded = new boolean[1];
        loader.load(id, cache, new DataLoader.LoaderCallback<T>() {
            @Override
            public void onLoadFinished(int loaderId, boolean forced, List<T> data) {
                answers.add(data);
                loaded[0] |= !forced;
            }

            @Override
            public DataLoader.Query onCreateQuery(int loaderId) {
                return null;
            }
        });
        for (int i = 0; i < 250 && !loaded[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.get(answers.size() - 1);
    }
}
