/*
 * Shows a full-screen, untitled dialog with a dimmed background that hosts a ShareMenuLayout. The
 * layout holds four share buttons (camera, video, gallery, doodle) and a create button. Each share
 * button calls its matching listener method and then dismisses the dialog. The menu is toggled as
 * the view is created; tapping the background or releasing Back closes it through the layout. Its
 * orientation follows the device, both at creation and on configuration changes.
 */
package com.samsung.android.fc.vma.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.ui.widget.ShareMenuLayout;

public class ShareDialogFragment extends DialogFragment {

    private static final String TAG = ShareDialogFragment.class.getSimpleName();
    private ShareMenuLayout mInboxShareMenuLayout;
    private View mView;
    private boolean isWelcome;
    /**
     * The listener is held only in this field, not in the arguments bundle. If the system
     * recreates the fragment, the field stays null until setShareMenuListener is called again.
     */
    private onShareMenuListener mShareMenuListener;

    /**
     * isWelcome is unboxed here, so passing null throws a NullPointerException.
     */
    public static ShareDialogFragment newInstance(Boolean isWelcome, onShareMenuListener listener) {
        ShareDialogFragment frag = new ShareDialogFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("welcome", isWelcome.booleanValue());
        frag.setArguments(arg);
        frag.setShareMenuListener(listener);

        return frag;
    }
    
    public void setShareMenuListener(onShareMenuListener listener) {
        mShareMenuListener = listener;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
    }

    /**
     * onCreateView assigns mView again, replacing any view set here.
     */
    public void setView(View v) {
        mView = v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        setCancelable(true);
        // With no arguments, the flag defaults to false.
        isWelcome = getArguments() != null ? getArguments().getBoolean("welcome") : false;
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        // Order matters here. The window is made not focusable before super.onStart() shows it.
        // Then it takes on the activity's system UI visibility and becomes focusable, so the
        // dialog appears with the same system-bar state as the activity.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.onStart();
        dialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // FLAG_DIM_BEHIND is needed for dimAmount to take effect; 0.2 dims the activity behind by
        // 20%.
        windowParams.dimAmount = 0.2f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        // The transparent background leaves only the inflated layout visible over the dimmed
        // activity.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);

        mView = inflater.inflate(R.layout.share_menu_dialog_f, null);

        // A tap on the root view, outside the buttons, closes the menu through the layout instead
        // of dismissing the dialog directly.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInboxShareMenuLayout.close();
            }
        });

        // This must be looked up before handleConfiguration and toggle below, which use it.
        mInboxShareMenuLayout = (ShareMenuLayout) mView.findViewById(R.id.inbox_share_menu_layout);

        Resources resources = getActivity().getResources();
        int itemSize = resources.getDimensionPixelSize(R.dimen.inbox_share_button_size);
        int itemMargin = resources.getDimensionPixelSize(R.dimen.inbox_share_button_margin);
        // Item size and margin come from dimension resources, already converted to pixels.
        mInboxShareMenuLayout.setCommonInfo(itemSize, itemMargin, 0);

        // Buttons are added in the order camera, video, gallery, doodle. Each click dereferences
        // mShareMenuListener, so a listener must be set by the time of the click.
        mInboxShareMenuLayout.addButton(0, R.drawable.family_btn_camera, getString(com.samsung.android.fc.doodle.R.string.take_photo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareMenuListener.clickShareCamera();
                dismiss();
            }
        });

        mInboxShareMenuLayout.addButton(0, R.drawable.family_btn_video, getString(com.samsung.android.fc.doodle.R.string.video_letter), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareMenuListener.clickShareCameraForVideo();
                dismiss();
            }
        });

        mInboxShareMenuLayout.addButton(0, R.drawable.family_btn_gallery, getString(com.samsung.android.fc.doodle.R.string.gallery), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareMenuListener.clickShareGallery();
                dismiss();
            }
        });

        mInboxShareMenuLayout.addButton(0, R.drawable.family_btn_doodle, getString(com.samsung.android.fc.doodle.R.string.doodle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareMenuListener.clickShareMemo();
                dismiss();
            }
        });

        mInboxShareMenuLayout.setCreateButton(R.drawable.family_btn_plus_icon, R.drawable.button_share_create);

        // Back on key down is not consumed; on release the menu closes and true is returned.
        // Consuming the release keeps the dialog's own Back handling from cancelling it. Other
        // keys return false.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    } else {
                        mInboxShareMenuLayout.close();
                        ret = true;
                    }
                }

                return ret;
            }
        });

        // Orientation is set before setDialogFragment and toggle, so the menu is laid out for the
        // current orientation when toggled.
        handleConfiguration(getResources().getConfiguration());
        mInboxShareMenuLayout.setDialogFragment(this);
        mInboxShareMenuLayout.toggle();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these references leaves the destroyed fragment holding no listener or views.
        mShareMenuListener = null;
        mView = null;
        mInboxShareMenuLayout = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleConfiguration(newConfig);
    }

    private void handleConfiguration(Configuration config) {
        // Landscape gives a horizontal row; portrait and any other orientation value give a
        // vertical column.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mInboxShareMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            mInboxShareMenuLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Callbacks the host implements; the four share buttons each call one of these methods.
     */
    public interface onShareMenuListener {
        public void clickShareCamera();

        public void clickShareGallery();

        public void clickShareMemo();

        public void clickShareCameraForVideo();

        public void clickShareGalleryForVideo();
    }

}
