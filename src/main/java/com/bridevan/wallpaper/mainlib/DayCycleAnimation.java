/*
 * Drives a day and night value, progress, from 0 (day) to 1 (night), and turns it into a tint
 * colour and a cycle state for rendering. update picks a mode. In mode 0, scheduleAlarms works out
 * the current state from wall-clock dawn and dusk times and books the next wake-ups through an
 * AlarmManager broadcast and Handler posts, and each of these calls scheduleAlarms again. Mode 1
 * fades back and forth without end, and modes 2 to 6 hold a fixed value. updateProgress moves any
 * running fade forward from elapsed time, and getState and getTintColor read through it. The
 * scheduling and progress methods synchronize on one lock object.
 */
package com.bridevan.wallpaper.mainlib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.bridevan.wallpaper.mainlib.activity.BasePreferenceActivity;

import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

public abstract class DayCycleAnimation implements ConfigHolder {
   private int tint = -1;
   private int weatherTint = -1;
   /**
    * Set when the dawn broadcast arrives and never cleared in this class; it is static, so every
    * instance shares it.
    */
   static public boolean sunUp;

   /**
    * Length of one fade in ms. scheduleAlarms also uses it as the window it looks back over to
    * tell whether a fade is already running.
    */
   private int periodMs;
   /**
    * Dawn time of day in ms since midnight; the dawn fade starts here.
    */
   private int dawnMs = -1;
   /**
    * Start of the dusk fade in ms since midnight. update stores the configured dusk minus the fade
    * length, so the fade finishes at dusk.
    */
   private int duskMs = -1;
   /**
    * Sum of stepWeights; getTintColor maps progress 0..1 onto this span.
    */
   private final int totalMs = 62500;
   /**
    * Wall-clock start of the current fade; updateProgress measures elapsed time from here.
    */
   private long lastUpdateMs = -1;
   /**
    * 0 means progress is held, 1 means a fade with progress rising from 0 to 1, and 2 means a fade
    * falling from 1 to 0.
    */
   private int phase = 0;
   /**
    * Relative length of each tint segment; segment i blends palette colour i into colour i + 1.
    */
   private final int[] stepWeights = new int[]{
         10000, 2500,  5000,
         12500,
         7500, 15000, 10000
   };
   /**
    * Alpha per palette entry. It has eight entries, so segment + 1 stays in range for all seven
    * segments.
    */
   private final int[] alphas = new int[]{255, 255, 255, 255, 255, 255, 255, 255};

   private float scale = 1f;

   private Class<?> activityClass = null;
   private final Handler h;
   private final AlarmManager am;
   private PendingIntent sunUpIntent = null;
   private boolean useAlarm = true;
   private boolean receiverRegistered = false;
   /**
    * True while the next event booked is the dawn alarm; it is cleared whenever the schedule is
    * cancelled or rebuilt.
    */
   public boolean alarmPending = false;
   private final Context c;

   /**
    * Guards phase, progress, timing and scheduling state, which the receiver, the handler task and
    * the render-side getters all touch.
    */
   private final Object lock = new Object();


