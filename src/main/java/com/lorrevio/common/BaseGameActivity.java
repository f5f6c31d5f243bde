/*
 * Fits a board drawn for a 1024 x 768 design screen onto the real screen with one scale ratio, and
 * centres it. onCreate sets the ratio and offsets first, and only then builds the board with its
 * optional foreground and hidden smiley. proportionalX/Y and GameLayoutParams read those values,
 * so they give unscaled results if used before that. Every animation goes through animateView,
 * which keeps the count of running animations and leads to the subclass hooks.
 */
package com.lorrevio.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A game board in design units of a 1024 x 768 screen, scaled to fit this one and centred on it. */
public abstract class BaseGameActivity extends Activity {

    /** The intent extra that holds the board number, as a String. */
    public static final String BOARD_INDEX = "boardIndex";
    protected static final long ANIMATION_DURATION = 400, SMILEY_SHOW_DURATION = 1200;

    /** Pixels per design unit on this screen. */
    protected float RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN = 1;
    /**
     * Pixel margins that centre the scaled board; the margin on the axis that sets the ratio comes
     * out as zero.
     */
    protected float mOffsetX = 0, mOffsetY = 0;
    protected FrameLayout mBackground = null;
    protected ImageView mSmiley = null;
    protected int mRunningAnimations = 0;

    protected abstract String getForegoundFileName();

    protected abstract GameLayoutParams getSmileyLayoutParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: on 1920 x 1080 the two ratios are 1.875 and 1.40625, so the ratio is 1.40625;
        // taking the smaller one keeps the whole board on screen.
        RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN = Math.min(metrics.widthPixels / 1024f, metrics.heightPixels / 768f);
        // The board then takes 1440 x 1080 pixels, so mOffsetX = (1920 - 1440) / 2 = 240 and
        // mOffsetY = 0.
        mOffsetX = (metrics.widthPixels - 1024 * RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN) / 2;
        mOffsetY = (metrics.heightPixels - 768 * RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN) / 2;

        mBackground = new FrameLayout(this);
        String foreground = getForegoundFileName();
        if (foreground != null) {
            // The name must resolve to a drawable, since getIdentifier gives 0 for an unknown name
            // and getDrawable then fails.
            mBackground.setForeground(getDrawable(getResources().getIdentifier(foreground, "drawable", getPackageName())));
        }
        setContentView(mBackground);

        mSmiley = new ImageView(this);
        mSmiley.setImageResource(R.drawable.smiley);
        mSmiley.setVisibility(View.INVISIBLE);
        mBackground.addView(mSmiley, getSmileyLayoutParams());
    }

    protected String getBoardIndex() {
        return getIntent().getStringExtra(BOARD_INDEX);
    }

    protected float proportionalX(float x) {
        // With ratio 1.40625 and offset 240, design x 100 maps to 240 + 140.625 = 380.625 pixels.
        return mOffsetX + x * RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN;
    }

    protected float proportionalY(float y) {
        return mOffsetY + y * RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN;
    }

    /** Returns 0..n-1 in a random order. */
    protected int[] getRandomizedArray(int n) {
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < n; ++i) {
            values.add(i);
        }
        // Uses the default random source; n of 0 gives an empty array.
        Collections.shuffle(values);
        return values.stream().mapToInt(Integer::intValue).toArray();
    }

    protected boolean isFirstFinger(MotionEvent event) {
        // Looks at the pointer that caused this action, so a second finger's down or up gives
        // false while the first finger stays down.
        return event.getPointerId(event.getActionIndex()) == 0;
    }

    protected boolean isAnimating() {
        return mRunningAnimations > 0;
    }

    protected void initDragedObject(View view) {
        view.bringToFront();
    }

    protected boolean pointInsideLayoutParams(float x, float y, GameLayoutParams params) {
        // Params hold pixels, so x and y must be pixels too; left and top edges count as inside,
        // right and bottom do not: margin 890 and width 141 accept x from 890 up to but not
        // including 1031.
        return x >= params.leftMargin && x < params.leftMargin + params.width
                && y >= params.topMargin && y < params.topMargin + params.height;
    }

    /** Animates the view after the delay; isAnimating() counts it until it ends, and then done runs. */
    protected ViewPropertyAnimator animateView(View view, long delay, Runnable done) {
        // Counted before the caller's chained property call starts the animation, so isAnimating()
        // is true at once.
        mRunningAnimations++;
        return view.animate().setStartDelay(delay).setDuration(ANIMATION_DURATION).withEndAction(() -> {
            mRunningAnimations--;
            if (done != null) done.run();
        });
    }

    protected void fadeInDraggedObjects(View[] views, long delay) {
        for (View view : views) {
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
            animateView(view, delay, null).alpha(1);
        }
    }

    protected void moveDraggedObjToDropPoint(View view, float left, float top) {
        animateView(view, 0, () -> onMoveDraggedObjToDropPointAnimationDone(view)).x(left).y(top);
    }

    protected void moveDraggedObjBackToPlace(View view, float x, float y) {
        animateView(view, 0, null).x(x).y(y);
    }

    protected void fadeOutDraggedObjects(View[] views, long delay) {
        for (int i = 0; i < views.length; ++i) {
            View view = views[i];
            // Only the array's last element triggers the hook, and only once; an empty array never
            // calls it.
            boolean last = i == views.length - 1;
            animateView(view, delay, () -> {
                view.setVisibility(View.INVISIBLE);
                if (last) onFadeOutDraggedObjectsAnimationDone(views);
            }).alpha(0);
        }
    }

    /** Shows the smiley after the delay, then hides it. The games pass false, and the flag changes nothing. */
    protected void runGameOverAnimation(boolean flag, long delay) {
        mSmiley.setAlpha(0f);
        mSmiley.setVisibility(View.VISIBLE);
        mSmiley.bringToFront();
        // The fade-in's end action starts the fade-out with a start delay of SMILEY_SHOW_DURATION,
        // so the smiley stays fully shown for 1200 ms and is gone delay + 2000 ms after the call.
        // The count drops and rises again inside that one end action, so no event sees
        // isAnimating() false between the two phases.
        animateView(mSmiley, delay, () -> animateView(mSmiley, SMILEY_SHOW_DURATION, () -> {
            mSmiley.setVisibility(View.INVISIBLE);
            onGameOverAnimationDone();
        }).alpha(0)).alpha(1);
    }

    // The hooks run when their animation is over, and isAnimating() no longer counts it.
    protected void onMoveDraggedObjToDropPointAnimationDone(View draggedView) {
    }

    protected void onFadeOutDraggedObjectsAnimationDone(View[] draggedViews) {
    }

    protected void onGameOverAnimationDone() {
    }

    /** Layout params of mBackground, in design units converted to pixels for this screen. */
    public class GameLayoutParams extends FrameLayout.LayoutParams {

        /**
         * Reads the ratio when built, so build these after onCreate's scaling; 100 design units
         * become round(140.625) = 141 pixels at ratio 1.40625.
         */
        public GameLayoutParams(int width, int height) {
            super(Math.round(width * RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN), Math.round(height * RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN));
        }

        public GameLayoutParams(int x, int y, int width, int height) {
            this(width, height);
            // Margins include the centring offset: design (462, 40) gives left round(240 +
            // 649.6875) = 890 and top round(0 + 56.25) = 56.
            leftMargin = Math.round(proportionalX(x));
            topMargin = Math.round(proportionalY(y));
        }
    }
}
