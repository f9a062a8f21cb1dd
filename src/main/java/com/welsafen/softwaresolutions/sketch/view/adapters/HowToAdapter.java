/*
 * Pages through how-to items, one fragment per item, and each page shows a title, a description
 * and a ViewFlipper of drawables named by the item. One repeating ValueAnimator drives the slide
 * show. init must run with the page indicator before any page change reaches this adapter. After
 * that, selecting a page starts the animator if needed, resets the previous page's flipper to its
 * first image and hands the new page's flipper to the listener, which advances it on each
 * animation repeat. Fragments made in getItem are kept by position so onPageSelected can find the
 * current flipper; notifyCollectionChanged clears that map and the items and rebuilds every page.
 */
package com.welsafen.softwaresolutions.sketch.view.adapters;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.managers.HowToManager;
import com.welsafen.softwaresolutions.sketch.view.customViews.HowToPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HowToAdapter extends FragmentStatePagerAdapter implements ViewTreeObserver.OnScrollChangedListener, ViewPager.OnPageChangeListener{

    /**
     * Milliseconds per cycle; each cycle ends in a repeat callback, so the shown image changes
     * about every two seconds.
     */
    final int animationDuration = 2000;
    /**
     * Replaced in init; this first instance has no listener and no values.
     */
    ValueAnimator animator = new ValueAnimator();
    HowToAnimatorListeners listeners = new HowToAnimatorListeners();
    HowToPageIndicator pageIndicator;

    /**
     * Filled by getItem, so a position has no entry until its page has been created, and
     * onPageSelected must allow for null.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();

    List<HowToManager.HowToItem> items = new ArrayList<>();

    public HowToAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a new fragment and overwrites the map entry for its position.
        Fragment f = HowToFragment.newInstance(items.get(position));
        f.setRetainInstance(false);
        fragments.put(position, f);
        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so the pages
        // follow the current items list.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    public void init(HowToPageIndicator indicator)
    {
        this.pageIndicator = indicator;
        // Page changes reach this adapter only through the indicator, so onPageSelected does
        // nothing until init has run.
        pageIndicator.setOnPageChangeListener(this);
        // setup timer to rotate images
        animator = new ValueAnimator();
        animator.setDuration(animationDuration);
        animator.addListener(listeners);
        // At 2000 ms per cycle, Integer.MAX_VALUE repeats last about 136 years, so in practice the
        // animator runs until it is cancelled.
        animator.setRepeatCount(Integer.MAX_VALUE);
        // No update listener is added, so the animated values are never read; only the repeat
        // callback has an effect.
        animator.setFloatValues(0, 1);
    }



    public void notifyCollectionChanged(List<HowToManager.HowToItem> howToItems) {

        // The old fragments are cleared together with the items, so a position can't point to a
        // page built for the previous list; the new list is copied, not kept.
        items.clear();
        fragments.clear();

        items.addAll(howToItems);
        notifyDataSetChanged();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // One start is enough because the animator repeats; later selections only change which
        // flipper it advances.
        if (!animator.isRunning())
        {
            animator.start();
        }

        ViewFlipper previousFlipper = listeners.getFlipper();
        if (previousFlipper != null)
        {
            // The page being left goes back to its first image before the listener is moved to the
            // new page.
            previousFlipper.setDisplayedChild(0);
        }
        // If this position's fragment was never created, or the map was just cleared, the listener
        // keeps the previous flipper; the flipper itself is null until the fragment's view exists.
        HowToFragment f = (HowToFragment)fragments.get(position);
        if (f != null)
        {
            listeners.setFlipper(f.getViewImages());
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onScrollChanged() {

    }


    public static class HowToFragment extends Fragment {

        /**
         * The item is kept in the arguments, so a page that the fragment manager recreates has it
         * too. When it is null, the page shows only the inflated layout.
         */
        static HowToFragment newInstance(HowToManager.HowToItem howToItem) {
            HowToFragment f = new HowToFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("item", howToItem);
            f.setArguments(arguments);
            return f;
        }

        HowToManager.HowToItem item;

        TextView descriptionView;
        TextView titleView;
        ViewFlipper imageFlipper;

        public ViewFlipper getViewImages() {
            return imageFlipper;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // The item is read again each time the view is created, so a recreated fragment gets
            // its content back from the arguments.
            if (getArguments() != null) {
                item = (HowToManager.HowToItem) getArguments().getSerializable("item");
            }
            // Inflated with no parent, so the layout_ attributes on the root of how_to_item are
            // not applied against the pager.
            View root = inflater.inflate(R.layout.how_to_item, null);
            titleView =  root.findViewById(R.id.txt_title);
            descriptionView =  root.findViewById(R.id.txt_description);
            imageFlipper =  root.findViewById(R.id.flipper_how_tos);
            imageFlipper.setInAnimation(getActivity(), R.anim.fadein);
            imageFlipper.setOutAnimation(getActivity(), R.anim.fadeout);


            if (item != null)
            {
                titleView.setText(item.getTitle());
                descriptionView.setText(item.getDescription());

                List<String> drawables = item.getDrawables();
                for (int drawableIndex = 0; drawableIndex < drawables.size(); drawableIndex++)
                {
                    // getIdentifier finds the drawable by name at run time and returns 0 when no
                    // drawable has that name.
                    int id = getActivity().getResources().getIdentifier(drawables.get(drawableIndex), "drawable", getActivity().getPackageName());
                    ImageView iv = new ImageView(getActivity());
                    iv.setImageResource(id);
                    iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Images are added in list order, which is the order showNext cycles through.
                    imageFlipper.addView(iv);
                }
            }
            return root;
        }
    }

    /**
     * Holds the flipper to advance; the animator calls back here at the end of each cycle, and
     * only the repeat callback does any work.
     */
    public static class HowToAnimatorListeners implements Animator.AnimatorListener
    {
        /**
         * The flipper of the selected page, or null before any selected page has had one.
         */
        ViewFlipper flipper;

        public ViewFlipper getFlipper() {
            return flipper;
        }

        public void setFlipper(ViewFlipper flipper) {
            this.flipper = flipper;
        }

        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {}

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Once the flipper has left its window, the animator is cancelled so it stops holding it.
            if (flipper != null && flipper.getWindowToken() == null)
            {
                animation.cancel();
                return;
            }
            // A flipper with one image or none is left alone; with three images it shows 0, 1, 2
            // and then wraps back to 0.
            if (flipper != null && flipper.getChildCount() > 1)
            {
                flipper.showNext();
            }
        }
    }
}
