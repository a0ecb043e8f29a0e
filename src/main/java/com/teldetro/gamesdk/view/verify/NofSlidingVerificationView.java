/*
 * Draws a grey track, a dark gap at a random horizontal spot and an orange block as wide as the
 * view is high, and moves the block with the finger. The gap is placed in onDraw, once the view
 * has a size. On release, the distance between block and gap decides the result and the block goes
 * back to the left end. A failed try clears gapX, so the next draw picks a new spot.
 */
package com.teldetro.gamesdk.view.verify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * Slide captcha: a block is dragged along a track onto a gap at a random spot. Letting go within a
 * few pixels of the gap passes; elsewhere fails and moves the gap.
 */
public class NofSlidingVerificationView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private OnVerifyListener listener;
    private float blockX;
    /**
     * -1 means no gap has been placed; the next onDraw picks one.
     */
    private float gapX = -1;

    public NofSlidingVerificationView(Context context) {
        super(context);
        // 48 dp in pixels, e.g. 144 px at density 3; the block's size follows the height.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    public void setVerifyListener(OnVerifyListener listener) {
        this.listener = listener;
    }

    private float blockSize() {
        return getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gapX < 0) {
            // The gap's left edge lies in [blockSize, width - blockSize), so the whole gap stays
            // inside the track, e.g. width 600 and height 60 give 60..540; Math.max(1, ...) keeps
            // the range positive on narrow views.
            gapX = blockSize() + random.nextFloat() * Math.max(1, getWidth() - 2 * blockSize());
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(gapX, 0, gapX + blockSize(), getHeight(), paint);
        paint.setColor(Color.rgb(0xF6, 0x81, 0x21));
        canvas.drawRect(blockX, 0, blockX + blockSize(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Centres the block under the finger, clamped to 0..width - blockSize; ACTION_DOWN
                // is not handled, so a tap without a move leaves the block at 0.
                blockX = Math.max(0, Math.min(event.getX() - blockSize() / 2, getWidth() - blockSize()));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Passes when the left edges are less than an eighth of the block apart: a height
                // of 64 gives a tolerance under 8 px.
                boolean success = Math.abs(blockX - gapX) < blockSize() / 8;
                blockX = 0;
                if (!success) {
                    gapX = -1;
                }
                invalidate();
                if (listener != null) {
                    listener.onResult(success);
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the following MOVE and UP events coming to this
        // view.
        return true;
    }
}
