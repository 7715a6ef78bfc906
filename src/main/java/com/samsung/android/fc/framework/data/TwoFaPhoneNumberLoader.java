/*
 * Loads TwoFaPhoneNumber rows for the data-loader framework by passing a query's selection and
 * sort order straight to TwoFaPhoneNumberDAO.getModels. The single instance is created lazily with
 * double-checked locking on a volatile field, and it keeps the Context from the first call.
 */
package com.samsung.android.fc.framework.data;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.fc.framework.model.TwoFaPhoneNumber;

import java.util.ArrayList;
import java.util.List;

public class TwoFaPhoneNumberLoader extends BaseDataLoader<TwoFaPhoneNumber> {
    private static volatile TwoFaPhoneNumberLoader instance = null;

    public static TwoFaPhoneNumberLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (TwoFaPhoneNumberLoader.class) {
                if (instance == null) {
                    instance = new TwoFaPhoneNumberLoader(context);
                }
            }
        }
        return instance;
    }

    protected TwoFaPhoneNumberLoader(Context context) {
        super(context);
    }

    @Override
    public List<TwoFaPhoneNumber> loadImpl(int loaderId, DataLoader.Query query) {
        String selection = null;
        String orderBy = null;
        // With a null query, both selection and orderBy stay null, so the DAO is asked for rows
        // with no filter and no explicit order.
        if (query != null) {
            selection = query.getSelection();
            orderBy = query.getOrderBy();
        }
        return TwoFaPhoneNumberDAO.getInstance().getModels(
                selection, new ArrayList<TwoFaPhoneNumber>(), orderBy);
    }

    @Override
    public Uri getContentUri() {
        return BaseDataStore.UserDB.getContentUri();
    }
}
