/*
 * Moves the measurement keyboard on and off the bottom of the screen and slides an inch-fractions
 * seek bar in and out between its four key rows. The constructor instantly pushes the seek bar and
 * its divider down by the seek bar height, so the fractions start hidden. showInchFractions and
 * hideInchFractions flip inchFractionsShown and return early when the state already matches, so
 * repeated calls do nothing.
 */
package com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.welsafen.softwaresolutions.ridgidsketch.R;

public class KeyboardAnimator {
  private Context context;
  private MeasurementInputKeyboardView keyboardView;
  private float keyboardHeight;
  /**
   * Starts false, matching the hidden offset applied in initFractionsOffset.
   */
  private boolean inchFractionsShown;

  public KeyboardAnimator(Context context, MeasurementInputKeyboardView keyboardView) {
    this.context = context;
    this.keyboardView = keyboardView;
    this.keyboardHeight = context.getResources().getDimension(R.dimen.custom_keyboard);

    initFractionsOffset();
  }

  private void initFractionsOffset() {
    final int offsetY = (int) context.getResources().getDimension(R.dimen.custom_keyboard_seekbar_height);

    // A zero duration applies the offset without a visible animation; a ViewPropertyAnimator
    // starts on its own without start().
    keyboardView.findViewById(R.id.skb_fractions).animate()
      .translationY(offsetY)
      .setDuration(0);

    keyboardView.findViewById(R.id.horizontal_divider_bottom).animate()
        .translationY(offsetY)
        .setDuration(0);
  }

  public void hide() {
    // Starts from the fully shown position, mScreenHeight minus the keyboard height, and slides
    // down by that height to mScreenHeight. For example, it moves from 1320 to 1920 on a 1920-tall
    // screen with a 600 keyboard.
    keyboardView.setY(keyboardView.mScreenHeight - keyboardHeight);
    keyboardView.animate()
      .yBy(keyboardHeight)
      .setDuration(300)
      .setInterpolator(new DecelerateInterpolator())
      .start();
  }

  public void hideInchFractions(boolean isAnimated) {
    if(!inchFractionsShown) return;

    final float fractionsHeight = context.getResources().getDimension(R.dimen.custom_keyboard_seekbar_height);

    final View row1 = keyboardView.findViewById(R.id.row_1);
    final View row2 = keyboardView.findViewById(R.id.row_2);
    final View row3 = keyboardView.findViewById(R.id.row_3);
    final View row4 = keyboardView.findViewById(R.id.row_4);
    final View skbFractions = keyboardView.findViewById(R.id.skb_fractions);
    final View divider = keyboardView.findViewById(R.id.horizontal_divider_bottom);

    // Every row returns to translation 0 with staggered durations of 100 to 250 ms; with
    // isAnimated false, every duration is 0 and the change is immediate.
    row1.animate()
        .translationY(0)
        .setDuration(isAnimated ? 100 : 0)
        .setInterpolator(new AccelerateDecelerateInterpolator());

    row2.animate()
        .translationY(0)
        .setDuration(isAnimated ? 150 : 0)
        .setInterpolator(new AccelerateDecelerateInterpolator());

    row3.animate()
        .translationY(0)
        .setDuration(isAnimated ? 200 : 0)
        .setInterpolator(new AccelerateDecelerateInterpolator());

    row4.animate()
        .translationY(0)
        .setDuration(isAnimated ? 250 : 0)
        .setInterpolator(new AccelerateDecelerateInterpolator());

    skbFractions.animate()
        .translationY(fractionsHeight)
        .setDuration(isAnimated ? 300 : 0);

    divider.animate()
        .translationY(fractionsHeight)
        .setDuration(isAnimated ? 300 : 0);

    inchFractionsShown = false;
  }

  public void show() {
    // Starts just below the screen at mScreenHeight and rises by the keyboard height into view.
    keyboardView.setY(keyboardView.mScreenHeight);
    keyboardView.animate()
      .yBy(-keyboardHeight)
      .setDuration(300)
      .setInterpolator(new DecelerateInterpolator())
      .start();
  }

  public void showInchFractions(boolean isAnimated) {
    if(inchFractionsShown) return;

    final View row1 = keyboardView.findViewById(R.id.row_1);
    final View row2 = keyboardView.findViewById(R.id.row_2);
    final View row3 = keyboardView.findViewById(R.id.row_3);
    final View row4 = keyboardView.findViewById(R.id.row_4);
    final View skbFractions = keyboardView.findViewById(R.id.skb_fractions);
    final View divider = keyboardView.findViewById(R.id.horizontal_divider_bottom);

    final float inputHeight = context.getResources().getDimension(R.dimen.custom_keyboard_input);
    final float fractionsHeight = context.getResources().getDimension(R.dimen.custom_keyboard_seekbar_height);

    // Uses row 1's current layout, so the rows must already be laid out; every row is taken to be
    // as tall as row 1.
    final int topOffset = row1.getTop() * 2;
    // The input area's height left over after the seek bar and four rows, split into three gaps,
    // with integer division dropping the remainder. For input 500, seek bar 80 and row 1 spanning
    // 10 to 90: (500 - 80 - 320) / 3 = 33, minus topOffset 20 gives a step of 13, so rows 2 to 4
    // move by 13, 26 and 39.
    final int nOffset = ((int) inputHeight - (int) fractionsHeight - (row1.getBottom() - row1.getTop()) * 4) / 3;

    row2.animate()
        .translationY(nOffset - topOffset)
        .setDuration(isAnimated ? 150 : 0)
        .setInterpolator(new AccelerateDecelerateInterpolator());

    row3.animate()
        .translationY(2 * (nOffset - topOffset))
        .setDuration(isAnimated ? 200 : 0)
        .setInterpolator(new AccelerateDecelerateInterpolator());

    row4.animate()
        .translationY(3 * (nOffset - topOffset))
        .setDuration(isAnimated ? 250 : 0)
        .setInterpolator(new AccelerateDecelerateInterpolator());

    // The seek bar and divider slide up from their hidden offset to their laid-out place over 300
    // ms, finishing after the rows.
    skbFractions.animate()
        .translationY(0)
        .setDuration(isAnimated ? 300 : 0);

    divider.animate()
        .translationY(0)
        .setDuration(isAnimated ? 300 : 0);

    inchFractionsShown = true;
  }
}
