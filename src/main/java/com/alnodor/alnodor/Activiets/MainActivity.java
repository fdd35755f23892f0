/*
 * Builds the main tabbed screen. A FragmentPagerAdapter creates one fragment per page, the
 * TabLayout takes its tabs and titles from that pager, and each tab then gets its icon. The titles
 * and icons arrays line up by index with fragment positions 0 to 3.
 */
package com.alnodor.alnodor.Activiets;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.alnodor.alnodor.Fragments.MassagesFragment;
import com.alnodor.alnodor.Fragments.MoreFragment;
import com.alnodor.alnodor.Fragments.NotifictionsFragment;
import com.alnodor.alnodor.Fragments.SearchFragment;
import com.alnodor.alnodor.R;

/**
 * The home screen: a pager of the search, messages, notifications and more screens under tabs.
 */
public class MainActivity extends AppCompatActivity {
    ViewPager MainPager;
    TabLayout MainTabs;
    /**
     * The length of titles sets the page count, so adding a page needs an entry here, one in icons
     * and a case in getItem.
     */
    final String[] titles = {"البحث", "الرسائل", "الاشعارات", "المزيد"};
    final int[] icons = {R.drawable.advertising, R.drawable.chat, R.drawable.remiders, R.drawable.userid};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MainPager = findViewById(R.id.MainPager);
        MainTabs = findViewById(R.id.MainTabs);
        MainPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Called only when the pager needs a fragment it does not yet hold; every position
                // past 2 gives the fourth screen.
                switch (position) {
                    case 0:
                        return new SearchFragment();
                    case 1:
                        return new MassagesFragment();
                    case 2:
                        return new NotifictionsFragment();
                    default:
                        return new MoreFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Must come after setAdapter, because setupWithViewPager rebuilds the tabs from the
        // adapter; this is why the icons are set only after this call.
        MainTabs.setupWithViewPager(MainPager);
        for (int i = 0; i < icons.length; i++) {
            // getTabAt returns a tab only for positions below the page count, so icons must not be
            // longer than titles.
            MainTabs.getTabAt(i).setIcon(icons[i]);
        }
    }
}
