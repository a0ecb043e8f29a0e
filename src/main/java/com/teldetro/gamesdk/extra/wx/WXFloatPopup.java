/*
 * Shows a draggable floating icon in a PopupWindow over an Activity; a tap on it toggles a
 * WXPersonPopView beside it. A touch interceptor moves the window with the finger, then on release
 * snaps it to the nearer screen edge with a horizontal animation. A Handler message sent three
 * seconds after the last hideHalf call slides the icon half off its edge and fades it, and a tap
 * or drag restores it first. The fields showX, showY and showLeft record where the icon last
 * settled and steer the show position, the half-hide direction and the side the shortcut popup
 * opens on.
 */
package com.teldetro.gamesdk.extra.wx;

import android.annotation.SuppressLint;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofBaseFloatPopup;

@SuppressLint("ClickableViewAccessibility")
public class WXFloatPopup extends NofBaseFloatPopup {

    private Activity context;
    private ImageView iv;

    /**
     * bg_size limits how close to the top and bottom edges the icon may settle; size is the side
     * of both the window and the icon.
     */
    private int bg_size = NofUtils.dp2px(96); // 浮标背景区域大小
    private int size = NofUtils.dp2px(54); // 浮标宽高

    private float lastX; // 手指ACTION_DOWN 时的X 坐标
    private float lastY; // 手指ACTION_DOWN 时的Y 坐标
    private float curX; // 手指滑动过程中的X 坐标
    private float curY; // 手指滑动过程中的Y 坐标
    private int dx; // 手指ACTION_DOWN 时和滑动后的X 坐标差
    private int dy; // 手指ACTION_DOWN 时和滑动后的Y 坐标差

    private int screenWidth; // 手机屏幕宽度
    private int screenHeight; // 手机屏幕高度
    private int touchSlop; // 超过这个距离就算拖动了

    private boolean hasMoved; // 记录浮标是否有拖动
    private boolean isAlphaState = false; // 是否处于半透明状态
    private boolean showLeft = true; // 默认显示在左边

    private long lastClickTime; // 点击时间

    private float showX; // 最后显示的X 坐标
    private float showY; // 最后显示的Y 坐标

