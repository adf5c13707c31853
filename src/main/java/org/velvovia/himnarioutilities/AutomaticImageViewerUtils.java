/*
 * Moves a SliderLayout from slide to slide on a schedule given in seconds by slidesTimes.
 * doAutomaticProgress starts a Timer task that runs every millisecond. Each run takes the elapsed
 * time from the AudioPlayer position or from SystemClock, compares it with the slide times scaled
 * to milliseconds, and swipes forward or back through SwipeTimmer, which posts the move to the UI
 * thread. Seek calls hold the clock at a chosen time until stopSeekAutomaticProgress. The fields
 * are read and written both by that task and by outside callers. setImageSlider, setSlidesTimes
 * and setAloneAutomaticStop are needed before doAutomaticProgress.
 */
package org.velvovia.himnarioutilities;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velvovia.advenzutils.Utilities;
import com.daimajia.slider.library.SliderLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AutomaticImageViewerUtils {

    private static final String TAG = "AutomaticImageViewerUtils";

    private Activity viewerActivity;
    private IViewerCallbacks callbackListener;

    private SliderLayout imageSlider;
    /**
     * Index into slidesTimes of the slide whose time is awaited next; SwipeTimmer only moves the
     * slider while its position equals this index.
     */
    private int currentAutomatedSlide = 0;
    private int maxSlides = 0;

    /**
     * Start times in seconds, multiplied by 1000 before each comparison with the elapsed
     * milliseconds.
     */
    private ArrayList<Double> slidesTimes;
    private String elementNum = "";
    /**
     * Compared directly with the elapsed milliseconds, so it uses the same unit.
     */
    private double finalTime = 0.0;
    private double currentAutomatedElapsedTime = 0.0;
    /**
     * SystemClock base in milliseconds, kept so that elapsed time equals now minus this value.
     */
    private double initialTime = 0.0;
    /**
     * Set by a seek that goes back more than 400 ms; it picks the backward branch and the
     * previous-slide swipe.
     */
    private boolean isBackwardsEnabled = false;
    /**
     * While true, the timer keeps the elapsed time at the seeked value instead of following real
     * time.
     */
    private boolean ignoreRealTimeElapse = false;
    private boolean isJumpSeek = false;
    /**
     * True from the decision to swipe until the UI thread has done the move.
     */
    private boolean isAutomaticSliding = false;
    /**
     * Both swipe branches need this true; it turns false at the end of the schedule, after an
     * error, and while refreshSlidePosition rebases the clock.
     */
    boolean continueRendering = true;

    private Timer automaticProgressTimer = new Timer();
    private CountDownTimer scrollTimer = null;


    private ImageButton aloneAutomaticStop;

    public AutomaticImageViewerUtils(Activity activity) {
        viewerActivity = activity;
    }

    public void init() {

    }

    /**
     * The direction is read when the runnable runs on the UI thread, not when it was posted.
     */
    private Runnable runSwipeInUiThread = new Runnable() {
        @Override
        public void run() {
            if (!isBackwardsEnabled) {
                doLeftSwipe();
            } else {
                doRightSwipe();
            }
        }
    };

    /**
     * If the slider position can't be read, currentPos stays 0, so a swipe then happens only when
     * the awaited index is 0.
     */
    private void SwipeTimmer() {
        int currentPos = 0;
        try {
            currentPos = imageSlider.getCurrentPosition();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("AUTO_SWIPE_FAIL", "This is failing pos:" + elementNum);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // A slide the user has already moved away from is not swiped again.
        if (currentAutomatedSlide == currentPos) {
            isAutomaticSliding = true;
            viewerActivity.runOnUiThread(runSwipeInUiThread);
        }

    }

    private void doLeftSwipe() {
        imageSlider.moveNextPosition(true);
        isAutomaticSliding = false;
    }

    private void doRightSwipe() {
        imageSlider.movePrevPosition(true);
        isAutomaticSliding = false;
    }


    /**
     * A new Timer is created on each call, so stopTimers should come first when restarting.
     */
    public void doAutomaticProgress(boolean withAudio) {

        automaticProgressTimer = new Timer();
        currentAutomatedSlide = 0;

        if (withAudio) {
            initialTime = SystemClock.elapsedRealtime();
        } else {
            double firstTime = SystemClock.elapsedRealtime();
            firstTime -= slidesTimes.get(0) * 1000;
            initialTime = firstTime;
        }

        continueRendering = true;

        // No delay, then a run every millisecond.
        automaticProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {

                    if (slidesTimes == null) {
                        FirebaseCrashlytics.getInstance().setCustomKey("AUTO_RUN_NULL_IMG_TIME","Null image times");
                        FirebaseCrashlytics.getInstance().log("Times were null for:"+elementNum);
                        FirebaseCrashlytics.getInstance().recordException(null);
                        // Without times there is nothing to follow, so this is reported once.
                        cancelThisTimerRunningIfPossible(this);
                        viewerActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utilities.showToast(viewerActivity, viewerActivity.getString(R.string.null_times), Toast.LENGTH_LONG);
                            }
                        });
                        return;
                    }

                    // Cancelling stops later runs, but this run still goes through the rest of the
                    // body.
                    if (withAudio && AudioPlayer.currentlyPlayingIdx == -1) {
                        cancelThisTimerRunningIfPossible(this);
                    }

                    if (!ignoreRealTimeElapse) {
                        if (withAudio && AudioPlayer.getInstance() != null &&
                                AudioPlayer.isPlaying) {
                            currentAutomatedElapsedTime = AudioPlayer.getInstance().getCurrentPosition();
                        } else {
                            if (!withAudio) {
                                currentAutomatedElapsedTime = SystemClock.elapsedRealtime() - initialTime;
                            }
                        }
                    } else {
                        initialTime = SystemClock.elapsedRealtime();
                        initialTime -= (currentAutomatedElapsedTime);
                        currentAutomatedElapsedTime = SystemClock.elapsedRealtime() - initialTime;
                    }

                    // The second branch only handles the start: index 0, going forward, with
                    // rendering on.
                    if ( isBackwardsEnabled || !continueRendering || currentAutomatedSlide != 0) {

                        // Keeps the index valid after outside changes, for example from
                        // setCurrentAutomatedSlide or refreshSlidePosition.
                        if (currentAutomatedSlide >= slidesTimes.size()) {
                            currentAutomatedSlide = slidesTimes.size() - 1;
                        } else if (currentAutomatedSlide < 0) {
                            currentAutomatedSlide = 0;
                        }

                        if (!isBackwardsEnabled && continueRendering && currentAutomatedElapsedTime >= (slidesTimes.get(currentAutomatedSlide) * 1000)) {
                            // The index rises only while a later time exists, so it stays on the
                            // last slide.
                            if ((currentAutomatedSlide + 1) < slidesTimes.size()) {
                                SwipeTimmer();
                                Log.d(TAG, "slide Position:" + imageSlider.getCurrentPosition());
                                Log.d(TAG, "Sliding normal:" + currentAutomatedSlide);
                                currentAutomatedSlide++;
                            }

                            // End of the schedule: the index goes back to 0 and rendering stops.
                            // Later runs then enter the first branch but do nothing, because both
                            // sub-branches need continueRendering.
                            if (currentAutomatedElapsedTime >= getFinalTime()) {

                                Log.d(TAG, "Stopping sliding:" + currentAutomatedSlide);
                                currentAutomatedSlide = 0;
                                continueRendering = false;
                                Log.d(TAG, "slide Position:" + imageSlider.getCurrentPosition());
                                // With the index reset to 0, this swipes only if the slider is at
                                // position 0.
                                SwipeTimmer();
                                Log.d(TAG, "slide Position:" + imageSlider.getCurrentPosition());

                                // Without audio, a click on the stop button ends the session on
                                // the UI thread.
                                if (!withAudio) {
                                    viewerActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            aloneAutomaticStop.callOnClick();
                                        }
                                    });
                                }
                            }
                        } else {
                            // Moves back one slide once the elapsed time is before the current
                            // slide's start, which is the previous slide's time. The index stays at
                            // 0 or above.
                            if (isBackwardsEnabled && continueRendering && currentAutomatedSlide > 0 && currentAutomatedElapsedTime < (slidesTimes.get(currentAutomatedSlide - 1) * 1000)) {
                                SwipeTimmer();
                                Log.d(TAG, "slide Position:" + imageSlider.getCurrentPosition());
                                Log.d(TAG, "Sliding backwards:" + currentAutomatedSlide);
                                currentAutomatedSlide--;
                            }
                        }
                    } else {

                        // The first slide moves two seconds before its scheduled time
                        if (currentAutomatedElapsedTime >= ((slidesTimes.get(currentAutomatedSlide) - 2) * 1000)) {
                            // If the setting is off, the index stays 0 and the check repeats on
                            // every run.
                            if (CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext()).isAutomaticSlideOn()) {
                                SwipeTimmer();
                                Log.d(TAG, "slide Position:" + imageSlider.getCurrentPosition());
                                Log.d(TAG, "Start sliding:" + currentAutomatedSlide);
                                currentAutomatedSlide++;
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure records the state, stops rendering and cancels this task;
                    // without audio it also clicks stop.
                    FirebaseCrashlytics.getInstance().setCustomKey("AUTOIMG_RUN_FAIL", "HimnoFailed:" + elementNum);
                    FirebaseCrashlytics.getInstance().setCustomKey("CURRENT_VALUES", "CurrentAutoSlide:(" + currentAutomatedSlide + ") - AudioValidation:" + withAudio);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    continueRendering = false;
                    cancelThisTimerRunningIfPossible(this);
                    if (!withAudio) {
                        viewerActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                aloneAutomaticStop.callOnClick();
                            }
                        });
                    }
                }
            }
        }, 0, 1);
    }

    /**
     * Only acts when progress has started and the audio is not playing. Slide k is shown between
     * times[k-1] and times[k], so the clock is rebased to the previous slide's time. For example,
     * with times [4, 9, 15, 20] and slideIdx 3, the elapsed time becomes 15000 ms and the task
     * waits for 20 s. Slide 0 anchors on times[0].
     */
    public void refreshSlidePosition(int slideIdx) {

        if (currentAutomatedElapsedTime > 0 &&
                !AudioPlayer.isPlaying) {
            if (slidesTimes != null) {
                // Cleared so the timer's branches skip while initialTime, the elapsed time and the
                // index are out of step.
                continueRendering = false;

                int anchorSlideIdx = 0;
                if (slideIdx > 0) {
                    anchorSlideIdx = slideIdx - 1;
                }

                initialTime = SystemClock.elapsedRealtime();
                initialTime -= (slidesTimes.get(anchorSlideIdx) * 1000);
                currentAutomatedElapsedTime = SystemClock.elapsedRealtime() - initialTime;

                currentAutomatedSlide = slideIdx;
                continueRendering = true;
            }
        }
    }

    /**
     * Moves forward only, so it returns only once the slider reports slidePosition.
     */
    public void slideTo(int slidePosition) {

        // Flagged so the moves below count as automatic, like the timed swipes.
        isAutomaticSliding = true;
        while (!(imageSlider.getCurrentPosition() == slidePosition)) {
            imageSlider.moveNextPosition(true);
        }
        isAutomaticSliding = false;
    }

    /**
     * Cancels the Timer and the scroll timer and drops both. A second call hits the null Timer and
     * ends in the empty catch.
     */
    public void stopTimers() {

        try {
            automaticProgressTimer.cancel();
            automaticProgressTimer.purge();
            automaticProgressTimer = null;
            if (scrollTimer != null) {
                scrollTimer.cancel();
                scrollTimer = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Cancels only the given task; its Timer object is left as it is.
     */
    private void cancelThisTimerRunningIfPossible(TimerTask task) {
        try {
            task.cancel();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("AUTO_IMG_CANCEL_FAIL", "Timer already cancelled");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Clears the seek hold and the position, then starts again in audio mode with the clock from
     * now.
     */
    public void restartAutomaticMovement() {
        stopTimers();
        currentAutomatedSlide = 0;
        currentAutomatedElapsedTime = 0;
        ignoreRealTimeElapse = false;
        doAutomaticProgress(true);
    }

    public void finishAutomaticProgress() {
        stopTimers();
        currentAutomatedSlide = 0;
        currentAutomatedElapsedTime = 0;
    }

    /**
     * A non-jump seek turns backward mode on only when the new time is over 400 ms earlier. From
     * 10000 ms, a seek to 9500 (diff 500) goes backward, and a seek to 9700 (diff 300) does not.
     * Only stopSeekAutomaticProgress clears that mode.
     */
    public void seekAutomaticProgressTo(double timeInMs, boolean isJumpSeek) {
        ignoreRealTimeElapse = true;
        if (!isJumpSeek) {
            if ((currentAutomatedElapsedTime - timeInMs) > 400) {
                isBackwardsEnabled = true;
            }
        }
        currentAutomatedElapsedTime = timeInMs;
        this.isJumpSeek = isJumpSeek;
    }

    /**
     * Lets the timer follow real time or audio again and returns to forward swiping.
     */
    public void stopSeekAutomaticProgress() {
        FirebaseCrashlytics.getInstance().setCustomKey("PROGRESS_BAR_CHANGED","Slided progress bar");
        ignoreRealTimeElapse = false;
        isBackwardsEnabled = false;
    }

    /**
     * Returns the same value as getCurrentAutomatedElapsedTime, in milliseconds.
     */
    public double getAutomaticProgress() {
        return currentAutomatedElapsedTime;
    }

    public ArrayList<Double> getSlidesTimes() {
        return slidesTimes;
    }

    public void setSlidesTimes(ArrayList<Double> slidesTimes) {
        this.slidesTimes = slidesTimes;
    }

    public IViewerCallbacks getCallbackListener() {
        return callbackListener;
    }

    public void setCallbackListener(IViewerCallbacks callbackListener) {
        this.callbackListener = callbackListener;
    }

    public int getCurrentAutomatedSlide() {
        return currentAutomatedSlide;
    }

    /**
     * The timer clamps the value into the range of slidesTimes on its next run.
     */
    public void setCurrentAutomatedSlide(int currentAutomatedSlide) {
        this.currentAutomatedSlide = currentAutomatedSlide;
    }

    public double getCurrentAutomatedElapsedTime() {
        return currentAutomatedElapsedTime;
    }

    public void setCurrentAutomatedElapsedTime(double currentAutomatedElapsedTime) {
        this.currentAutomatedElapsedTime = currentAutomatedElapsedTime;
    }

    public ImageButton getAloneAutomaticStop() {
        return aloneAutomaticStop;
    }

    public void setAloneAutomaticStop(ImageButton aloneAutomaticStop) {
        this.aloneAutomaticStop = aloneAutomaticStop;
    }

    public SliderLayout getImageSlider() {
        return imageSlider;
    }

    public void setImageSlider(SliderLayout imageSlider) {
        this.imageSlider = imageSlider;
    }

    public double getFinalTime() {
        return finalTime;
    }

    /**
     * Expected in milliseconds, since the timer compares it with the elapsed milliseconds.
     */
    public void setFinalTime(double finalTime) {
        this.finalTime = finalTime;
    }

    public boolean isAutomaticSliding() {
        return isAutomaticSliding;
    }

    public void setAutomaticSliding(boolean automaticSliding) {
        isAutomaticSliding = automaticSliding;
    }

    public boolean isContinueRendering() {
        return continueRendering;
    }

    public void setContinueRendering(boolean continueRendering) {
        this.continueRendering = continueRendering;
    }

    public String getElementNum() {
        return elementNum;
    }

    public void setElementNum(String elementNum) {
        this.elementNum = elementNum;
    }
}
