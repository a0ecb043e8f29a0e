/*
 * Shows the characters of verifyText plus four decoys at random points and records which character
 * each finger lift lands on. setVerifyText rebuilds the character list and calls reDrew, which
 * clears the spots so that onDraw places them again once the view has a size. Each ACTION_UP is
 * mapped to the nearest character within reach and appended to tapped. When tapped is as long as
 * verifyText, the listener is told whether the two match and the taps start over.
 */
package com.teldetro.gamesdk.view.verify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Tap captcha: the four characters to tap, mixed with four others, drawn at random spots that may
 * overlap; a tap counts for the nearest character whose box holds it. Tapping the four in order
 * passes; the fourth tap of a wrong order fails.
 */
public class NofTapVerificationView extends View {

    /**
     * The first four of these characters are added to every character set as decoys.
     */
    private static final String DECOYS = "\u5929\u5730\u7384\u9ec4\u5b87\u5b99\u6d2a\u8352";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Kept parallel to chars: spots.get(i) is the point where chars.get(i) is drawn, and a size
     * mismatch means the spots still need placing.
     */
    private final List<Character> chars = new ArrayList<>();
    private final List<float[]> spots = new ArrayList<>();
    private final StringBuilder tapped = new StringBuilder();
    private String verifyText = "";
    private OnVerifyListener listener;

    public NofTapVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setVerifyListener(OnVerifyListener listener) {
        this.listener = listener;
    }

    public void setVerifyText(String verifyText) {
        this.verifyText = verifyText;
        chars.clear();
        // The decoys come after verifyText, so a four-character text gives eight characters to
        // draw; a tap on a decoy counts toward the length like any other.
        for (char c : (verifyText + DECOYS.substring(0, 4)).toCharArray()) {
            chars.add(c);
        }
        reDrew();
    }

    /**
     * New spots for the characters, and the taps so far forgotten.
     */
    public void reDrew() {
        // Clearing spots makes its size differ from chars, so the next onDraw places every
        // character again; touches are ignored until then.
        tapped.setLength(0);
        spots.clear();
        invalidate();
    }

    private float textSize() {
        // A sixth of the shorter side, at least 1 px before layout, e.g. 600x300 gives 50.
        return Math.max(1, Math.min(getWidth(), getHeight()) / 6f);
    }

    private void placeChars() {
        float size = textSize();
        for (int i = 0; i < chars.size(); i++) {
            // Each point keeps one text size from the left and top edges; points are drawn
            // independently, so characters may overlap.
            float x = size + random.nextFloat() * Math.max(1, getWidth() - 2 * size);
            float y = size + random.nextFloat() * Math.max(1, getHeight() - 2 * size);
            spots.add(new float[]{x, y});
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Placed here rather than in setVerifyText because getWidth and getHeight are 0 before
        // layout.
        if (spots.size() != chars.size()) {
            placeChars();
        }
        paint.setTextSize(textSize());
        for (int i = 0; i < chars.size(); i++) {
            // With CENTER alignment, x is the glyph's horizontal centre and y its baseline.
            canvas.drawText(String.valueOf(chars.get(i)), spots.get(i)[0], spots.get(i)[1], paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger lifts count, and none before the spots are placed.
        if (event.getAction() != MotionEvent.ACTION_UP || spots.size() != chars.size()) {
            return true;
        }
        float size = textSize();
        int nearest = -1;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < chars.size(); i++) {
            float[] spot = spots.get(i);
            float dx = Math.abs(event.getX() - spot[0]);
            // Adding size / 2 measures from half a text size above the baseline, near the glyph's
            // middle: with size 50 and spot y 200, a tap at y 175 gives dy 0.
            float dy = Math.abs(event.getY() - spot[1] + size / 2);
            // In reach means within one text size on both axes; of those, the smallest squared
            // distance wins, so overlapping glyphs go to the closer one.
            if (dx < size && dy < size && dx * dx + dy * dy < nearestDistance) {
                nearest = i;
                nearestDistance = dx * dx + dy * dy;
            }
        }
        // A tap that reaches no character adds nothing and does not count toward the length.
        if (nearest >= 0) {
            tapped.append(chars.get(nearest));
        }
        // Judged only once exactly the text's length has been tapped and a listener is set; the
        // taps then restart whatever the outcome.
        if (tapped.length() == verifyText.length() && listener != null) {
            boolean success = tapped.toString().equals(verifyText);
            tapped.setLength(0);
            listener.onResult(success);
        }
        return true;
    }
}
