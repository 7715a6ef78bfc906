/*
 * Watches the contacts provider and, once changes settle, rebuilds a Contact for each stored phone
 * number and passes the list to registered listeners. start creates a background HandlerThread, a
 * handler on its looper and a ContentObserver that delivers onChange on that handler; stop
 * unregisters the observer and quits the thread. Bursts of changes fold into one message sent a
 * second after the last change, and start queues one such message so listeners get an initial
 * result. Subclasses override onContactChanged to add work.
 */
package com.samsung.android.fc.framework.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;

import com.samsung.android.fc.framework.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactMonitor {

    private static final int MSG_CONTACT_CHNAGED = 0x00000002;

    private Context context;

    private HandlerThread thread;

    private Handler handler;

    private ContentObserver observer = null;

    private boolean isStarted = false;

    /**
     * Numbers looked up on each change; the contacts list is rebuilt from them in the same order.
     */
    private List<String> numbers = new ArrayList<>();

    /**
     * Cleared and refilled on each change, so listeners receive the same list instance and should
     * copy it if they keep it beyond the callback.
     */
    private List<Contact> contacts = new ArrayList<>();

    /**
     * Copy-on-write, so listeners can be added or removed from other threads while the handler
     * thread iterates.
     */
    private List<OnContactChangeListener> listeners = new CopyOnWriteArrayList<>();

    private static final long DELAY_IGNORE_DUPLICATED_MSG = 1000;

    public interface OnContactChangeListener {
        void onContactChanged(List<Contact> contacts);
    }

    public ContactMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    protected String getLogTag() {
        return this.getClass().getSimpleName();
    }

    protected Context getContext() {
        return this.context;
    }

    public void addOnContactChangeListener(OnContactChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnContactChangeListener(OnContactChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs on the handler thread; with no listeners it skips all lookups.
     */
    protected void onContactChanged() {
        if (listeners.size() > 0) {
            contacts.clear();
            for (String number : numbers) {
                Contact contact = ContactUtil.getContactForPhoneNumber(context, number);
                contacts.add(contact);
            }
            for (OnContactChangeListener listener : listeners) {
                listener.onContactChanged(contacts);
            }
        }
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void start() {
        // start and stop both synchronize on this, so a second start while running only logs and
        // returns.
        synchronized (this) {
            if (isStarted) {
                DLog.e(getLogTag(), "start", "already started");
                return;
            }

            isStarted = true;
            DLog.i(getLogTag(), "start", "start to listen contact changes");
            thread = new HandlerThread("ContactMonitor");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    DLog.i(getLogTag(), "handleMessage", "what - " + msg.what);
                    switch (msg.what) {
                        case MSG_CONTACT_CHNAGED:
                            onContactChanged();
                            break;
                        default:
                            break;
                    }
                }
            };

            // coalesce bursts of contact changes into one message
            observer = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange, uri);
                    DLog.v(getLogTag(), "onChange", "uri - " + uri.toString());
                    // Removing the pending message before resending restarts the one-second wait,
                    // so changes at 0, 300 and 800 ms produce a single callback near 1800 ms.
                    handler.removeMessages(MSG_CONTACT_CHNAGED);
                    handler.sendEmptyMessageDelayed(MSG_CONTACT_CHNAGED, DELAY_IGNORE_DUPLICATED_MSG);
                }
            };

            context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, observer);
            handler.removeMessages(MSG_CONTACT_CHNAGED);
            handler.sendEmptyMessageDelayed(MSG_CONTACT_CHNAGED, DELAY_IGNORE_DUPLICATED_MSG);
        }
    }

    public void stop() {
        synchronized (this) {
            DLog.i(getLogTag(), "stop", "stop to listen contact changes");

            // Each step checks for null first, so stop also works when start was never called.
            if (observer != null) {
                context.getContentResolver().unregisterContentObserver(observer);
            }

            if (thread != null && thread.isAlive()) {
                thread.quit();
                thread = null;
            }
            observer = null;
            isStarted = false;
        }
    }
}