   private final BroadcastReceiver sunUpReceiver = new BroadcastReceiver() {
      @Override public void onReceive(final Context context, final Intent intent) {
         sunUp = true;
         // Start instance of configuration Activity
         Intent setPrefs = new Intent(c, activityClass);

         //This is needed to make this work from Background
         setPrefs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_NO_USER_ACTION + Intent.FLAG_ACTIVITY_CLEAR_TASK);

         c.startActivity(setPrefs);

         // Then schedule the next alarms
         synchronized (lock) {
            // Books the next dawn alarm and dusk post from the current time and sets progress for
            // the new state.
            scheduleAlarms(dawnMs, duskMs);
         }

      }
   };

   /**
    * 0 follows the clock through alarms, 1 loops fades, and 2 to 6 hold a fixed progress;
    * updateProgress and getState branch on it.
    */
   private int mode;
   /**
    * Posted on the handler for dusk, and for dawn when alarms are off; each run works out the
    * state again and books the next events.
    */
   private final Runnable tickTask = new Runnable() {
      @Override
      public void run() {
         synchronized (lock) {
            scheduleAlarms(dawnMs, duskMs);
         }
      }
   };

   @Override
   public abstract AppConfig getConfig();

   /**
    * Returns the ms from fromMs to the next time this time of day is reached, at or after fromMs.
    * It moves today's instance forward one day at a time until the gap is not negative. Example:
    * time 6:00 (21,600,000) with fromMs at 7:00 today gives -3,600,000, then 82,800,000 after one
    * step.
    */
   public static int msUntil(final int time, final long fromMs) {
      Calendar a = todayAt(time);
      int tdelta = (int)(a.getTimeInMillis() - fromMs);
      while (tdelta < 0) {
         a.add(Calendar.DAY_OF_YEAR, 1);
         tdelta = (int)(a.getTimeInMillis() - fromMs);
      }
      return tdelta;
   }

   /**
    * Today's date in the default time zone, at the given ms since midnight.
    */
   public static Calendar todayAt(final int time) {
      return setTimeOfDay(Calendar.getInstance(), time);
   }

   /**
    * Splits ms since midnight into the hour, minute, second and ms fields of c and returns c
    * itself; the date fields are left as they are. Example: 23,415,500 gives 6 h, the remaining
    * 1,815,500 gives 30 min, and the remaining 15,500 gives 15 s and 500 ms.
    */
   public static Calendar setTimeOfDay(final Calendar c, final int time) {
      final int hour = time / (1000 * 60 * 60);
      final int minutes = (time - (hour * 1000 * 60 * 60)) / (1000 * 60);
      final int seconds = (time - (hour * 1000 * 60 * 60) - (minutes * 60*1000)) / 1000;
      final int ms = (time - (hour * 1000 * 60 * 60) - (minutes * 60*1000) - (seconds * 1000));
      c.set(Calendar.HOUR_OF_DAY, hour); //time in millis since midnight to hours
      c.set(Calendar.MINUTE, minutes);
      c.set(Calendar.SECOND, seconds);
      c.set(Calendar.MILLISECOND, ms);
      return c;
   }

   /**
    * Starts a fade now. Phase 1 raises progress and phase 2 lowers it. repeatable selects mode 1,
    * in which updateProgress reverses direction at the end of a fade instead of stopping.
    */
   private void startTransition(final int durationMs, final boolean fadeIn, final int start, final boolean repeatable) {
      lastUpdateMs = System.currentTimeMillis();
      periodMs = durationMs;
      phase = fadeIn ? 1 : 2;
      progress = start;
      mode = (!repeatable) ? 0 : 1;
   }

   private void startFade(final int duration, final boolean fadeIn, final boolean repeatable) {
      startTransition(duration, fadeIn, (fadeIn) ? 0 : 1, repeatable);
   }

   // Returns true if sunset comes before the next sunrise
   private boolean scheduleAlarms(final int dawn, final int dusk) {
      synchronized (lock) {

         boolean isSunriseNext;

         // Dropping the old alarm, receiver and handler posts first keeps repeated calls from
         // stacking duplicate wake-ups.
         cancelScheduled();

         // Clock mode; it also makes updateProgress stop at the end of a fade instead of looping.
         mode = 0;

         long now = System.currentTimeMillis();

         int tdawn = msUntil(dawn, now);
         int tdusk = msUntil(dusk, now);

         // Whichever event comes sooner decides whether it is now night (dawn next) or day (dusk
         // next).
         isSunriseNext = (tdawn < tdusk);

         int lastAlarm;
         if (isSunriseNext) {
            // Measured from one fade length ago, this is how far ahead the latest past event lay
            // at that moment. If that event happened d ms ago and d is below periodMs, the result
            // is periodMs - d.
            lastAlarm = msUntil(dusk, now - periodMs);
         } else {
            lastAlarm = msUntil(dawn, now - periodMs);
         }

         // Inside a fade, its start is moved back to the event time. Example: periodMs 60,000 and
         // dusk 30,000 ms ago give lastAlarm 30,000, lastUpdateMs = now - 30,000 and progress 0.5
         // in phase 1.
         if (lastAlarm > 0 && lastAlarm <= periodMs) {
            phase = (isSunriseNext) ? 1 : 2; // currently in transition
            lastUpdateMs = now - (periodMs - lastAlarm);
            updateProgress();
         } else {
            // Outside a fade, the settled value is held: 1 (night) when dawn is next, 0 (day)
            // otherwise.
            setInstant(!isSunriseNext);
         }

         alarmPending = false;

         // With alarms, dawn is a wake-up broadcast caught by sunUpReceiver. Otherwise it is a
         // handler post, whose delay follows uptime and so does not count time while the device
         // sleeps.
         if (useAlarm) {
            IntentFilter s_intentFilter = new IntentFilter(
                  "de.norlerix.livewallpaper.springflowers.SUNUP_ACTION");

            c.registerReceiver(sunUpReceiver, s_intentFilter);
            receiverRegistered = true;
            Intent startIntent = new Intent(
                  "de.norlerix.livewallpaper.springflowers.SUNUP_ACTION");
            // The fixed request code and action make each call refer to the same PendingIntent,
            // which cancelScheduled then cancels.
            sunUpIntent = PendingIntent.getBroadcast(c, 234324243, startIntent, 0);
            am.set(AlarmManager.RTC_WAKEUP, now + tdawn, sunUpIntent);
            if (isSunriseNext) {
               alarmPending = true;
            }
         } else {
            h.postDelayed(tickTask, tdawn);
         }
         // The dusk event always goes through the handler, whichever path dawn took.
         h.postDelayed(tickTask, tdusk);
         return !isSunriseNext;
      }
   }

   /**
    * Undoes what scheduleAlarms books. If any step throws IllegalArgumentException, the exception
    * is swallowed and the later steps are skipped.
    */
   private void cancelScheduled() {
      try {
         h.removeCallbacks(tickTask);
         if (sunUpIntent != null) {
            am.cancel(sunUpIntent);
         }
         if (receiverRegistered) {
            c.unregisterReceiver(sunUpReceiver);
            receiverRegistered = false;
         }
         alarmPending = false;
      } catch (IllegalArgumentException e) {
         //TODO: check which state this called in, we shouldn't get here
      }
   }

   /**
    * Current day and night value, 0 for day to 1 for night; written by setProgress and
    * updateProgress.
    */
   private float progress;

   /**
    * Only stores the handler, alarm service, context and activity class that scheduling uses;
    * nothing is scheduled until update or resume runs.
    */
   public DayCycleAnimation(
         final GL10 gl,
         final GlTexture tex,
         final Handler h,
         final AlarmManager am,
         final Context context,
         final Class<?> activityClass,
         final boolean onResume
   ) {
      this.h = h;
      this.am = am;
      this.c = context;
      this.activityClass = activityClass;
   }

   /**
    * Holds progress at prog and stops any running fade by setting phase to 0; booked alarms and
    * posts are left as they are.
    */
   public void setProgress(final float prog) {
      synchronized(lock) {
         phase = 0;
         progress = prog;
      }
   }

   /**
    * Applies new settings. dusk is moved back by duration and wrapped into one day: dusk 300,000
    * (00:05) with duration 600,000 gives -300,000, stored as 86,100,000 (23:55).
    */
   public void update(final int mode, final int duration, final int dawn, final int dusk, final boolean repeatable, final float scale) {
      synchronized(lock) {
         this.mode = mode;
         this.periodMs = duration;

         dawnMs = dawn;
         duskMs = dusk - duration;

         if (duskMs < 0) {
            duskMs = 1000 * 60 * 60 * 24 + duskMs;
         } else if (duskMs >= 1000 * 60 * 60 * 24) {
            duskMs = duskMs - (1000 * 60 * 60 * 24);
         }
         this.useAlarm = repeatable;
         this.scale = scale;

         // Mode 0 rebuilds the clock schedule and returns with it kept. An unknown mode returns
         // before anything is cancelled.
         if (mode == 1) {
            startFade(duration, true, true);
         } else if (mode == 0) {
            scheduleAlarms(dawnMs, duskMs);
            return;
         }
         else if (mode == 2) setProgress(0);
         else if (mode == 3) setProgress(1);
         else if (mode == 4) setProgress(AppConfig.getInstance().getLayoutMidpoint());
         else if (mode == 5) setProgress(AppConfig.getInstance().getLayoutRatio());
         else if (mode == 6) setProgress(0.23f);
         else return;

         // Reached for modes 1 to 6; drops any alarm, receiver and handler post left over from
         // clock mode.
         cancelScheduled();
      }
   }

   public void setInstant(final boolean dawn) {
      setProgress((dawn) ? 0 : 1);
   }

   /**
    * Only mode 0 depends on wall-clock events, so only it rebuilds the schedule on resume.
    */
   public void resume() {
      if (mode == 0) {
         scheduleAlarms(dawnMs, duskMs);
      }
   }

   public void setTint(int tint) {
      this.tint = tint;
   }

   public void stop() {
      cancelScheduled();
   }

   public void setWeatherTint(int weatherTint) {
      this.weatherTint = weatherTint;
   }

   /**
    * Removes only the handler posts; the dawn alarm and its receiver stay active until stop or the
    * next reschedule.
    */
   public void pause() {
      h.removeCallbacks(tickTask);
   }

   /**
    * Snapshot for rendering. Phase 1 is a rising fade, 2 a falling fade, 3 held at day and 4 held
    * at night, and fraction tells how far through that stretch it is. The value -1 marks a field
    * left unset.
    */
   public class CycleState {
      private int phase = -1;
      private float fraction = -1;

      CycleState() {
      }

      public int getPhase() {
         return phase;
      }
      public float getFraction() {
         return fraction;
      }
   }
   
   /**
    * Builds a CycleState from the progress that updateProgress has just moved forward. During a
    * fade, fraction is the elapsed share in both directions, because phase 2 stores 1 - elapsed as
    * progress.
    */
   public CycleState getState() {
      final CycleState ret = new CycleState();
      synchronized (lock) {
         long now = System.currentTimeMillis();
         float prog = updateProgress();

         switch (phase) {
            case 0: {
               if (prog == 1) {
                  if (mode == 3) {
                     // Mode 3 holds night without clock times, so the middle of the stretch is
                     // reported; mode 2 does the same for day below.
                     ret.fraction = 0.5f;
                  } else {
                     // Night runs from the end of the dusk fade to dawn, wrapped over midnight.
                     // Example: a dusk fade ending at 20:00 and dawn at 06:00 give 10 h; at 01:00
                     // dawn is 5 h away, so fraction is 0.5.
                     int dinterval = (dawnMs - (duskMs + periodMs));
                     if (dinterval < 0) dinterval += 1000 * 60 * 60 * 24;
                     ret.fraction = 1f - (msUntil(dawnMs, now) / (float)dinterval);
                  }
                  ret.phase = 4;
                  return ret;
               } else if (prog == 0) {
                  if (mode == 2) {
                     ret.fraction = 0.5f;
                  } else {
                     // Day runs from the end of the dawn fade to the start of the dusk fade,
                     // wrapped the same way.
                     int dinterval = (duskMs - (dawnMs + periodMs));
                     if (dinterval < 0) dinterval += 1000 * 60 * 60 * 24;
                     ret.fraction = 1f - (msUntil(duskMs, now) / (float)dinterval);
                  }
                  ret.phase = 3;
                  return ret;
               }
               else ret.fraction = prog;
               // fall through to the next phase
            }
            // A held value strictly between 0 and 1, as in modes 4 to 6, falls through to here and
            // is reported as a rising fade.
            case 1:
               ret.fraction = prog;
               ret.phase = 1;
               return ret;
            case 2:
               ret.fraction = 1 - prog;
               ret.phase = 2;
               return ret;
         }

      }
      return ret;
   }

   /**
    * Moves a running fade forward from elapsed wall time and returns progress. Example: periodMs
    * 10,000 with 2,500 ms elapsed in phase 2 gives 0.75.
    */
   private float updateProgress() {
      synchronized (lock) {
         if (phase != 0) {
            long now = System.currentTimeMillis();
            float prog = (now - lastUpdateMs) / (float)periodMs;
            boolean stop = false;
            // Past the end, clock and fixed modes clamp to the end and settle, while loop mode
            // restarts the timer and reverses direction.
            if (prog > 1) {
               if (mode != 1) {
                  stop = true;
                  prog = 1;
               } else {
                  lastUpdateMs = now;
                  prog = 0;
                  phase = (phase == 2) ? 1 : 2; // 2 is negative fade, 1 positive fade
               }
            }
            progress = (phase == 1) ? prog : 1f - prog;
            // Phase is cleared only after progress is written, so the final value is 1 after a
            // fade in and 0 after a fade out.
            if (stop) phase = 0;
         }
         return progress;
      }
   }

   /**
    * The weights sum to totalMs, so the search ends by the last segment. The palette needs at
    * least eight colours because segment + 1 is read. Example: progress 0.18 is in segment 1 (0.16 to
    * 0.2) and blends at (11,250 - 10,000) / 2,500 = 0.5.
    */
   public int getTintColor() {
      synchronized (lock) {
         float prog = updateProgress();
         // Fade length relative to the weight total. It cancels out below, so the blend position
         // equals (prog * totalMs - segmentStart) / weight.
         float periodProg = (float)periodMs / totalMs;
         int segmentEnd = 0;
         int segment = stepWeights.length - 1;
         // Picks the first segment whose running total reaches prog; progress 0 picks segment 0.
         for (int i =0 ; i < stepWeights.length; ++i) {
            segmentEnd += stepWeights[i];
            if (segmentEnd / (float) totalMs >= prog) {
               segment = i;
               break;
            }
         }
         int segmentStart = segmentEnd - stepWeights[segment];
         float segmentLength = stepWeights[segment] * periodProg;
         int col1 = AppConfig.getInstance().getPaletteColors()[segment];
         int col2 = AppConfig.getInstance().getPaletteColors()[segment + 1];
         int alpha1 = alphas[segment];
         int alpha2 = alphas[segment + 1];
         // The palette blend is combined with scale first, then with tint, then with weatherTint.
         int color = AppUtils.blendColor(AppUtils.blendColor(AppUtils.blendColor(-1,
               ColorBlender.blendColor((prog * periodMs - segmentStart * periodProg) / segmentLength, col1, col2, alpha1, alpha2), scale),
               tint), weatherTint);
         // While the preference screen is active, the colour is blended once more with the
         // configured fallback colour.
         if (BasePreferenceActivity.active) {
            color = AppUtils.blendColor(color, getConfig().getFallbackColor());
         }
         return color;
      }
   }

   /**
    * Returns the last stored value without moving the fade forward or taking the lock.
    */
   public float getProgress() {
      return progress;
   }
}
