/*
 * Runs a board of opposites in which five left pictures and five right pictures are dragged onto
 * two drop areas, and left picture n pairs with right picture n. onCreate builds the drop areas,
 * the caption views and the ten pictures, then startGame places the pictures in two shuffled
 * columns and fades them in. onTouch drags one picture at a time and either accepts it into its
 * side's drop area or sends it back. An accepted drop shows a caption and may play a sound, and
 * once both areas hold a matching pair that pair fades out and the areas are emptied. After all
 * ten drops the areas slide together for the game-over animation, slide apart again, and startGame
 * starts a new round.
 */
package com.lorrevio.baseopposites;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevio.common.AudioUtils;
import com.lorrevio.common.BaseGameActivity;
import com.lorrevio.common.Sound;
import com.lorrevio.common.Utils;

import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseOppositesGameActivity extends BaseGameActivity implements View.OnTouchListener {

    /**
     * Counts accepted drops still needed in the round; startGame sets it to ten and it reaches
     * zero only after every picture is placed.
     */
    protected int mDropsLeft = 0;
    /**
     * Not final, but onCreate sizes every array from it, so it must not change after onCreate
     * runs.
     */
    protected static int NUM_OF_OBJECTS = 5;
    protected ImageView[] mLeftObjects = null, mRightObjects = null;
    protected ImageView mLeftDropView = null, mRightDropView = null;
    protected TextView mLeftTextView = null, mRightTextView = null;
    /**
     * Half the distance between the two drop areas, kept so the slide back after game over undoes
     * the slide together.
     */
    protected float mDropMovement = 0;
    protected ImageButton mRecordBtn = null;
    /**
     * The first five entries hold the left image names and the last five the right ones; these
     * names are also used as sound file names.
     */
    protected String[] mRecObjNames = null;
    /**
     * The picture under the first finger, or null when nothing is being dragged; ACTION_DOWN
     * ignores new touches while it is set.
     */
    protected ImageView mDraggedObj = null;
    /**
     * Last raw screen position of the finger, used to move the picture by the change since the
     * previous event.
     */
    protected float mMotionRawX = 0, mMotionRawY = 0;
    /**
     * Where the dragged picture started, so a rejected drop can animate it back.
     */
    protected float mOriginalLeft = 0, mOriginalTop = 0;

    @Override
    protected String getForegoundFileName() {
        return null;
    }

    @Override
    protected GameLayoutParams getSmileyLayoutParams() {
        return new GameLayoutParams(432, 304, 160, 160);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIdentifier returns 0 when the drawable is missing, and both drop areas share this one
        // image.
        int DROP_BG_ID = getResources().getIdentifier("opposites_drop_bg", "drawable", getPackageName());

        mLeftDropView = new ImageView(this);
        mRightDropView = new ImageView(this);

        mLeftDropView.setLayoutParams(new GameLayoutParams(283, 277, 216, 215));
        mRightDropView.setLayoutParams(new GameLayoutParams(525, 277, 216, 215));
        mLeftDropView.setImageResource(DROP_BG_ID);
        mRightDropView.setImageResource(DROP_BG_ID);

        mBackground.addView(mLeftDropView);
        mBackground.addView(mRightDropView);

        mLeftTextView = new TextView(this);
        mRightTextView = new TextView(this);

        mLeftTextView.setLayoutParams(new GameLayoutParams(283, 501, 216, 32));
        mRightTextView.setLayoutParams(new GameLayoutParams(525, 501, 216, 32));

        // Scaled by the drawable ratio so the text keeps its size relative to the board.
        mLeftTextView.setTextSize(12 * RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN);
        mRightTextView.setTextSize(12 * RATIO_OF_DRAWABLES_FROM_DEFAULT_SCREEN);
        mLeftTextView.setGravity(Gravity.CENTER);
        mRightTextView.setGravity(Gravity.CENTER);
        mLeftTextView.setTextColor(Color.BLACK);
        mRightTextView.setTextColor(Color.BLACK);

        mBackground.addView(mLeftTextView);
        mBackground.addView(mRightTextView);

        mRecObjNames = new String[NUM_OF_OBJECTS * 2];
        mLeftObjects = new ImageView[NUM_OF_OBJECTS];
        mRightObjects = new ImageView[NUM_OF_OBJECTS];
        for (int iObj = 0; iObj < NUM_OF_OBJECTS; ++iObj) {

            // The app code is lower-cased because drawable resource names allow only lowercase
            // letters; for object 1 the names end in "_l1" here and "_r1" below.
            String LEFT_IMAGE_NAME = getResources().getString(R.string.app_code).toLowerCase(Locale.ENGLISH) + "_g" + getBoardIndex() + "_l" + String.valueOf(iObj + 1);
            mLeftObjects[iObj] = new ImageView(this);
            mLeftObjects[iObj].setImageResource(getResources().getIdentifier(LEFT_IMAGE_NAME, "drawable", getPackageName()));
            mLeftObjects[iObj].setLayoutParams(new GameLayoutParams(130, 130));
            // Pictures start hidden and only appear when startGame fades them in.
            mLeftObjects[iObj].setVisibility(View.INVISIBLE);
            // Left tags run from 1 to 5 and right tags from -1 to -5, so the sign gives the side
            // and the absolute value the pair; starting at 1 keeps every tag away from 0, which
            // has no sign.
            mLeftObjects[iObj].setTag(iObj + 1);
            mBackground.addView(mLeftObjects[iObj]);

            String RIGHT_IMAGE_NAME = getResources().getString(R.string.app_code).toLowerCase(Locale.ENGLISH) + "_g" + getBoardIndex() + "_r" + String.valueOf(iObj + 1);
            mRightObjects[iObj] = new ImageView(this);
            mRightObjects[iObj].setImageResource(getResources().getIdentifier(RIGHT_IMAGE_NAME, "drawable", getPackageName()));
            mRightObjects[iObj].setLayoutParams(new GameLayoutParams(130, 130));
            mRightObjects[iObj].setVisibility(View.INVISIBLE);
            mRightObjects[iObj].setTag((iObj + 1) * -1);
            mBackground.addView(mRightObjects[iObj]);

            mRecObjNames[iObj] = LEFT_IMAGE_NAME;
            mRecObjNames[NUM_OF_OBJECTS + iObj] = RIGHT_IMAGE_NAME;
        }

        mRecordBtn = new ImageButton(this);
        // Receives the board index, the total count as text ("10") and all ten image names.
        Utils.InitRecord(mRecordBtn, getBoardIndex(), String.valueOf(NUM_OF_OBJECTS * 2), mRecObjNames, null);

        startGame();
    }

    /**
     * Resets a round: shuffles each column, reattaches the touch listeners that accepted drops
     * removed, and fades all ten pictures in.
     */
    protected void startGame() {

        mDropsLeft = NUM_OF_OBJECTS * 2;

        int[] leftDragOrder = getRandomizedArray(NUM_OF_OBJECTS);
        int[] rightDragOrder = getRandomizedArray(NUM_OF_OBJECTS);

        for (int iObj = 0; iObj < NUM_OF_OBJECTS; ++iObj) {
            mLeftObjects[iObj].setX(proportionalX(95));
            // Each shuffled entry is a row index with rows 147 units apart, so an entry of 2 puts
            // the picture at 28 + 294 = 322.
            mLeftObjects[iObj].setY(proportionalY(28 + leftDragOrder[iObj] * 147));
            mRightObjects[iObj].setX(proportionalX(799));
            mRightObjects[iObj].setY(proportionalY(28 + rightDragOrder[iObj] * 147));

            mLeftObjects[iObj].setOnTouchListener(this);
            mRightObjects[iObj].setOnTouchListener(this);
        }

        ImageView[] draggedObjects = new ImageView[NUM_OF_OBJECTS * 2];

        for (int iObj = 0; iObj < NUM_OF_OBJECTS; ++iObj) {
            draggedObjects[iObj] = mLeftObjects[iObj];
            draggedObjects[NUM_OF_OBJECTS + iObj] = mRightObjects[iObj];
        }

        fadeInDraggedObjects(draggedObjects, 0);
    }

    /**
     * Always returns true, so every touch on a picture is consumed, even one that is ignored.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Touches during any animation are dropped so a picture cannot be grabbed while another is
        // still moving.
        if (isAnimating()) {
            return true;
        }

        if (!isFirstFinger(motionEvent)) {
            return true;
        }

        switch (motionEvent.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:

                if (mDraggedObj != null) break;

                mDraggedObj = (ImageView) view;
                mOriginalLeft = mDraggedObj.getX();
                mOriginalTop = mDraggedObj.getY();

                mMotionRawX = motionEvent.getRawX();
                mMotionRawY = motionEvent.getRawY();

                initDragedObject(mDraggedObj);

                break;

            case MotionEvent.ACTION_MOVE:

                if (mDraggedObj == null) break;

                // Uses raw screen coordinates because the view moves under the finger, so
                // coordinates relative to the view would shift with every step.
                mDraggedObj.setX(mDraggedObj.getX() + motionEvent.getRawX() - mMotionRawX);
                mDraggedObj.setY(mDraggedObj.getY() + motionEvent.getRawY() - mMotionRawY);

                mMotionRawX = motionEvent.getRawX();
                mMotionRawY = motionEvent.getRawY();

                break;

            case MotionEvent.ACTION_POINTER_UP:
            // A lifted second finger is filtered out by isFirstFinger above, so both cases end the
            // drag of the first finger.
            case MotionEvent.ACTION_UP: {

                if (mDraggedObj == null) break;

                // The picture's center, not its corner, decides whether it lands inside the drop
                // area.
                float DRAG_CENTER_X = mDraggedObj.getX() + mDraggedObj.getWidth() / 2;
                float DRAG_CENTER_Y = mDraggedObj.getY() + mDraggedObj.getHeight() / 2;
                // A positive tag goes to the left area and a negative tag to the right area, and
                // otherArea is always the opposite one.
                ImageView dropArea = ((int) mDraggedObj.getTag() < 0) ? mRightDropView : mLeftDropView;
                ImageView otherArea = ((int) mDraggedObj.getTag() > 0) ? mRightDropView : mLeftDropView;

                // a drop is accepted only if the other area is empty or holds the matching opposite
                if (dropArea.getTag() == null
                        && pointInsideLayoutParams(DRAG_CENTER_X, DRAG_CENTER_Y, (GameLayoutParams) dropArea.getLayoutParams())
                        && (otherArea.getTag() == null || ((int) otherArea.getTag() + (int) mDraggedObj.getTag()) == 0)) {

                    // Removing the listener stops a placed picture from being dragged again until
                    // startGame reattaches it.
                    mDraggedObj.setOnTouchListener(null);
                    mDropsLeft--;

                    // Folds the board index into the range 1 to 6 and pads it to two digits, so
                    // board 8 gives (7 % 6) + 1 = 2, that is "02", and board 6 gives "06".
                    String boardIndex = String.format(Locale.ENGLISH, "%02d", (Integer.parseInt(getBoardIndex()) - 1) % 6 + 1);
                    TextView textView = ((int) mDraggedObj.getTag() > 0) ? mLeftTextView : mRightTextView;
                    String subtitleName = ((int) mDraggedObj.getTag() > 0) ? "_L" : "_R";
                    subtitleName += String.valueOf(Math.abs((int) mDraggedObj.getTag()));
                    // For left picture 3 the name is the app code followed by "_G02_L3"; if no
                    // such string exists the id is 0 and the caption is cleared.
                    subtitleName = getResources().getString(R.string.app_code) + "_G" + boardIndex + subtitleName;
                    int subtitleId = getResources().getIdentifier(subtitleName, "string", getPackageName());
                    textView.setText((subtitleId != 0) ? getResources().getString(subtitleId) : null);

                    // Marks the area as taken by this picture's tag; the checks above and
                    // onMoveDraggedObjToDropPointAnimationDone read it.
                    dropArea.setTag(mDraggedObj.getTag());

                    // Centers the picture in the area: with an area 216 wide and a picture 130
                    // wide the picture sits 43 in from the area's left edge.
                    int leftMargin = dropArea.getLeft() + (dropArea.getWidth() - mDraggedObj.getWidth()) / 2;
                    int topMargin = dropArea.getTop() + (dropArea.getHeight() - mDraggedObj.getHeight()) / 2;

                    moveDraggedObjToDropPoint(mDraggedObj, leftMargin, topMargin);

                } else {
                    moveDraggedObjBackToPlace(mDraggedObj, mOriginalLeft, mOriginalTop);
                }

                // Cleared on both paths so the next ACTION_DOWN can start a new drag.
                mDraggedObj = null;

                break;
            }
        }

        return true;
    }

    @Override
    protected void onMoveDraggedObjToDropPointAnimationDone(View draggedView) {

        super.onMoveDraggedObjToDropPointAnimationDone(draggedView);

        int itemNum = (int) draggedView.getTag();
        // Maps a tag back to its slot in mRecObjNames: tag 3 gives 2, and tag -3 gives 3 + 5 - 1 =
        // 7, the right name for the same pair.
        int objIndex = (itemNum < 0) ? (Math.abs(itemNum) + NUM_OF_OBJECTS - 1) : (itemNum - 1);
        String fileName = mRecObjNames[objIndex];

        // The sound plays only when sound is not muted, the switch is on and a file with that name
        // exists.
        if (!Sound.GetMuteStatus(this) && Utils.getSwitchStatus(this) && AudioUtils.isFileExist(fileName, getApplicationContext().getPackageName())) {
            AudioUtils.startPlayer(fileName, getApplicationContext().getPackageName());
        }

        // Both areas can only be filled by a matching pair, because the drop check refuses any
        // other pair, so the left tag also indexes the right picture.
        if (mLeftDropView.getTag() != null && mRightDropView.getTag() != null) {
            int iObj = (int) mLeftDropView.getTag() - 1;
            ImageView[] draggedObjects = {mLeftObjects[iObj], mRightObjects[iObj]};
            fadeOutDraggedObjects(draggedObjects, 1800);
        }
    }

    @Override
    protected void onFadeOutDraggedObjectsAnimationDone(View[] draggedViews) {

        super.onFadeOutDraggedObjectsAnimationDone(draggedViews);

        mLeftTextView.setText(null);
        mRightTextView.setText(null);

        mLeftDropView.setTag(null);
        mRightDropView.setTag(null);

        if (mDropsLeft == 0) {

            // getLeft returns ints, so the halving is integer division: areas 243 pixels apart
            // move 121 each, towards each other.
            mDropMovement = (mRightDropView.getLeft() - mLeftDropView.getLeft()) / 2;

            TranslateAnimation leftAnim = new TranslateAnimation(0, mDropMovement, 0, 0);
            TranslateAnimation rightAnim = new TranslateAnimation(0, mDropMovement * -1, 0, 0);
            // The translation only moves what is drawn, so the listener writes the final left
            // margin when the animation ends.
            leftAnim.setAnimationListener(new MoveViewAnimationListener(mLeftDropView, mLeftDropView.getLeft() + mDropMovement));
            rightAnim.setAnimationListener(new MoveViewAnimationListener(mRightDropView, mRightDropView.getLeft() - mDropMovement));
            leftAnim.setInterpolator(new DecelerateInterpolator());
            rightAnim.setInterpolator(new DecelerateInterpolator());
            leftAnim.setDuration(400);
            rightAnim.setDuration(400);
            mLeftDropView.startAnimation(leftAnim);
            mRightDropView.startAnimation(rightAnim);

            runGameOverAnimation(false, 600);
        }
    }

    @Override
    protected void onGameOverAnimationDone() {

        super.onGameOverAnimationDone();

        TranslateAnimation leftAnim = new TranslateAnimation(0, mDropMovement * -1, 0, 0);
        TranslateAnimation rightAnim = new TranslateAnimation(0, mDropMovement, 0, 0);
        leftAnim.setAnimationListener(new MoveViewAnimationListener(mLeftDropView, mLeftDropView.getLeft() - mDropMovement));
        rightAnim.setAnimationListener(new MoveViewAnimationListener(mRightDropView, mRightDropView.getLeft() + mDropMovement));
        leftAnim.setInterpolator(new DecelerateInterpolator());
        rightAnim.setInterpolator(new DecelerateInterpolator());
        leftAnim.setDuration(400);
        rightAnim.setDuration(400);
        mLeftDropView.startAnimation(leftAnim);
        mRightDropView.startAnimation(rightAnim);

        startGame();
    }

    /**
     * Turns the end of a horizontal TranslateAnimation into a real layout change, setting the
     * view's left margin to the stored x.
     */
    final class MoveViewAnimationListener implements Animation.AnimationListener {

        View mView = null;
        float mX = 0;

        public MoveViewAnimationListener(View view, float x) {
            mView = view;
            mX = x;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // The animation is cleared before the margin changes, so the view is drawn at its new
            // layout position with no translation left on it.
            mView.clearAnimation();

            GameLayoutParams finalLayout = (GameLayoutParams) mView.getLayoutParams();
            finalLayout.leftMargin = (int) mX;
            mView.setLayoutParams(finalLayout);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
