/*
 * Hosts an InvitationFragment as the whole content of the screen, with no layout of its own and no
 * options menu.
 */
package com.samsung.android.fc.vma.ui.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;

import com.samsung.android.fc.vma.ui.BaseActivity;

public class InvitationActivity extends BaseActivity {
    private static final String TAG = InvitationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh fragment is created on every onCreate, including recreation, and the replace
        // swaps out whatever occupied the content view.
        Fragment mFrag = new InvitationFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // android.R.id.content is the activity's root content container, so no setContentView is
        // needed.
        fragmentTransaction.replace(android.R.id.content, mFrag);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false suppresses the options menu.
        return false;
    }
}
