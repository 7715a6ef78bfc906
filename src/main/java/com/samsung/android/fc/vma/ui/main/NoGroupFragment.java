package com.samsung.android.fc.vma.ui.main;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.data.DataLoader;
import com.samsung.android.fc.framework.model.Group;
import com.samsung.android.fc.framework.utils.NSupportModule;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.vma.ViewMobileApp;
import com.samsung.android.fc.vma.data.DataManager;

import java.util.List;

public class NoGroupFragment extends Fragment {

    private final String TAG = NoGroupFragment.class.getSimpleName();

    public static NoGroupFragment newInstance() {

        NoGroupFragment mFrag = new NoGroupFragment();

        return mFrag;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout params from the XML are not resolved against any
        // container.
        View layout = inflater.inflate(R.layout.no_group_layout_f, null);
        ((TextView) layout.findViewById(R.id.send_invitation_via)).setText(com.samsung.android.fc.doodle.R.string.no_group_description);

        TextView mCopyRight = (TextView) layout.findViewById(R.id.copyright);
        // The two string resources are joined with no separator between them.
        mCopyRight.setText(getString(R.string.copyright) + getString(R.string.sec_text));
        Button sup = (Button) layout.findViewById(R.id.no_group_support_link);
        // OR-ing in the underline flag keeps the button's existing paint flags.
        sup.setPaintFlags(sup.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        sup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application singleton is passed as the context, not the hosting activity.
                NSupportModule.moveToNSupport(ViewMobileApp.getInstance(), NSupportModule.NSUPPORT_MENU_TYPE_FAQ);
            }
        });

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // Because this runs on every resume, the group check is redone whenever the screen
            // returns to the front. The same loader id and callback are given to stopListening in
            // onPause so the registration pairs up.
            DataManager.getInstance().loadAsync(getActivity(), DataManager.DataLoaderType.GROUP, R.id.data_loader_group, false, mGroupCallback);
            DataManager.getInstance().startListening(getActivity(), DataManager.DataLoaderType.GROUP, R.id.data_loader_group, mGroupCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() != null) {
            DataManager.getInstance().stopListening(getActivity(), DataManager.DataLoaderType.GROUP, R.id.data_loader_group, mGroupCallback);
        }

        // This check runs on every pause, after listening has stopped.
        if (GroupManager.getInstance(getActivity()).isPaired()) {
            Intent i = new Intent(getActivity(), MainActivity.class);
            // NEW_TASK with CLEAR_TASK removes this screen and the rest of its task, so Back
            // cannot return here. from_intro is the same extra key that NoGroupActivity reads.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("from_intro", true);
            startActivity(i);
        }
    }

    private DataLoader.LoaderCallback<Group> mGroupCallback = new DataLoader.LoaderCallback<Group>() {

        @Override
        public DataLoader.Query onCreateQuery(int id) {
            // The callback supplies no query of its own; the GROUP loader type passed to
            // DataManager selects what is loaded.
            return null;
        }

        @Override
        public void onLoadFinished(int id, boolean needUpdateUi, List<Group> groups) {
            // size() is called directly, so the list must be non-null. An empty list keeps the
            // user here, and any count of one or more navigates.
            if (groups.size() > 0) {
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("from_intro", true);
                startActivity(i);
            }
        }

    };
}
