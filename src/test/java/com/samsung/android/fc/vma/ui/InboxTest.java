/*
 * Runs the inbox screen of a signed-up member against a CloudHost. insert writes the items
 * straight into InboxDAO before MainActivity is followed open through StartExample. The single
 * test walks the screen in order, each step relying on the state the last one left: tile layout,
 * the detail view and read state, the share menu and welcome card, then selection and deletion.
 * StartExample.settle and tap let pending work finish before the asserts, and item lays the
 * RecyclerView out so its tiles exist to click.
 */
package com.samsung.android.fc.vma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.StartExample;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.fc.vma.FreshViewMobileApp;
import com.samsung.android.fc.vma.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The inbox of a member shows the items the database holds (shared, received, uploading)
 * newest first; tapping one opens it in the detail pager and marks it read; the share menu opens,
 * the welcome card closes; a long press selects, and Delete removes the selected thread through
 * DeleteInboxItemWorker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class InboxTest {

    /**
     * Robolectric's application, used for the files dir, the host and the activity intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void inboxDetailAndDelete() throws Exception {
        CloudHost host = new CloudHost(app);
        host.signUp();
        host.joinedGroup("15550101", "Our family");
        // The times 1000, 2000 and 3000 order the grid newest first: position 0 is "uploading", 1
        // is "received" and 2 is "shared".
        insert("shared", CloudHost.MSISDN, ShareType.ResultCode.SUCCESS, 1000);
        insert("received", "15550101", ShareType.ResultCode.SUCCESS, 2000);
        insert("uploading", CloudHost.MSISDN, ShareType.ResultCode.UPLOADING, 3000);
        MainActivity inbox = (MainActivity) StartExample.follow(app, host, new Intent(app, MainActivity.class));

        RecyclerView grid = (RecyclerView) inbox.findViewById(R.id.inbox_list);
        assertEquals(3, grid.getAdapter().getItemCount());
        // The tile at position 0, the uploading item, must show its progress view, which is found
        // through the tile's parent.
        assertEquals(View.VISIBLE, ((View) item(grid, 0).getParent()).findViewById(R.id.uploading_progress).getVisibility());

        // Opening "received" marks it read, so two of the three items stay unread.
        item(grid, 1).performClick();
        StartExample.settle(app, host);
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.inbox_detail_pager).getVisibility());
        assertFalse(InboxDAO.getInstance().getItem("received").isNew());
        assertEquals(2, InboxDAO.getInstance().getUnreadCount());

        // Back leaves the detail pager before the share menu is tapped open and closed again.
        inbox.onBackPressed();
        StartExample.tap(app, host, inbox, "Open the share menu");
        assertNotNull(inbox.getFragmentManager().findFragmentByTag("share"));
        StartExample.tap(app, host, inbox, "Close");
        // After the tap on Close, "show_welcome" must be false and no welcome fragment may remain.
        assertFalse(Pref.getBoolean("show_welcome", true));
        assertNull(inbox.getFragmentManager().findFragmentByTag("welcome"));

        // The long press on position 2, "shared", selects it for Delete. Afterwards the item is
        // gone from the database and the grid holds 2 items.
        item(grid, 2).performLongClick();
        item(grid, 2).performClick();
        StartExample.tap(app, host, inbox, "Delete");
        assertNull(InboxDAO.getInstance().getItem("shared"));
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /** The tile at the position, the grid laid out as the screen would. */
    private static View item(RecyclerView grid, int position) {
        // Measures and lays out the grid at 720 by 1280 on every call, because view holders exist
        // only for laid-out positions and the adapter may have changed since the last call.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.history_item_layout);
    }

    /**
     * Writes a real 40 by 30 PNG into the files dir and points the item's image, thumbnails and
     * data path at it, with width and height matching the bitmap.
     */
    private void insert(String id, String sender, ShareType.ResultCode result, long time) throws Exception {
        File image = new File(app.getFilesDir(), id + ".png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        InboxItem item = new InboxItem.Builder(id, id, 1).setSenderId(sender).setShareResult(result)
                .setImage(Uri.fromFile(image).toString()).setThumbnails(Uri.fromFile(image).toString())
                .setDataPath(image.getPath()).setWidth(40).setHeight(30).setLastUpdatedTime(time).build();
        // The item goes straight into the database, so the screen shows what the test wrote
        // without any share taking place.
        InboxDAO.getInstance().insert(item);
    }
}
