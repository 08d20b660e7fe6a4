/*
 * Sets up a swipeable detail pager over the cached items of one section's subsection, and
 * subclasses supply the page count and the pages. onCreate reads the section id from the intent
 * before anything that uses getInsetsId, because that id keys this screen's insets state. The root
 * view reports system bar insets into InsetsManager, and the activity observes the same state so
 * that onScreenStateChanged, overridable here, gets every change.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.views.GBNavbar;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.dragview.GBDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * A pager over the items of a section: the intent gives the section ("sectionIndex"), its subsection
 * ("subsectionIndex") and the item to start at ("selectedItem"); the subclass makes a page per item.
 */
public abstract class DetailSwipeActivity extends AppCompatActivity {

    protected String mSectionId = "";
    protected DetailsViewModel mViewModel;
    protected List<?> mItems;
    protected ViewGroup mRootContainer;
    protected GBNavbar mNavbar;
    protected GBDragLayout mDragLayout;
    protected ViewPager mPager;
    protected PagerAdapter mPagerAdapter;
    protected View mTransversalPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_swipe_activity);
        mRootContainer = findViewById(R.id.detail_root);
        mTransversalPlayer = findViewById(R.id.detail_transversal_player);
        mViewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);
        mSectionId = getIntent().getStringExtra("sectionIndex");
        // getItemsFromCache returns the items that loadItems last stored for this section and
        // subsection, or an empty list if none were loaded.
        mItems = DataManager.instance().getItemsFromCache(mSectionId, getIntent().getIntExtra("subsectionIndex", 0));
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        // Observation is tied to this activity's lifecycle. Because the state is created with
        // defaults on first access, the first callback can carry the default state, with
        // everything GONE and all insets at zero.
        InsetsManager.getScreenState(getInsetsId()).observe(this, this::onScreenStateChanged);
        // The insets are returned without being consumed, so child views still receive them after
        // their top and bottom values are stored.
        mRootContainer.setOnApplyWindowInsetsListener((v, insets) -> {
            InsetsManager.setSystemBarsInsets(getInsetsId(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetBottom());
            return insets;
        });
    }

    public String getInsetsId() {
        return mSectionId + "details";
    }

    /** Whether the detail can be dragged down to close it */
    public boolean isDragEnabled() {
        return Settings.getGbsettingsSectionDetailDragEnabled(mSectionId);
    }

    /**
     * mDragLayout has to be assigned before this is called.
     */
    protected void manageDragLayout() {
        mDragLayout.setIsDragEnabled(true);
    }

    protected void addBackButtonToNavbar() {
        mNavbar.addBackButton(v -> finish());
    }

    /** The top inset under which the navbar lies */
    public int getNavbarMarginTop() {
        // Asks for the top system bar inset only. With top 63, additional height 120 and bottom
        // 48, it returns 63.
        return InsetsManager.getInsetValue(getInsetsId(), true, false, false, false);
    }

    public abstract void refreshContent();

    public abstract int nbFragments();

    public abstract Fragment newFragment(int position);

    public void onScreenStateChanged(InsetsManager.OnScreenState state) {
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            // With this behaviour, only the page on screen is resumed and the other pages are held
            // at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls this whenever it needs a page that doesn't exist,
            // including after it has destroyed and saved an off-screen one, so newFragment has to
            // return a new instance each time.
            return newFragment(position);
        }

        @Override
        public int getCount() {
            return nbFragments();
        }
    }
}
