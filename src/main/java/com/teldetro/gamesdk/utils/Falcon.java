package com.teldetro.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Screenshots of an activity's window.
 */
public class Falcon {

    /**
     * Draws the activity's decor view into a new bitmap.
     *
     * @throws UnableToTakeScreenshotException when the window has no size yet or drawing fails
     */
    public static Bitmap takeScreenshotBitmap(Activity activity) {
        // The decor view is the window's top-level view, so the picture covers the whole window.
        View view = activity.getWindow().getDecorView();
        // Before the first layout both sizes are 0, and createBitmap throws on a zero width or
        // height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new UnableToTakeScreenshotException("window has no size");
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (RuntimeException e) {
            throw new UnableToTakeScreenshotException(e.getMessage());
        }
    }

    public static class UnableToTakeScreenshotException extends RuntimeException {
        public UnableToTakeScreenshotException(String message) {
            super(message);
        }
    }
}
