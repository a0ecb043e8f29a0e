/*
 * Shows a draggable floating icon in a popup over the host activity's window. On release the icon
 * snaps to the nearer side edge, and after three idle seconds it slides half off that edge and
 * fades to half opacity. A delayed handler message drives the fade: hideHalf re-arms it, dragging
 * cancels it, and opening the menu cancels it. The touch interceptor writes raw screen coordinates
 * into shared fields (curX/curY, lastX/lastY, dx/dy), which the release branch and standBySide
 * then read. Tapping the full icon toggles an MHPersonPopView menu placed beside the icon on the
 * side recorded in showLeft, and release stops the timer and dismisses the popup on the main
 * thread.
 */
package com.teldetro.gamesdk.extra.mh;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofBaseFloatPopup;

public class MHFloatPopup extends NofBaseFloatPopup {
    private Activity context;
    private Message message;
    /**
     * These are the icon's side and the menu's height in pixels. The larger of the two sets how
     * close to the top or bottom edge the icon may sit.
     */
    private int size = NofUtils.dp2px(56);
    private int popViewHeight = NofUtils.dp2px(72);
    /**
     * The constructor overwrites both values with NofUtils' screen size for the given context.
     */
    private int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    private ImageView iv;
    private MHPersonPopView personPopView;
    private float showX;
    private float showY;
    private float curX;
    private float curY;
    private float lastX;
    private float lastY;
    //点击判断
    private int touchSlop = new ViewConfiguration().getScaledTouchSlop();
    private long lastClickTime;
    private int dx, dy;

