package com.bridevan.wallpaper.mainlib;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Subclasses override the empty callbacks. Flings go through the GestureDetector; slower swipes
 * are judged from down and up positions.
 */
public class SwipeTouchListener implements View.OnTouchListener {
   private float upX;
   private float upY;
   private float downX;
   private float downY;
   private int touchSlop;
   private float minFlingVelocity = -1;

   private float density = 1;
   private final int maxOffAxis;
   private final GestureDetector gd;

   class FlingListener extends GestureDetector.SimpleOnGestureListener {
      @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
         float x1 = e1.getX();
         float x2 = e2.getX();
         float y1 = e1.getY(), y2 = e2.getY();

         float dx = x1 - x2;
         float dy = y1 - y2;
         try {
            // Vertical travel over twice the slop is treated as a scroll.
            if (Math.abs(dy) > maxOffAxis) {
               return false; // it is not a fling, it is a scroll
            }
            // dx is start minus end, so a positive value means the finger moved left.
            if (dx > touchSlop && Math.abs(velocityX) > minFlingVelocity) {
               onSwipeLeft();
               return true;
            }
            else if (-dx > touchSlop && Math.abs(velocityX) > minFlingVelocity) {
               onSwipeRight();
               return true;
            }
         } catch (Exception e) {
         }
         return false;
      }
   }

   /**
    * Falls back to 200 and 100 when ViewConfiguration is unavailable. Older platforms lack
    * getScaledPagingTouchSlop and raise NoSuchMethodError, so twice the scaled touch slop is used.
    */
   public SwipeTouchListener(final Context ctx) {
      ViewConfiguration vc = null;
      try {
         vc = ViewConfiguration.get(ctx);
      } catch (Exception e) {
         minFlingVelocity = 200;
         touchSlop = 100;
      }
      try {
         density = ctx.getResources().getDisplayMetrics().density;
         if (vc != null) {
            minFlingVelocity = vc.getScaledMinimumFlingVelocity();
            touchSlop = vc.getScaledPagingTouchSlop();
         }
      } catch (NoSuchMethodError e) {
         if (vc != null) {
            // Guess twice the magnitude of scroll travel to distinguish from accidental touch
            touchSlop = vc.getScaledTouchSlop() * 2;
         }
         if (minFlingVelocity < 0) minFlingVelocity = 200;
      }
      // A zero slop would make any touch count as a swipe.
      if (touchSlop <= 0) {
         touchSlop = 100;
      }
      maxOffAxis = touchSlop * 2;

      gd = new GestureDetector(ctx, new FlingListener());
   }

   public void onSwipeRight() {
   }

   public void onDrag(final int pixels) {
   }

   public void onSwipeLeft() {
   }

   public void onSwipeTop() {
   }

   public boolean handleTouch(final MotionEvent event) {
      if (event == null) {
         return false;
      }
      /*
       Fling detection.
         Note that fling can move in an arc - i.e. start horizontally, and rotate the direction of travel
         as it progresses, eventually moving vertically. Therefore, moving the direction of travel in
         the initial part of the move, then moving the finger horizontally at the end of the fling will
         still trigger this code path.
        */
      if (gd.onTouchEvent(event)) {
         // A fling ends handling here, so the up event is not judged again below.
         return true;
      }
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN: {
            // Simple horizontal swipe detection
            downX = event.getX();
            downY = event.getY();
            return false; //allow other elements such as ListViews to handle this
         }
         case MotionEvent.ACTION_UP: {
            upX = event.getX();
            upY = event.getY();
            // Deltas are down minus up. A horizontal swipe needs five times the slop and wins.
            // onRelease and the vertical check run only when it fails.
            final float deltaX = downX - upX;
            final float deltaY = downY - upY;

            // swipe horizontal?
            if (Math.abs(deltaX) > touchSlop * 5) {
               if (deltaX < 0) {
                  this.onSwipeRight();
                  return true;
               }
               if (deltaX > 0) {
                  this.onSwipeLeft();
                  return true;
               }
            } else {
               AppUtils.logDebug("Swipe was only " + Math.abs(deltaX) + " long, need at least " + touchSlop);
            }
            // swipe vertical?
            this.onRelease();
            if (Math.abs(deltaY) > touchSlop) {
               if (deltaY < 0) {
                  this.onSwipeDown();
                  return true;
               }
               if (deltaY > 0) {
                  this.onSwipeTop();
                  return true;
               }
            } else {
               AppUtils.logDebug("Swipe was only " + Math.abs(deltaY) + " long, need at least " + touchSlop);
            }
            break;
         }
         case MotionEvent.ACTION_MOVE: {
            float newX = event.getX();
            upX = newX;
            // Measured from the down point, positive when the finger moves left.
            final float deltaX = downX - upX;
            this.onDrag((int) deltaX);
            // still here? chickening out and deferring processing to the active view instead.
            break;
         }
      }
      return false;
   }

   public void onRelease() {
   }

   public void onSwipeDown() {
   }

   @Override
   public boolean onTouch(final View v, final MotionEvent event) {
      return handleTouch(event);
   }
}
