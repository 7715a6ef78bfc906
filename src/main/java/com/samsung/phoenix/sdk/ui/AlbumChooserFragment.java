package com.samsung.phoenix.sdk.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Shows the album chooser view that SettingsHelper builds from the server's settings.
 */
public class AlbumChooserFragment extends Fragment {

    private RelativeLayout mSettingsView;

    public void setSettingsView(RelativeLayout settingsView) {
        mSettingsView = settingsView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view outlives a re-created fragment view, so it leaves its former parent first.
        if (mSettingsView != null && mSettingsView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mSettingsView.getParent()).removeView(mSettingsView);
        }
        return mSettingsView;
    }
}
