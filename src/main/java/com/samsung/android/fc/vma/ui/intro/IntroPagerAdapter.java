/*
 * Supplies the intro ViewPager's pages. The count comes from IntroActivity.INTRO_PAGE_COUNT, and
 * each page is inflated from one layout with its background and texts chosen by position. The
 * inflated view is added to the container and returned as its own key, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package com.samsung.android.fc.vma.ui.intro;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.familyshare.mobile.R;

public class IntroPagerAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private Context mContext;

    public IntroPagerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return IntroActivity.INTRO_PAGE_COUNT;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and then added explicitly below, so the pager controls when the
        // page joins the container.
        View child = mInflater.inflate(R.layout.intro_page_layout_f, null);

        TextView view = (TextView) child.findViewById(R.id.intro_title);
        TextView subTitle = (TextView) child.findViewById(R.id.intro_fragment_text);
        TextView description = (TextView) child.findViewById(R.id.intro_description_text);
        // Cases 1 and 2 are reached only if INTRO_PAGE_COUNT is raised above 1. Positions above 2
        // keep whatever the layout defines.
        switch (position) {
            case 0:
                child.setBackgroundResource(R.drawable.family_bg_intro_1);
                subTitle.setText(R.string.intro_text_page_0);
                description.setText(com.samsung.android.fc.doodle.R.string.intro_description);
                break;

            case 1:
                child.setBackgroundResource(R.drawable.family_bg_intro_1);
                subTitle.setText(R.string.intro_text_page_1);
                description.setText(R.string.intro_description_page_1);
                break;

            case 2:
                child.setBackgroundResource(R.drawable.family_bg_intro_1);
                subTitle.setText(R.string.intro_text_page_2);
                description.setText(R.string.intro_description_page_2);
                break;

            default:
                break;
        }

        // The returned view serves as the page key that destroyItem and isViewFromObject later
        // receive.
        container.addView(child, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        return child;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by reference, because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