    private Message message;
    /**
     * Any message delivered here starts the half-hide; hideHalf is the only sender and cancels the
     * previous pending message first, so only the newest three-second timer fires.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 半隐藏
            if (!isAlphaState) {
                toAlphaIcon();
            }
        }
    };

    private WXPersonPopView personPopView;

    @SuppressLint("ClickableViewAccessibility")
    public WXFloatPopup(Context context) {
        // The context must be an Activity, since its window's decor view anchors every show call;
        // any other Context fails this cast.
        this.context = (Activity) context;
        screenWidth = NofUtils.getScreenWidth(context);
        screenHeight = NofUtils.getScreenHeight(context);

        touchSlop = new ViewConfiguration().getScaledTouchSlop();

        showX = 0;
        // Starts at the left edge, half way down, with integer division: a 1920 px high screen
        // gives y 960.
        showY = screenHeight / 2;
        message = handler.obtainMessage();

        // Arms the first half-hide; delivery waits at least three seconds, by which time iv has
        // been created below.
        hideHalf();

        iv = new ImageView(context);
        iv.setMinimumWidth(size);
        iv.setMinimumHeight(size);
        iv.setImageDrawable(context.getResources().getDrawable(NofUtils.addRInfo(context, "drawable", "nof_float_btn_wx")));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowTime = System.currentTimeMillis();
                // Taps closer than 300 ms to the last accepted one are ignored, so a double tap
                // does not open and then close the shortcut popup.
                if (nowTime - lastClickTime >= 300) {
                    lastClickTime = nowTime;

                    NofLogUtils.i("点击事件: dx:" + dx + ",dy:" + dy);
                    // A tap on the faded icon only brings it back and restarts the half-hide
                    // timer; opening the shortcut popup needs another tap.
                    if (isAlphaState) {
                        toNormalIcon(300);
                        hideHalf();
                    } else {
                        showPersonalView();
                    }
                }
            }
        });
        setContentView(iv);
        setWidth(size);
        setHeight(size);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(false);
        setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // curX and curY are refreshed on every event, so ACTION_UP and standBySide read
                // the position of the latest event.
                curX = event.getRawX();
                curY = event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hasMoved = false;
                        lastX = event.getRawX();
                        lastY = event.getRawY(); // 记录按下时的x / y坐标
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 移动过程中改变浮标位置： 1、获取移动的距离，并更新前X 坐标
                        hasMoved = true;
                        // The first move on a faded icon only restores it over 5 ms and consumes
                        // the event; dragging starts with the next move.
                        if (isAlphaState) { // 半透明状态下先恢复正常显示
                            toNormalIcon(5);
                            return true;
                        }
                        // While the shortcut popup is open the icon cannot be dragged.
                        if (personPopView != null && personPopView.isShowing()) {
                            return false;
                        }
                        dx = (int) (event.getRawX() - lastX);
                        dy = (int) (event.getRawY() - lastY);
                        // The drag threshold is half the icon, not touchSlop: with size 108 px, a
                        // move is ignored while both offsets stay under 54 px.
                        if (Math.abs(dx) < size / 2 && Math.abs(dy) < size / 2) {
                            return false;
                        }

                        // Cancels the pending half-hide so the icon cannot fade mid-drag;
                        // ACTION_UP arms a new one.
                        handler.removeMessages(0);
                        // The window is centred under the finger and its y clamped to 0 through
                        // screenHeight - size; x is not clamped.
                        if (curY <= size / 2) {
                            // y小于0不移动
                            update((int) event.getRawX() - size / 2, 0);
                        } else if (curY > screenHeight - size / 2) {
                            // y超出屏幕底部不移动
                            update((int) event.getRawX() - size / 2, screenHeight - size);
                        } else {
                            update((int) event.getRawX() - size / 2, (int) event.getRawY() - size / 2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release inside the threshold returns false so the event reaches the
                        // click listener and counts as a tap.
                        if (Math.abs(dx) < size / 2 && Math.abs(dy) < size / 2) {
                            return false;
                        }

                        //2、手指抬起时判断离屏幕中间是偏左还是偏右
                        if (curX < screenWidth / 2) {
                            // 浮标靠左边
                            showLeft = true;
                            showX = 0;
                            showY = event.getRawY() - size / 2;
                        } else {
                            // 浮标靠右边
                            showLeft = false;
                            showX = screenWidth - size;
                            showY = event.getRawY() - size / 2;
                        }

                        //3、判断抬起时的位置距离边缘是多少
                        if (showY < bg_size / 2) {
                            // 距离顶部距离小于浮标高度
                            standBySide(showX, bg_size / 2);
                        } else if (screenHeight - curY < bg_size) {
                            // 距离底部距离小于浮标高度
                            standBySide(showX, screenHeight - bg_size);
                        } else {
                            standBySide(showX, showY);
                        }

                        // Resets the offsets so the next gesture's ACTION_UP is not judged by this
                        // drag's distance.
                        dx = dy = 0;

                        // 延时半隐藏
                        hideHalf();

                        // hasMoved is true after a drag, so the release is consumed and does not
                        // also fire the click listener.
                        return hasMoved;
                    default:
                        break;
                }
                return false;
            }
        });

        // Dismissing the icon also closes the shortcut popup so it is not left open without its
        // anchor.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (personPopView != null && personPopView.isShowing()) {
                    personPopView.dismiss();
                }
            }
        });
    }


    @Override
    public void show() {
        // Showing on a finishing Activity is skipped, and a call while already visible does
        // nothing.
        if (context.isFinishing()) {
            return;
        }

        if (isShowing()) {
            return;
        } else {
            if (iv != null) {
                // If iv still has a parent it is removed from it first, since a View can have only
                // one parent.
                ViewGroup viewGroup = (ViewGroup) iv.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(iv);
                }
            }
            setBackgroundDrawable(new ColorDrawable(0));
            // Placed at showX and showY in pixels over the decor view, with no gravity.
            showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int) showX, (int) showY);
        }
    }


    /**
     * 显示或关闭个人中心弹窗
     */
    private void showPersonalView() {
        // A tap while the popup is open closes it; otherwise the popup is created once, reused,
        // and placed beside the icon.
        if (personPopView != null && personPopView.isShowing()) {
            personPopView.dismiss();
        } else {
            // 个人中心日志上报
            DataApi.getInstance().uploadUserAction("150", null);

            if (personPopView == null) {
                personPopView = new WXPersonPopView(context);
            }

            // Android 6.0 及以上设置弹窗的窗口类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                personPopView.setWindowLayoutType(1999);
            }

            // The icon's screen position is used only by the pre-8.0 branches, which place the
            // popup by absolute coordinates.
            int[] location = new int[2];
            iv.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            if (showLeft) {
                personPopView.showLeftOrRight(true);
                // Android 8.0 及以上按锚点显示
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On the left, the popup's left edge sits size - 33 dp right of the icon's
                    // left edge (21 dp for a 54 dp icon), and -(size + 36 dp) lifts its top 36 dp
                    // above the icon's top, so its 96 dp height ends 6 dp below the icon.
                    int diffX = size - NofUtils.dp2px(33);
                    int diffY = size + NofUtils.dp2px(36);
                    NofLogUtils.i("x:" + diffX + ",y:" + diffY);
                    personPopView.showAsDropDown(iv, diffX, -diffY);
                } else {
                    NofLogUtils.i("x:" + x + ",y:" + y);
                    int diffX = size - NofUtils.dp2px(33);
                    int diffY = -NofUtils.dp2px(36);
                    personPopView.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, x + diffX, y + diffY);
                }
            } else {
                personPopView.showLeftOrRight(false);
                // Android 8.0 及以上按锚点显示
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int diffY = size + NofUtils.dp2px(36);
                    // On the right, an x offset of -300 dp with a 333 dp wide popup puts its right
                    // edge 33 dp right of the icon's left edge.
                    personPopView.showAsDropDown(iv, -NofUtils.dp2px(333) + NofUtils.dp2px(33), -diffY);
                } else {
                    int diffX = size - NofUtils.dp2px(33);
                    int diffY = -NofUtils.dp2px(36);
                    // With TOP | RIGHT gravity the x offset counts from the right side of the
                    // window, so the popup sits 21 dp in from that side.
                    personPopView.showAtLocation(context.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, diffX, y + diffY);
                }
            }

            // The half-hide is cancelled while the popup is open and is not re-armed here.
            handler.removeMessages(0);
        }
    }

    @Override
    public void hideHalf() {
        // Each call cancels any pending message and starts a fresh three-second timer, so the icon
        // fades three seconds after the latest call.
        handler.removeMessages(0);
        message = handler.obtainMessage();
        message.what = 0;
        message.arg1 = (int) showX;
        message.arg2 = (int) showY;
        handler.sendMessageDelayed(message, 3000);
    }

    // 动态半隐藏图标
    private void toAlphaIcon() {
        int toXDelta;
        if (showLeft) {
            // Slides half the icon's width toward the edge it sits on, left on the left edge and
            // right on the right edge, so half of it is drawn outside the size-by-size window.
            toXDelta = -size / 2;
        } else {
            toXDelta = size / 2;
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(0, toXDelta, 0, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(250);
        animationSet.setRepeatCount(0);
        // setFillAfter keeps the shifted, half-transparent state after the 250 ms animation ends
        // instead of snapping back.
        animationSet.setFillAfter(true);

        iv.startAnimation(animationSet);
        // The flag flips when the animation starts, not when it ends.
        isAlphaState = true;
    }

    // 恢复正常图标，time 为动画时长（毫秒）
    private void toNormalIcon(int time) {
        int fromXDelta;
        if (showLeft) {
            fromXDelta = -size / 2;
        } else {
            fromXDelta = size / 2;
        }

        // Starts from the half-hidden offset, so it expects toAlphaIcon to have run with the same
        // showLeft.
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

    // 靠边动画
    private void standBySide(float showX, final float showY) {
        // Animates x from the button's last x (the finger's less half its size) to the edge, with y
        // fixed at its final value, so the button slides horizontally.
        ValueAnimator animator = ValueAnimator.ofInt((int) curX - size / 2, (int) showX);
        // Example: 1080 px wide screen, size 108, release at x 800: the window slides from 746 to
        // 972 over 300 ms.
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                // y stays at the clamped value for every frame while x steps toward the edge.
                update(value, (int) showY);
            }
        });
        animator.start();
    }

    @Override
    public void update(int x, int y) {
        // Every move keeps the window at size by size pixels.
        update(x, y, size, size);
    }

    @Override
    public void update(int x, int y, int w, int h) {
        super.update(x, y, w, h);
    }

    @Override
    public void release() {
        // Cancels the pending half-hide before handler is dropped.
        if (handler != null) {
            handler.removeMessages(0);
        }

        // Hiding and dismissing run on the main thread; the iv null check makes a repeated release
        // skip the dismiss.
        NofSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (iv != null) {
                    iv.setVisibility(View.GONE);
                    iv = null;
                    dismiss();
                }
            }
        });

        message = null;
        // After this handler is null, and hideHalf and the tap path dereference it, so release
        // must be the last call on this instance.
        handler = null;

        NofLogUtils.i("float button dismiss");
    }
}
