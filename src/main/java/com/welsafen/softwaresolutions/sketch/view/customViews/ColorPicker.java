/*
 * A popup colour selector built from ColorView circles added to a parent layout. It has one main
 * circle showing the current colour and one circle per palette entry, all placed at the same
 * point. init must run before setUp and show. setUp places the circles, and show toggles the
 * palette: hidden circles slide out in a column above or below, visible ones slide back, and all
 * are hidden when that collapse ends. Clicking a palette circle copies its colour to the main
 * circle, reports it together with the index from setUp, and collapses the palette; clicking the
 * main circle only toggles.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.welsafen.softwaresolutions.ridgidsketch.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPicker implements View.OnClickListener, Animator.AnimatorListener {
    private final int animationDuration = 300;
    /**
     * Added to the parent after the palette circles, so it draws on top of them.
     */
    ColorView mainColorView;
    private OnColorSelectedListener listener;
    private ViewGroup parent;
    private Context context;
    /**
     * colorViews.get(k) shows colors.get(k), so a position in this list is also a position in
     * colors.
     */
    ArrayList<ColorView> colorViews = new ArrayList<>();
    List<Integer> colors;

    public ColorPicker(Context context, ViewGroup view,
                         List<Integer> colors,OnColorSelectedListener onColorSelectedListener) {
        this.context = context;
        this.parent = view;
        this.listener =onColorSelectedListener;
        this.colors = colors;
    }

    /**
     * Not read by the picker itself; it is stored by setUp and passed back unchanged in
     * onColorSelected.
     */
    private int selectedIndex;
    private boolean expandUpward;
    private boolean isSetUp;
    private int lastXOnScreen;
    private int lastYOnScreen;

    /**
     * width and height set the pixel size of every circle. Palette circles are drawn with
     * showOutline true, and the main circle starts with colors[0] and showOutline false.
     */
    public void init(int width,int height) {
        for (int i = 0; i < colors.size(); i++) {
            ColorView colorView = new ColorView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // Each new circle is put at the front while the colours are read from the end. With
            // colours C0, C1, C2 the list grows as [C2], then [C1, C2], then [C0, C1, C2], which
            // keeps the list positions lined up with colors.
            colorViews.add(0, colorView);
            colorView.setLayoutParams(params);
            colorView.setColor(colors.get(colors.size() - 1 - i), true);
            colorView.setVisibility(View.INVISIBLE);
            colorView.setOnClickListener(this);
            parent.addView(colorView);
        }
        mainColorView = new ColorView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        mainColorView.setColor(colors.get(0), false);
        mainColorView.setLayoutParams(params);
        mainColorView.setVisibility(View.INVISIBLE);
        mainColorView.setOnClickListener(this);
        parent.addView(mainColorView);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // This listener is attached only for the collapse, so every circle is hidden once the
        // slide back finishes.
        for (int i = 0; i < colorViews.size(); i++) {
            colorViews.get(i).setVisibility(View.INVISIBLE);
        }
        mainColorView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onClick(View view) {
        if (view != mainColorView) {
            // Because the list lines up with colors, the clicked view's position gives its colour
            // directly.
            int i = colorViews.indexOf(view);
            int selectedColor = colors.get(i);
            mainColorView.setColor(selectedColor, false);
            listener.onColorSelected(selectedColor, selectedIndex);
        }
        // After a selection the palette is open, so this call collapses it.
        show();
    }

    /**
     * expandUpward is stored only when one of the checked values changes; a call that differs only
     * in direction keeps the old direction. The size argument is not used.
     */
    public void setUp(int xOnScreen, int yOnScreen, int selectedIndex, boolean expandUpward, int size) {
        // Layout changes on the first call, or when selectedIndex or the position differs.
        if (!isSetUp || this.selectedIndex!= selectedIndex
                || lastXOnScreen != xOnScreen || lastYOnScreen != yOnScreen)
        {
            isSetUp = true;
            lastXOnScreen = xOnScreen;
            lastYOnScreen = yOnScreen;
            this.selectedIndex = selectedIndex;
            this.expandUpward = expandUpward;
            for (int i = 0; i < colorViews.size(); i++) {
                ColorView colorView = colorViews.get(i);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) colorView.getLayoutParams();

                params.leftMargin = xOnScreen;
                params.topMargin = yOnScreen;

                colorView.setLayoutParams(params);
                // Each palette circle is reset to hidden with no offset, so a repositioned picker
                // starts closed.
                colorView.setVisibility(View.INVISIBLE);
                colorView.setTranslationY(0);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainColorView.getLayoutParams();

            params.leftMargin = xOnScreen;
            params.topMargin = yOnScreen;

            mainColorView.setLayoutParams(params);
        }
    }

    public void show() {

        for (int i = 0; i < colorViews.size(); i++) {
            View pageView = colorViews.get(i);
            ViewPropertyAnimator animation = ViewPropertyAnimator.animate(pageView).setDuration(animationDuration).setInterpolator(new DecelerateInterpolator());
            // A visible circle means the palette is open, so it slides back. The last circle
            // carries the listener that hides everything at the end.
            if (pageView.isShown()) {
                if (i == colorViews.size() - 1)
                    animation.setListener(this);
                animation.translationY(0);
            } else {
                mainColorView.setVisibility(View.VISIBLE);
                pageView.setVisibility(View.VISIBLE);
                if (i == colorViews.size() - 1) {
                    // Removes the hide-on-end listener left over from a collapse, so that
                    // finishing the expansion does not hide the palette.
                    animation.setListener(null);
                }
                // Each step is one circle height plus the margin resource, starting 1.2 steps
                // away. With a height of 100 and a margin of 10, downward offsets are 132 for
                // index 0 and 242 for index 1; upward offsets are the same values made negative.
                float movePaperHeight = (expandUpward?-1.2f - i:i+1.2f) * (pageView.getHeight() + context.getResources().getDimension(R.dimen.margin_color_picker));
                animation.translationY(movePaperHeight);
            }
            animation.start();
        }
    }


    /**
     * The interface for a Listener that receives callbacks when a color is selected.
     */
    public interface OnColorSelectedListener {
        /**
         * An interface method that can be used to implement a callback that retrieves the selected color.
         *
         * @param pickedColor   The selected color.
         * @param selectedIndex The index passed to setUp.
         */
        void onColorSelected(int pickedColor, int selectedIndex);
    }
}
