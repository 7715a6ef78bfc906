/*
 * Drives the doodle home-screen widget end to end under Robolectric. A pinned doodle with a real
 * JPEG thumbnail is stored through InboxDAO, and the widget is created through the shadow
 * AppWidgetManager. The test then clicks the tile's new button and applies the pages that
 * DoodleWidgetService builds into the tile's own flipper, so their preview and edit buttons can be
 * clicked. Last, it waits for the flip timer's NEXT broadcast. Each click is read back with
 * getNextStartedActivity, which takes intents off the shadow application's queue, so the reads
 * must follow the clicks in the same order. Native graphics mode makes the JPEG encode and decode
 * real.
 */
package com.samsung.android.fc.doodle.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.samsung.android.fc.doodle.Constant;
import com.samsung.android.fc.doodle.DoodleActivity;
import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.vma.FreshViewMobileApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The doodle widget: the pinned doodles of the inbox, its pages, new and edit, the flip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleWidgetTest {

    /**
     * Holds the thumbnail and the doodle data path. The folder is removed after the test, so the
     * paths saved in the inbox row point at real files only while this test runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A single test walks the whole widget flow, because each later step reuses the tile view, the
     * application and the item inserted at the start.
     */
    @Test
    public void updateShowsThePinnedDoodlesWhoseButtonsStartTheDoodle() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        File thumb = tmp.newFile("doodle_thumb_1.jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The background is stored as the decimal string of the pink colour constant. The tile is
        // later checked for the int colour and the edit intent for the same string. The data path
        // is checked again as editFilePath.
        InboxDAO.getInstance().insert(new InboxItem.Builder("memo_1", "memo_1", 2)
                .setSenderId("sender_1")
                .setThumbnails("file://" + thumb.getPath())
                .setDataPath(tmp.getRoot() + "/doodle_1.doo")
                .setBackgroundColor(String.valueOf(Constant.DOODLE_BACKGROUND_PINK_COLOR))
                .setDisplayDash(true)
                .build());

        // The standard widget update: the tile shows the first doodle in its colour theme.
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creating the widget runs the provider's update for the 2x1 tile layout and returns the
        // new widget id.
        int id = shadowOf(manager).createWidget(DoodleWidget.class, R.layout.tile_layout_2x1);
        // Inflates the RemoteViews the provider last set for this id, so the assertions below read
        // real views.
        View tile = shadowOf(manager).getViewFor(id);
        // With one pinned doodle stored, the flipper is shown, and the default image carries the
        // thumbnail drawable and a ColorDrawable background in the pink colour.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.page_flipper).getVisibility());
        assertNotNull(((ImageView) tile.findViewById(R.id.default_image)).getDrawable());
        assertEquals(Constant.DOODLE_BACKGROUND_PINK_COLOR,
                ((ColorDrawable) tile.findViewById(R.id.default_image).getBackground()).getColor());

        // New: a blank doodle from the tile.
        tile.findViewById(R.id.doodle_new).performClick();
        // The click's pending intent lands in the shadow application's started-activity queue.
        // Reading it here removes it, so the later reads return the preview and then the edit
        // intents.
        Intent create = shadowOf(app).getNextStartedActivity();
        assertEquals(Constant.ACTION_MEMO_REQUEST, create.getAction());
        assertEquals(Constant.ENTRY_FROM_TILE, create.getIntExtra("from", -1));
        // Only the trailing separator of outputDir is asserted, not the full directory.
        assertTrue(create.getStringExtra("outputDir").endsWith("/"));
        // The request carries only an action, so an explicit class is set before Robolectric
        // builds DoodleActivity from it. After create, start and resume, the activity must still
        // be running.
        create.setClass(app, DoodleActivity.class);
        assertTrue(!Robolectric.buildActivity(DoodleActivity.class, create).setup().get().isFinishing());

        // The pages: one per doodle, in the pink layout, with the edit button's request.
        RemoteViewsService service = Robolectric.setupService(DoodleWidgetService.class);
        // The factory builds one page per stored doodle. The intent passed here is empty.
        RemoteViewsService.RemoteViewsFactory pages = service.onGetViewFactory(new Intent());
        assertEquals(1, pages.getCount());
        final RemoteViews page = pages.getViewAt(0);
        // The page layout is chosen by the stored background colour: pink gives the pink item
        // layout.
        assertEquals(R.layout.tile_item_layout_2x1_pink, page.getLayoutId());
        page.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD); // as the widget host marks its pages
        AdapterViewFlipper flipper = (AdapterViewFlipper) tile.findViewById(R.id.page_flipper);
        // This adapter returns the applied page for its one position, which puts the page's views
        // into the tile's own flipper so its buttons can be clicked like real ones.
        flipper.setAdapter(new BaseAdapter() {
            public int getCount() { return 1; }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return page.apply(app, parent); }
        });
        // Right after setAdapter, the flipper shows position 0, which is the applied page.
        View pageView = flipper.getCurrentView();
        assertNotNull(((ImageView) pageView.findViewById(R.id.doodle_image)).getDrawable());
        // The preview click starts an activity whose data URI carries the item id memo_1 and a
        // fixed service code.
        pageView.findViewById(R.id.doodle_preview_button).performClick();
        assertEquals("familyconnected://common/preview/?id=memo_1&service_code=10002",
                shadowOf(app).getNextStartedActivity().getDataString());
        pageView.findViewById(R.id.doodle_edit).performClick();
        // The edit request reuses the memo action, but with text display type and edit open mode.
        // It passes the stored data path and background string, so the editor opens on the saved
        // doodle.
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(Constant.ACTION_MEMO_REQUEST, edit.getAction());
        assertEquals(Constant.DISPLAYTYPE_TEXT, edit.getIntExtra("displayType", -1));
        assertEquals(Constant.OPENMODE_EDIT, edit.getIntExtra("openMode", -1));
        assertEquals(tmp.getRoot() + "/doodle_1.doo", edit.getStringExtra("editFilePath"));
        assertEquals(String.valueOf(Constant.DOODLE_BACKGROUND_PINK_COLOR), edit.getStringExtra("background"));

        // The flip timer sends NEXT to the widget while the pages show.
        boolean next = false;
        // Polls up to 70 rounds of 100 ms, about 7 seconds of real time. Each round idles the main
        // looper so work posted by the timer runs, and the loop stops once a NEXT broadcast has
        // been seen.
        for (int i = 0; i < 70 && !next; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // getBroadcastIntents returns every broadcast sent so far, so each round rescans the
            // whole list; the OR keeps next true once it has been found.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                next |= Constant.ACTION_MEMO_NEXT.equals(sent.getAction());
            }
        }
        assertTrue(next);
        // The test ends by sending ACTION_APPWIDGET_DISABLED to a new provider instance, once the
        // timer is known to have fired.
        new DoodleWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    }
}
