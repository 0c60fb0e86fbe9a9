/*
 * Shows a floating launcher icon over other apps that, when tapped, sends a stored list of image
 * URIs to WhatsApp in batches of at most 30; dragging it onto a bottom-centre delete zone hides
 * it. onStartCommand stores the URIs from the starting intent, while onCreate gets the window
 * manager, adds the head and delete overlay windows, then derives the screen bounds and thresholds
 * that handleTouch reads. handleTouch tracks each down/move/up gesture: a move beyond the drag
 * slop starts a clamped drag and shows the delete icon, and the release hides the head, shares a
 * batch, or snaps the head to a side and saves its position in AppPrefs.
 */
package com.didi.waptb.share;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.didi.waptb.BillingManager;
import com.didi.waptb.R;

import java.util.ArrayList;

import prefs.AppPrefs;

public class ChatHeadService extends Service {

    /**
     * URIs still waiting to be sent; each start command replaces the list, and each tap with more
     * than 30 left removes the first 30.
     */
    private ArrayList<Uri> pendingUris;

    private Vibrator vibrator;

    private ImageView deleteView;
    /**
     * 1 while the finger is inside the delete zone in the current gesture, else 0; ACTION_UP reads
     * it to decide whether to hide the head.
     */
    private int inDeleteZone;
    /**
     * Side length in pixels of the delete zone, 130dp converted in computeLayoutMetrics.
     */
    private int deleteZoneSize;
    private int screenWidth;
    private int screenHeight;
    /**
     * Head size in pixels: the size preference in dp times 1.3, converted and truncated to whole
     * pixels.
     */
    private float headSize;

    private float maxY;
    private float maxX;

    /**
     * Release positions at or left of leftSnapThreshold snap to minX, positions right of
     * rightSnapThreshold snap to maxX; ACTION_DOWN may overwrite both.
     */
    private float rightSnapThreshold;
    private float leftSnapThreshold;
    /**
     * Window position and raw finger position at ACTION_DOWN; each move places the head at start
     * position plus finger movement since the down.
     */
    private int startParamX;
    private int startParamY;
    private float touchDownX;

    private float minX;
    private float touchDownY;
    private float minY;
    /**
     * Minimum finger travel on either axis, in pixels, before a touch counts as a drag instead of
     * a tap.
     */
    private float dragSlop;
    private int dragState;
    private static final int DRAG_STATE_NOT_STARTED = 0;
    private static final int DRAG_STATE_STARTED = 1;

