package com.samsung.android.fc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.fc.host.DeviceMedia;
import com.samsung.android.fc.host.SignInAgent;
import com.samsung.phoenix.EventsServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The README's start command: boots the app from its manifest under Robolectric (the Application
 * class first), then opens the launcher activity, or the activity that the intent given with
 * -Dintent.action, -Dintent.data, -Dintent.type and -Dintent.extra.NAME=value resolves to (a value
 * "int:5", "long:5" or "bool:true" gives that type, any other a String). It follows the activities
 * that the app starts itself, lets the looper run, taps in turn what shows the labels given with
 * -Dtap=label,label (a button, a dialog's button, a list row or grid tile, a menu item; long:label
 * presses it long; hint=text types into a field), prints the texts and buttons of the screen it
 * ends on and saves a PNG of that window under target/. The host's part: -Dhost.user=joined (this
 * device signed up before), invited (also invited to a family group while the app was closed) or
 * member (in a family group on the server); -Dhost.coreapps=N (the sign-in agent on the device is
 * at version N); -Dhost.update=N (the store publishes version N of the app and the update server
 * makes it mandatory); -Dhost.push=what (once the first screen is open, another device's step
 * reaches this one as a push: see CloudHost.push); -Dhost.share=FILE (for a member: another member
 * shares that photo or video with the family once the screen is open); -Dhost.gallery=FILE (the
 * photo or video the user picks in the gallery); -Dhost.camera=FILE (the photo or video the user
 * takes with the camera); -Dhost.network=mobile (the device is on mobile data, not Wi-Fi). A
 * member's launcher has run before an intent given (it restored the group).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /** The app's screens opened, oldest first: one that closes shows the screen below it again. */
    private static final List<Activity> sOpened = new ArrayList<Activity>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudHost host = new CloudHost(app);
        String user = System.getProperty("host.user", "new");
        if (!user.equals("new")) host.signUp();
        if (user.equals("invited")) {
            host.invitedTo("15550101", "Our family");
            // The invitation's push came before the app was opened: it reached the app in the background.
            ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> foreground =
                    new ArrayList<ActivityManager.RunningAppProcessInfo>(activities.getRunningAppProcesses());
            shadowOf(activities).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
            settle(app, host);
            shadowOf(activities).setProcesses(foreground);
        }
        String groupId = null;
        if (user.equals("member")) {
            groupId = host.joinedGroup("15550101", "Our family");
            host.contacts.putContact("Mom", "15550101");
        }
        if (!System.getProperty("host.update", "").isEmpty()) {
            int version = Integer.parseInt(System.getProperty("host.update"));
            host.web.setMandatoryVersion(app.getPackageName(), version);
            host.store.publish(app.getPackageName(), version);
        }
        if (!System.getProperty("host.coreapps", "").isEmpty()) {
            host.store.install(SignInAgent.PACKAGE, Integer.parseInt(System.getProperty("host.coreapps")));
        }
        Intent intent = intentFromCommandLine(app);
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null && intent.getType() != null && intent.getType().startsWith("video/")) video(stream.getPath());
        String picked = System.getProperty("host.gallery", "");
        if (!picked.isEmpty()) {
            host.gallery.put(new File(picked));
            if (picked.endsWith(".mp4")) video(picked);
        }
        String taken = System.getProperty("host.camera", "");
        if (!taken.isEmpty()) {
            host.camera.put(new File(taken));
            if (taken.endsWith(".mp4")) video(taken);
        }
        EventsServerStandIn events = EventsServerStandIn.startFor(app);
        if (System.getProperty("host.network", "").equals("mobile")) {
            ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            if (!placeWidget(app, host, intent)) System.out.println("No activity of the app answers " + intent);
            return;
        }
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        if (groupId != null && !intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            // A member's device has had the app open before: its launcher restored the group.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo main = app.getPackageManager().resolveActivity(launcher, 0);
            follow(app, host, launcher.setComponent(new ComponentName(main.activityInfo.packageName, main.activityInfo.name)));
        }
        Activity activity = follow(app, host, intent);
        if (groupId != null && !System.getProperty("host.share", "").isEmpty()) {
            // Mom's device shares the photo or video with the family; the share's push reaches this device.
            if (System.getProperty("host.share").endsWith(".mp4")) video(System.getProperty("host.share"));
            host.shareFrom("15550101", groupId, new File(System.getProperty("host.share")), null);
            settle(app, host);
        }
        if (!System.getProperty("host.push", "").isEmpty()) {
            host.push(System.getProperty("host.push"));
            Activity next = follow(app, host, settle(app, host));
            activity = next != null ? next : activity;
        }
        for (String label : System.getProperty("tap", "").split(",")) {
            if (!label.isEmpty()) activity = tap(app, host, activity, label.trim());
        }
        report(activity);
        if (!host.agent.answers.isEmpty()) System.out.println("The sign-in agent's 2FA answers: " + host.agent.answers);
        // Usage events go out in batches, a part-filled one after 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        for (JsonObject event : events.events()) {
            System.out.println("Events server got: " + event.get("event").getAsString() + " " + event.get("data"));
        }
        events.stop();
    }

    /** The media framework's part: the video reads as a clip of 2 s, 320 x 240, all grey. */
    private static void video(String path) {
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        DeviceMedia.putVideo(path, frame, 2000);
    }

    /**
     * The home screen's part for a widget intent (such as android.appwidget.action.APPWIDGET_UPDATE):
     * places the app's widget whose receiver answers it, at its initial layout, and shows it.
     */
    private static boolean placeWidget(Application app, CloudHost host, Intent intent) throws Exception {
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_META_DATA)) {
            Bundle meta = receiver.activityInfo.metaData;
            if (meta == null || !meta.containsKey(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)) continue;
            XmlResourceParser xml = app.getResources().getXml(meta.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            while (xml.next() != XmlResourceParser.START_TAG) { }
            int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            System.out.println("Placing widget " + receiver.activityInfo.name);
            AppWidgetManager manager = AppWidgetManager.getInstance(app);
            int id = shadowOf(manager).createWidget(
                    Class.forName(receiver.activityInfo.name).asSubclass(AppWidgetProvider.class), layout);
            settle(app, host);
            View widget = shadowOf(manager).getViewFor(id);
            int width = app.getResources().getDisplayMetrics().widthPixels;
            widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(width / 2, View.MeasureSpec.EXACTLY));
            widget.layout(0, 0, width, width / 2);
            System.out.println("Widget: " + receiver.activityInfo.name);
            print(widget, "  ");
            save(widget, "widget-" + receiver.activityInfo.name.substring(receiver.activityInfo.name.lastIndexOf('.') + 1));
            return true;
        }
        return false;
    }

    /** Opens the activity of the intent, and the app's activities it starts in turn; returns the last. */
    public static Activity follow(Application app, CloudHost host, Intent intent) throws Exception {
        Activity activity = null;
        for (int hops = 0; intent != null && hops < 10; hops++) {
            System.out.println("Opening " + intent.getComponent().getClassName());
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            if (!sOpened.isEmpty() && sOpened.get(0).getApplication() != app) sOpened.clear();
            sOpened.add(activity);
            intent = settle(app, host);
        }
        return activity;
    }

    /**
     * Taps the label on the screen, then follows the activities the app starts; returns the screen
     * then (the one below, if the screen closed).
     */
    public static Activity tap(Application app, CloudHost host, Activity activity, String label) throws Exception {
        System.out.println("Tapping " + label);
        tap(activity, label);
        host.answer(activity);
        Activity next = follow(app, host, settle(app, host));
        for (int i = sOpened.size() - 1; next == null && activity.isFinishing() && i >= 0; i--) {
            if (!sOpened.get(i).isFinishing()) next = sOpened.get(i);
        }
        return next != null ? next : activity;
    }

    /**
     * Taps what shows the label: a view of the top dialog or of the screen (a list's row, the
     * nearest clickable view holding the text, or in a grid the tile's first clickable view), a
     * settings row scrolled out of sight, else the screen's menu item of that title. A label
     * "long:label" presses the view long (the click follows if the long press is not taken). A
     * label "hint=text" types the text into the field of that hint (or text), of the top dialog
     * or of the screen, and presses the keyboard's Done.
     */
    private static void tap(Activity activity, String label) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> roots = new ArrayList<View>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        boolean longPress = label.startsWith("long:");
        label = longPress ? label.substring("long:".length()) : label;
        for (View root : roots) {
            View view = find(root, label.contains("=") ? label.substring(0, label.indexOf('=')) : label);
            if (view == null) continue;
            if (label.contains("=")) {
                ((TextView) view).setText(label.substring(label.indexOf('=') + 1));
                ((TextView) view).onEditorAction(EditorInfo.IME_ACTION_DONE);
                return;
            }
            for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
                if (child.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) child.getParent();
                    int position = list.getPositionForView(child);
                    list.performItemClick(child, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            while (!view.isClickable() && view.getParent() instanceof View) {
                if (view.getParent() instanceof RecyclerView) {
                    view = clickable(view);
                    break;
                }
                view = (View) view.getParent();
            }
            if (!longPress || !view.performLongClick()) view.performClick();
            return;
        }
        for (View root : roots) {
            for (AdapterView<?> list : lists(root, new ArrayList<AdapterView<?>>())) {
                for (int i = 0; i < list.getCount(); i++) {
                    Object row = list.getItemAtPosition(i);
                    if (row instanceof Preference && label.equalsIgnoreCase(String.valueOf(((Preference) row).getTitle()))) {
                        list.performItemClick(null, i, list.getItemIdAtPosition(i));
                        return;
                    }
                }
            }
        }
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && label.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) {
                activity.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        System.out.println("Nothing shows " + label);
    }

    /** The first clickable view shown in the grid's tile, in layout order; else the tile. */
    private static View clickable(View tile) {
        for (int i = 0; tile instanceof ViewGroup && !tile.isClickable() && i < ((ViewGroup) tile).getChildCount(); i++) {
            View child = clickable(((ViewGroup) tile).getChildAt(i));
            if (child.isClickable() && child.getVisibility() == View.VISIBLE) return child;
        }
        return tile;
    }

    /** The lists in the view, including the rows of settings scrolled out of sight. */
    private static List<AdapterView<?>> lists(View view, List<AdapterView<?>> found) {
        if (view instanceof AdapterView) found.add((AdapterView<?>) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && (label.equalsIgnoreCase(((TextView) view).getText().toString())
                || label.equalsIgnoreCase(String.valueOf(((TextView) view).getHint())))) return view;
        if (label.equalsIgnoreCase(String.valueOf(view.getContentDescription()))) return view;
        // A frame's children lie one over the other: the one on top first, as a touch reaches them.
        for (int n = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0, i = 0; i < n; i++) {
            View found = find(((ViewGroup) view).getChildAt(view instanceof FrameLayout ? n - 1 - i : i), label);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Runs the main looper, its clock going with the real one, until the app is quiet; returns the
     * next activity of the app it started.
     */
    public static Intent settle(Application app, CloudHost host) throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            host.runServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                    next.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    return next;
                }
                if (!host.handle(next)) System.out.println("Started outside the app: " + Uri.decode(next.toUri(0)));
                next = shadowOf(app).getNextStartedActivity();
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static Intent intentFromCommandLine(Application app) {
        String action = System.getProperty("intent.action", "");
        String activity = System.getProperty("intent.class", "");
        if (action.isEmpty() && activity.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            return launcher.setPackage(app.getPackageName());
        }
        Intent intent = action.isEmpty() ? new Intent().setClassName(app, activity) : new Intent(action);
        String data = System.getProperty("intent.data", "");
        String type = System.getProperty("intent.type", "");
        if (!data.isEmpty() && !type.isEmpty()) intent.setDataAndType(Uri.parse(data), type);
        else if (!data.isEmpty()) intent.setData(Uri.parse(data));
        else if (!type.isEmpty()) intent.setType(type);
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = e.getKey().toString();
            if (!key.startsWith("intent.extra.")) continue;
            String name = key.substring("intent.extra.".length());
            String value = e.getValue().toString();
            if (value.startsWith("int:")) intent.putExtra(name, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("long:")) intent.putExtra(name, Long.parseLong(value.substring(5)));
            else if (value.startsWith("bool:")) intent.putExtra(name, Boolean.parseBoolean(value.substring(5)));
            else if (name.equals(Intent.EXTRA_STREAM)) intent.putExtra(name, Uri.parse(value));
            else intent.putExtra(name, value);
        }
        return intent.setPackage(app.getPackageName());
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("Screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        print(decor, "  ");
        save(decor, activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            View dialogDecor = dialog.getWindow().getDecorView();
            print(dialogDecor, "  ");
            save(dialogDecor, activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String hint = ((TextView) view).getHint() == null ? "" : ((TextView) view).getHint().toString();
            String kind = view instanceof CompoundButton ? "[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] "
                    : view instanceof Button ? "[button] " : "";
            if (text.length() > 0 || !hint.isEmpty() || !kind.isEmpty()) {
                System.out.println(indent + kind + (text.length() > 0 ? text : "(" + hint + ")"));
            }
        } else if (view.getContentDescription() != null && view.isClickable()) {
            System.out.println(indent + "[button] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    private static void save(View view, String name) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", "start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
