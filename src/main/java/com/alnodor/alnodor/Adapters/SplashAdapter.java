/*
 * Gives the splash pager one fragment per layout in pages. Each fragment gets its page index in
 * its arguments, and SplashPage uses that index to inflate the matching layout.
 */
package com.alnodor.alnodor.Adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnodor.alnodor.R;

/**
 * The two intro pages of SplashActivity's pager; page 2 is the last.
 */
public class SplashAdapter extends FragmentPagerAdapter {
    static final int[] pages = {R.layout.splash_page_one, R.layout.splash_page_two};

    public SplashAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        SplashPage page = new SplashPage();
        Bundle args = new Bundle();
        // Passing the index as an argument, not a field, lets the system rebuild the fragment
        // after a restore with the same page.
        args.putInt("page", position);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    public static class SplashPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The stored position selects the layout; position 1, for example, inflates
            // splash_page_two.
            return inflater.inflate(pages[getArguments().getInt("page")], container, false);
        }
    }
}