    private boolean hasMoved;
    /**
     * True while the icon is half-hidden and faded. It decides whether a tap restores the icon or
     * opens the menu, and it stops a queued message from fading the icon twice.
     */
    private boolean isAlphaState = false;
    //是否靠左显示
    private boolean showLeft = true;
    /**
     * Any message delivered here fades the icon unless it is already faded. Only hideHalf posts
     * messages, always with what set to 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAlphaState) {
                toAlphaIcon();
            }
        }
    };


    public MHFloatPopup(Context context) {
        this.context = (Activity) context;
        screenWidth = NofUtils.getScreenWidth(context);
        screenHeight = NofUtils.getScreenHeight(context);
        showX = 0;
        // The icon starts at the left edge, halfway down the screen.
        showY = screenHeight / 2;
        message = handler.obtainMessage();

        // This arms the three-second fade as soon as the popup is built.
        hideHalf();

        iv = new ImageView(context);
        iv.setMinimumWidth(size);
        iv.setMinimumHeight(size);
        // When roleTurn is 1 the icon is an animated GIF loaded by Glide, and otherwise a static
        // drawable. The same flag shows the money entry in MHPersonPopView.
        if (NofBaseInfo.configBean.getData().getRoleTurn() == 1){
            Glide.with(context).load(NofUtils.addRInfo(context,"drawable","nof_money_activity")).asGif().into(iv);
        }else {
            iv.setImageDrawable(context.getResources().getDrawable(NofUtils.addRInfo(context, "drawable", "nof_toolbar_normalbtn_2")));
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long nowTime = System.currentTimeMillis();
                // A tap within 300 ms of the last accepted tap is ignored.
                if (nowTime - lastClickTime < 300) {
                    return;
                } else {
                    lastClickTime = nowTime;
                    NofLogUtils.i("点击事件: dx:" + dx + ",dy:" + dy);
                    // A tap on the faded icon only restores it and re-arms the timer, so the menu
                    // opens only from the full icon.
                    if (isAlphaState) {
                        toNormalIcon(300);
                        hideHalf();
                    }else {
                        showPersonalView();
                    }
                }
            }
        });
        setContentView(iv);
        setWidth(size);
        setHeight(size);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // Example at density 2: size is 112 and popViewHeight is 144, so max is 144 and |size -
        // popViewHeight| / 2 is 16. A pinned icon then sits at y 16 at the top, or at screenHeight
        // - 128 at the bottom, which leaves room for the taller menu.
        int max = Math.max(size, popViewHeight);
        // The interceptor sees touches before the icon's click listener. Returning false passes
        // the event on, so a short tap still reaches onClick.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                curX = event.getRawX();
                curY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hasMoved = false;
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        hasMoved = true;
                        // The first move on a faded icon restores it in 5 ms and consumes the
                        // event. Because isAlphaState is then false, later moves drag normally.
                        if (isAlphaState) {
                            toNormalIcon(5);
                            return true;
                        }

                        // The icon stays put while its menu is open.
                        if (personPopView != null && personPopView.isShowing()) {
                            return false;
                        }

                        dx = (int) (event.getRawX() - lastX);
                        dy = (int) (event.getRawY() - lastY);
                        // Travel under half the icon size from touch-down in both axes is not a
                        // drag. With size 112, up to 55 px on each axis is still treated as a tap.
                        if (Math.abs(dx) < size / 2 && Math.abs(dy) < size / 2) {
                            return false;
                        }
                        // The pending fade is cancelled while dragging, and the release branch
                        // re-arms it through hideHalf.
                        handler.removeMessages(0);
                        // The icon stays centred under the finger, except that y is pinned once
                        // the finger is within max / 2 of the top or bottom. At density 2, a
                        // finger at y 50 is under 72, so y becomes 16.
                        if (curY < max / 2) {
                            update((int) event.getRawX() - size / 2, Math.abs((size - popViewHeight) / 2));
                        } else if (curY > screenHeight - max / 2) {
                            update((int) event.getRawX() - size / 2, screenHeight - max + Math.abs((size - popViewHeight) / 2));
                        } else {
                            update((int) event.getRawX() - size / 2, (int) event.getRawY() - size / 2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release still under the threshold counts as a tap. Returning false
                        // lets the icon's click listener run.
                        if (Math.abs(dx) < size / 2 && Math.abs(dy) < size / 2) {
                            return false;
                        }

                        // The side is chosen by which half of the screen the finger lifts in: x 0
                        // for the left edge, screenWidth - size for the right.
                        if (curX < screenWidth / 2) {
                            showLeft = true;
                            showX = 0;
                            showY = (float) event.getRawY() - size / 2;
                            Log.e("nof","showY:"+showY);
                        } else {
                            showLeft = false;
                            showX = screenWidth - size;
                            showY = (float) event.getRawY() - size / 2;
                        }
                        //上面
                        if (showY < Math.abs(size - popViewHeight) / 2) {
                            standBySide(showX, Math.abs(size - popViewHeight) / 2);
                        } else if (screenHeight - curY < max - Math.abs(size - popViewHeight) / 2) {
                            standBySide(showX, screenHeight - max + Math.abs(size - popViewHeight) / 2);
                        } else {
                            standBySide(showX, showY);
                        }
                        // Zeroing these means the next gesture's tap test starts fresh.
                        dx = dy = 0;
                        hideHalf();
                        // A release after a move is consumed, so no click fires after dragging.
                        return hasMoved;
                }
                return false;
            }
        });
        // Closing the icon popup closes its menu too.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(personPopView != null && personPopView.isShowing()){
                    personPopView.dismiss();
                }
            }
        });

    }

    @Override
    public void show() {
        // Nothing happens if the activity is finishing or the popup is already shown.
        if (context.isFinishing() || isShowing()) {
            return;
        }

        // The icon is detached from any earlier parent before the popup shows it again as content.
        if (iv != null) {
            ViewGroup viewGroup = (ViewGroup) iv.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(iv);
            }
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup appears at the last snapped position held in showX/showY.
        showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int) showX, (int) showY);


    }

    private void showPersonalView() {
        // A tap while the menu is open closes it, so the icon acts as a toggle.
        if (personPopView != null && personPopView.isShowing()) {
            personPopView.dismiss();
        } else {
            DataApi.getInstance().uploadUserAction("150", null);
            if (personPopView == null) {
                personPopView = new MHPersonPopView(context);
                // From API 23 the menu is given the sub-window layer type LAST_SUB_WINDOW.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    personPopView.setWindowLayoutType(WindowManager.LayoutParams.LAST_SUB_WINDOW);

                }
            }
            // The icon's screen position is used only on the pre-Android-O paths below.
            int[] location = new int[2];
            iv.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            if (showLeft) {
                personPopView.showLeftOrRight(true);
                // From Android O the menu is anchored to the icon with showAsDropDown. The offsets
                // put its left edge at size - 24 dp right of the icon and its top 10 dp above the
                // icon's top. Older versions place it from the icon's absolute screen position.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int diffX = size - NofUtils.dp2px(24);
                    int diffY = size + NofUtils.dp2px(10);
                    NofLogUtils.i("x:" + diffX + ",y:" + diffY);
                    personPopView.showAsDropDown(iv, diffX, -diffY);
                } else {
                    NofLogUtils.i("x:" + x + ",y:" + y);
                    int diffX = size - NofUtils.dp2px(24);
                    int diffY = -NofUtils.dp2px(10);
                    personPopView.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, x + diffX, y + diffY);
                }
            } else {
                // On the right side the menu layout is mirrored.
                personPopView.showLeftOrRight(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int i = size - NofUtils.dp2px(24);
                    int diffY = size + NofUtils.dp2px(10);
                    // The 328 dp-wide menu starts 310 dp left of the icon, so its right edge
                    // reaches 18 dp into the icon.
                    personPopView.showAsDropDown(iv, -NofUtils.dp2px(328) + NofUtils.dp2px(18), -diffY);
                } else {
                    int diffX = size - NofUtils.dp2px(24);
                    int diffY = -NofUtils.dp2px(10);
                    // With TOP|RIGHT gravity, x is measured from the window's right edge.
                    personPopView.showAtLocation(context.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, diffX, y + diffY);
                }
            }
            // No fade runs while the menu is open. The menu's onDismiss returns the icon to its
            // faded state through NofFloatButton.
            handler.removeMessages(0);
        }
    }

    @Override
    public void hideHalf() {
        // Removing the earlier message first means at most one fade is pending, always 3000 ms
        // after the latest call.
        handler.removeMessages(0);
        message = handler.obtainMessage();
        message.what = 0;
        message.arg1 = (int) showX;
        message.arg2 = (int) showY;

        handler.sendMessageDelayed(message, 3000);
    }

    /**
     * The icon slides half its size off its edge (negative x on the left, positive on the right)
     * and fades to 50% over 250 ms. fillAfter keeps that end state, because the popup window
     * itself does not move.
     */
    private void toAlphaIcon() {
        int toXDelta;
        if (showLeft) {
            toXDelta = - size/2;
        } else {
            toXDelta = size/2;
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(0, toXDelta, 0, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(250);
        animationSet.setRepeatCount(0);
        animationSet.setFillAfter(true);
        iv.startAnimation(animationSet);
        isAlphaState = true;
    }

    /**
     * This reverses toAlphaIcon with a duration set by the caller: 300 ms after a tap, 5 ms when a
     * drag starts.
     */
    private void toNormalIcon(int time) {
        int fromXDelta;
        if (showLeft) {
            fromXDelta = -size/2;
        } else {
            fromXDelta = size/2;
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, 0, 0, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(time);
        animationSet.setRepeatCount(0);
        animationSet.setFillAfter(true);
        iv.startAnimation(animationSet);
        isAlphaState = false;

    }

    private void standBySide(float showX, float showY) {
        // Animates only x, from the icon's x at release (the finger's less half its size) to the
        // edge, while y stays fixed at the snapped value.
        ValueAnimator animator = ValueAnimator.ofInt((int) curX - size / 2, (int) showX);
        // The popup is moved frame by frame over 300 ms, not animated as a view.
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                update(value, (int) showY);
            }
        });
        animator.start();
    }

    @Override
    public void update(int x, int y) {
        // Every move keeps the window at the icon's size.
        update(x, y, size, size);
    }

    @Override
    public void update(int x, int y, int width, int height) {
        super.update(x, y, width, height);

    }

    @Override
    public void release() {
        // The pending fade is removed before the handler reference is dropped below.
        if (handler != null) {
            handler.removeMessages(0);
        }
        NofSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The null check on iv means repeated release calls hide and dismiss only once.
                if (iv != null) {
                    iv.setVisibility(View.GONE);
                    iv = null;
                    dismiss();
                }
            }
        });
        message = null;
        handler = null;
        NofLogUtils.i("float button dismiss");
    }
}
