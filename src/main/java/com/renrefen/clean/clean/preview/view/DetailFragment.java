/*
 * Hosts a tabbed pager of per-type file lists. Subclasses supply parallel arrays of file types and
 * tab titles, plus a factory that builds each page's DetailItemFragment. initViews puts a
 * FragmentPagerAdapter over the types and a CommonNavigator tab strip over the titles, then links
 * the two so that swipes and tab taps stay in step. The requested type arrives as the "file_type"
 * argument and is read in initViews. initData runs afterwards and moves the pager to that type's
 * tab.
 */
package com.renrefen.clean.clean.preview.view;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renrefen.baselib.base.activity_fragment.BaseFragment;
import com.renrefen.business.clicks.DensityUtils;
import com.renrefen.business.magicindicator.MagicIndicator;
import com.renrefen.business.magicindicator.ViewPagerHelper;
import com.renrefen.business.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.renrefen.business.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.renrefen.business.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.renrefen.business.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.renrefen.business.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.renrefen.business.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.renrefen.clean.R;
import com.tellelix.tracker.TrackMethodHook;

public abstract class DetailFragment extends BaseFragment<BaseActivity, PresenterWrapper>
{
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private int fileType;
    /**
     * Set only in onAttach, and used for the indicator colour.
     */
    private Activity activity2;

    /**
     * Linear search of getFileTypes() for the requested type; an unknown type falls back to the
     * first tab. E.g. with types {3, 5, 7}, type 5 gives index 1 and type 9 gives 0.
     */
    private int findTypeIndex(int fileType)
    {
        for (int i=0; i<getFileTypes().length; i++) {
            if (getFileTypes()[i] == fileType) {
                return i;
            }
        }

        return 0;
    }

    /**
     * As a FragmentPagerAdapter it keeps created pages in the child fragment manager, so getItem
     * is normally not called again for a position whose fragment the manager still holds.
     */
    private class DetailPagerAdapter extends FragmentPagerAdapter
    {
        private int[] types;
        private String[] titles;

        public DetailPagerAdapter(FragmentManager fm, int[] types, String[] titles)
        {
            super(fm);
            this.types = types;
            this.titles = titles;
        }

        @Override
        public int getCount()
        {
            return types.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Position runs from 0 to getCount() - 1, so it always indexes types within bounds.
            return createFragment(types[position]);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position)
        {
            return titles[position];
        }
    }

    /**
     * Builds the page for one entry of getFileTypes(); it is reached only through the adapter's
     * getItem.
     */
    protected abstract DetailItemFragment createFragment(int fileType);

    @Override
    public void initViews()
    {
        // Must come first, because the pager and tab strip it looks up are used immediately below.
        initViews2();

        // Without arguments, fileType keeps its default of 0.
        if (getArguments() != null) {
            fileType = getArguments().getInt("file_type");
        }

        // The navigator counts its tabs from titles while the pager counts from getFileTypes(); a
        // length mismatch leaves tabs without pages or pages without tabs.
        final String[] titles = getTitles();
        DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(getChildFragmentManager(), getFileTypes(), titles);
        viewPager.setAdapter(pagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount()
            {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context)
            {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setRoundRadius(DensityUtils.dp2px(4));
                // activity2 comes from onAttach, so this colour lookup needs the fragment to have
                // been attached to an Activity.
                indicator.setColors(ContextCompat.getColor(activity2, R.color.white));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index)
            {
                // A detached fragment builds no title view and hands null back to the navigator.
                if (getActivity() == null) {
                    return null;
                }

                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(getActivity());
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color._80ffffff));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.white));
                colorTransitionPagerTitleView.setText(titles[index]);
                // index is final and captured per tab, so each title jumps the pager to its own
                // page.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        TrackMethodHook.onClick(v);
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Without this link the tab strip would not follow pager swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViews2()
    {
        viewPager = findView(R.id.viewpager);
        magicIndicator = findView(R.id.tabs);
    }

    @Override
    public void initData()
    {
        if (getArguments() != null) {
            // Guarded like the read in initViews; with no arguments the pager stays on its first
            // page.
            viewPager.setCurrentItem(findTypeIndex(fileType));
        }
    }

    @Override
    public void initListeners()
    {

    }

    /**
     * Type of each page in tab order; it must line up index by index with getTitles().
     */
    protected abstract int[] getFileTypes();

    /**
     * Tab labels; the navigator takes its tab count from this array's length.
     */
    protected abstract String[] getTitles();

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity2 = (Activity) context;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