    private WindowManager windowManager;
    private ImageView headView;
    private WindowManager.LayoutParams headParams;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through startService.
        return null;
    }

    /**
     * Called when service is launched
     */

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate() {
        super.onCreate();

        // initSystemServices must run first because both addViews and computeLayoutMetrics use
        // windowManager.
        initSystemServices();
        addViews();
        computeLayoutMetrics();

        Toast.makeText(this, getResources().getString(R.string.startshare), Toast.LENGTH_LONG).show();

        Toast.makeText(this, getResources().getString(R.string.startshare), Toast.LENGTH_LONG).show();
        headView.setOnTouchListener(((view, motionEvent) -> handleTouch(view, motionEvent)));
    }

    private void addViews() {
        headView = new ImageView(this);
        headView.setVisibility(View.GONE);
        headView.setBackground(ContextCompat.getDrawable(this, R.mipmap.ic_launcher));

        // API 26 and above only allows TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // older versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE ;

        // FLAG_NOT_FOCUSABLE keeps key focus with whatever app is underneath while the head still
        // gets touches.
        headParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // TOP|START makes x and y offsets from the top-left corner, so they line up with the raw
        // screen coordinates used in the drag maths.
        headParams.gravity = Gravity.TOP | Gravity.START;
        // Restores the position saved at the end of the last drag, defaulting to (0, 100).
        headParams.x = AppPrefs.getInt("X", 0);
        headParams.y = AppPrefs.getInt("Y", 100);
        windowManager.addView(headView, headParams);
        headView.setVisibility(View.VISIBLE);

        headView.animate()
                .alpha(1f)
                .setDuration(100)
                .setInterpolator(new LinearInterpolator());


        // The delete target starts hidden and is only shown when a drag begins.
        deleteView = new ImageView(this);

        deleteView.setVisibility(View.GONE);
        deleteView.setBackgroundResource(R.drawable.ic_delete_red_24dp);
        int deleteIconPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                getResources().getDisplayMetrics()
        );
        deleteView.setPadding(deleteIconPadding, deleteIconPadding, deleteIconPadding, deleteIconPadding);


        int deleteIconSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                80,
                getResources().getDisplayMetrics()
        );

        WindowManager.LayoutParams deleteParams = new WindowManager.LayoutParams(
                deleteIconSize,
                deleteIconSize,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // With BOTTOM gravity, y = 100 lifts the delete window 100 px above the bottom edge.
        deleteParams.gravity = Gravity.BOTTOM;
        deleteParams.y = 100;
        windowManager.addView(deleteView, deleteParams);
    }




    private void initSystemServices() {
        windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        // "vibrator" is the value of Context.VIBRATOR_SERVICE.
        vibrator = (Vibrator)getSystemService("vibrator");
    }


    private void computeLayoutMetrics() {
        int headSizeDP = AppPrefs.getInt("prefChatHeadSize", 55);
        // Example: the default 55 dp gives 71.5 dp, which at density 2 converts to 143 px.
        headSize = headSizeDP * 1.3f;

        headSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                headSize,
                getResources().getDisplayMetrics()
        );

        Display display = windowManager.getDefaultDisplay();
        Point result = new Point();
        display.getSize(result);

        screenWidth = result.x;
        screenHeight = result.y;
        // The smaller side is used so the slop is the same in portrait and landscape.
        int screenSize = (screenWidth > screenHeight) ? screenHeight : screenWidth;

        // Space kept free at the bottom of the screen
        int navBarOffset = (int)Math.ceil(getResources().getDisplayMetrics().density * 25);

        // Integer division before the float store: a 1080 px short side gives 18 px, so movements
        // of 18 px or less still count as a tap.
        dragSlop = screenSize / 60;

        // minX lets half the head hang off the left edge and maxX puts its left edge half a head
        // from the right edge, so at most half is hidden.
        minX = -(headSize * 0.5f);
        maxX = screenWidth - (headSize * 0.5f);
        minY = 0f;
        // Keeps the whole head above the navBarOffset strip at the bottom.
        maxY = screenHeight - headSize - navBarOffset;

        // Without sticky mode, the head snaps only when released within screenWidth/13 of the left
        // edge, or that distance plus a head width from the right edge; e.g. 1080/13 = 83 px.
        rightSnapThreshold = screenWidth - (screenWidth / 13) - (headSize);
        leftSnapThreshold = (screenWidth / 13);

        inDeleteZone = 0;
        deleteZoneSize = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                130,
                getResources().getDisplayMetrics()
        );
    }


    /**
     * Called when service is stopped
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopSelf in shareToWhatsApp also reaches here, so both overlay windows are removed
        // whenever the service ends.
        if (headView != null) windowManager.removeView(headView);
        if (deleteView != null) windowManager.removeView(deleteView);

    }


/*
    handleTouch handles touching the chathead:

    MotionEvent.ACTION_DOWN
    MotionEvent.ACTION_UP
    MotionEvent.ACTION_MOVE
 */

    private boolean handleTouch(View view, MotionEvent motionEvent) {
        // ACTION_MASK strips the pointer-index bits so multi-touch variants still match these
        // cases.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:

                view.animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(250)
                        .setInterpolator(new DecelerateInterpolator());


                // Releasing inside the delete zone shrinks and fades the head, then
                // HideHeadRunnable sets it GONE; the service itself keeps running.
                if (inDeleteZone == 1) {

                    headView.animate()
                            .scaleX(0f)
                            .scaleY(0f)
                            .alpha(0f)
                            .setDuration(210)
                            .setInterpolator(new LinearInterpolator())
                            .withEndAction(new HideHeadRunnable());

                } else if (dragState == DRAG_STATE_NOT_STARTED) {
                    // No drag started, so the release is a tap.
                    shareToWhatsApp();

                } else if (dragState == DRAG_STATE_STARTED) {
                    // Handle snapping and adjusting back
                    int touchEndX = headParams.x;
                    int touchEndY = headParams.y;
                    float finalX;

                    // In sticky mode both thresholds are the same middle point, so every release
                    // snaps; e.g. width 1080 and head 143 give 540 − 71.5 = 468.5, so x = 400
                    // snaps to minX (−71.5, cast to −71).
                    if (touchEndX <= leftSnapThreshold) {
                        finalX = minX;
                    } else if (touchEndX > rightSnapThreshold) {
                        finalX = maxX;
                    } else {
                        finalX = 0;
                    }


                    // finalX of 0 means no snap, and the head stays where it was released.
                    if (finalX != 0) {
                        animateSnapTo(touchEndX, (int) finalX, headParams, headView, 400);
                        // The saved X is the snap target rather than the release point, so the
                        // restored position matches where the head ends up.
                        touchEndX = (int) finalX;
                    }

                    // Saved so the next service creation places the head here in addViews.
                    AppPrefs.putInt("X", touchEndX);
                    AppPrefs.putInt("Y", touchEndY);
                }

                // Disappear the stuffies;
                deleteView.animate()
                        .alpha(0f)
                        .scaleX(0f)
                        .scaleY(0f)
                        .setDuration(210)
                        .setInterpolator(new LinearInterpolator()).withEndAction(new HideDeleteRunnable());

                // Reset so the next gesture starts as a tap until it passes the slop.
                dragState = DRAG_STATE_NOT_STARTED;

                break;

            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they are unaffected by the overlay window
                // moving under the finger.
                touchDownX = motionEvent.getRawX();
                touchDownY = motionEvent.getRawY();
                startParamX = headParams.x;
                startParamY = headParams.y;
                dragState = DRAG_STATE_NOT_STARTED;
                inDeleteZone = 0;

                // Sticky mode, on by default, sets both thresholds to the x at which the head's
                // centre is mid-screen.
                if (AppPrefs.getBoolean("prefChatHeadSticky", true)) {
                    leftSnapThreshold = (screenWidth / 2) - ((headSize / 2));
                    rightSnapThreshold = leftSnapThreshold;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Animate delete icon

                float currentX = motionEvent.getRawX();
                float currentY = motionEvent.getRawY();
                float diffX = touchDownX - currentX;
                float diffY = touchDownY - currentY;


                // The zone is an x band from mid-screen − zone/2 to mid-screen + zone/2 + head/2,
                // over the bottom zone-size pixels; e.g. width 1080, zone 260 and head 143 give x
                // in (410, 741.5) and y > height − 260. Entering vibrates for 20 ms and grows the
                // icon to full size.
                if  (inDeleteZone == 0 && ( (currentX > (screenWidth/2) - (deleteZoneSize/2)) && (currentX < (screenWidth/2) + (deleteZoneSize/2) + (headSize/2)) && (currentY > screenHeight - deleteZoneSize) )) {
                    inDeleteZone = 1;
                    if (vibrator != null) {
                        vibrator.vibrate(20);
                    }
                    deleteView.animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(250)
                            .setInterpolator(new OvershootInterpolator());

                }
                // Leaving the zone shrinks the icon back to 0.7; the inDeleteZone guards make each
                // effect fire once per crossing.
                if (inDeleteZone == 1 && ( (currentX <= (screenWidth/2) - (deleteZoneSize/2)) || (currentX >= (screenWidth/2) + (deleteZoneSize/2) + (headSize/2)) || (currentY <= screenHeight - deleteZoneSize) ) ) {
                    inDeleteZone = 0;
                    deleteView.animate()
                            .alpha(1f)
                            .scaleX(0.7f)
                            .scaleY(0.7f)
                            .setDuration(250)
                            .setInterpolator(new OvershootInterpolator());

                }



                // Only move if X or Y diff exceeds drag slop
                if (dragState == DRAG_STATE_STARTED ||
                        diffY > dragSlop ||
                        diffY < -dragSlop ||
                        diffX > dragSlop ||
                        diffX < -dragSlop) {

                    // On the first move of a drag, the delete icon appears and grows from scale 0
                    // to 0.7.
                    if (dragState == DRAG_STATE_NOT_STARTED) {
                        // Animate Delete icon in
                        deleteView.setScaleX(0);
                        deleteView.setScaleY(0);
                        deleteView.setVisibility(View.VISIBLE);
                        deleteView.animate()
                                .alpha(1f)
                                .scaleX(0.7f)
                                .scaleY(0.7f)
                                .setDuration(250)
                                .setInterpolator(new OvershootInterpolator());
                     }

                    dragState = DRAG_STATE_STARTED;

                    // New position is start position plus finger movement, then clamped to the
                    // min/max bounds so the head cannot leave the allowed area.
                    int posY = (int) (startParamY + motionEvent.getRawY() - touchDownY);
                    int posX = (int) (startParamX + motionEvent.getRawX() - touchDownX);

                    // Check X extremes
                    if (posX < minX) { posX = (int) minX; }
                    if (posX > maxX) { posX = (int) maxX; }

                    // Check Y extremes
                    if (posY < minY) { posY = (int) minY; }
                    if (posY > maxY) { posY = (int) maxY; }

                    headParams.x = posX;
                    headParams.y = posY;

                    windowManager.updateViewLayout(headView, headParams);
                }


                break;
        }



        return false;
    }


    /**
     * Smoothly move hat between points
     *
     * @param fromX x position to animate from
     * @param toX x position to animate to
     * @param layoutParams layoutparams to adjust when animated
     * @param view view to be animated
     * @param duration duration of animation
     */
    public void animateSnapTo(int fromX, int toX, WindowManager.LayoutParams layoutParams, View view, int duration) {
        // Each frame, PositionUpdateListener writes the animated x into the params; the 1.2
        // overshoot carries the head past the target briefly before it settles.
        ValueAnimator snapAnimator = ValueAnimator.ofInt(fromX, toX);
        snapAnimator.addUpdateListener(new PositionUpdateListener(layoutParams, view));
        snapAnimator.setInterpolator(new OvershootInterpolator(1.2f));
        snapAnimator.setDuration(duration);
        snapAnimator.start();
    }

    /**
     * Moves only x; y stays as the drag left it.
     */
    class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final WindowManager.LayoutParams params;
        private final View view;

        PositionUpdateListener(WindowManager.LayoutParams params, View view) {
            this.params = params;
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // ofInt makes the animated value an Integer.
            params.x = (Integer) animation.getAnimatedValue();
            windowManager.updateViewLayout(view, params);
        }
    }

    /**
     * Runs when the shrink animation ends, so the head vanishes only after it has faded out.
     */
    class HideHeadRunnable implements Runnable {
        @Override
        public void run() {
            headView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs at the end of the delete icon's shrink so it is GONE until the next drag.
     */
    class HideDeleteRunnable implements Runnable {
        @Override
        public void run() {
            deleteView.setVisibility(View.GONE);

        }
    }

    /**
     * Share images to WhatsApp
     */

    public void shareToWhatsApp() {
        // A 720° spin over 1.5 s acts as feedback for the tap.
        RotateAnimation anim = new RotateAnimation(0f, 720f);
        anim.setDuration(1500);
        headView.startAnimation(anim);

        Intent sendIntent = new Intent();
        sendIntent.setAction( Intent.ACTION_SEND_MULTIPLE );
        try {

            // With more than 30 URIs, the first 30 are sent and the rest kept for the next tap;
            // e.g. 75 sends 30 (45 left), then 30 (15 left), then the last 15 through the else
            // branch. Exactly 30 goes straight to the else branch.
            if ( pendingUris.size() > 30 ) {
                ArrayList<Uri> batch = new ArrayList<Uri>(pendingUris.subList(0,30));
                pendingUris = new ArrayList<Uri>(pendingUris.subList(30, pendingUris.size()));
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, batch);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setPackage("com.whatsapp");
                sendIntent.setType("image/*");
                Toast.makeText(this, getResources().getString(R.string.nextshare), Toast.LENGTH_LONG).show();
                startActivity(sendIntent);
            } else {
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pendingUris);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                /**
                Grant read and write access to the shared URIs
                 */
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                sendIntent.setPackage("com.whatsapp");
                sendIntent.setType("image/*");
                startActivity(sendIntent);
                Toast.makeText(this, getResources().getString(R.string.lastshare), Toast.LENGTH_LONG).show();
                // Runs only after the final batch has been handed to WhatsApp.
                BillingManager.getInstance().periodicCheck();
            }
        } catch (Exception e) {
            // Any exception, such as no activity matching the WhatsApp package, stops the service,
            // and onDestroy then removes both overlays.
            this.stopSelf();
        }

    }

    /**
     * Received commands from receiver
     * @return START_NOT_STICKY
     */

    @Override
    public int onStartCommand(Intent intent, int flags , int startId) {
        if (intent != null) {
            // Each start replaces the list; a null intent leaves the previous list in place.
            pendingUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        }
        // START_NOT_STICKY stops the system from recreating the service after a kill unless start
        // requests are pending.
        return Service.START_NOT_STICKY;
    }

}
