package org.velvovia.himnarioutilities;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.velvovia.advenzutils.Utilities;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the lyrics of one song from a list of per-stanza times in seconds, either against the
 * audio playback position or against the system clock, by polling on a java.util.Timer. This is
 * the text sibling of AutomaticImageViewerUtils.
 * <p>
 * textTimes[i] is the time at which stanza i starts; the title (index -1) shows before the first
 * one, and the last entry is the end of the song. Within a stanza the karaoke words share its time
 * evenly, until the next stanza starts.
 */
public class AutomaticViewerUtils {

    private static final Pattern WORD = Pattern.compile("\\S+");

    private Activity viewerActivity;
    private IViewerCallbacks callbackListener;

    private TextView txtEstrofa;
    private TextView txtVerticalEstrofa;
    private ScrollView mainScroller;
    private DrawerLayout drawerLayout;
    private ImageButton aloneAutomaticStop;

    private ArrayList<String> estrofas = new ArrayList<>();
    private String textoCompleto = "";
    private String titulo = "";
    private ArrayList<Double> textTimes;

    private boolean horizontalReadMode = true;
    private boolean horizontalSwipe = true;
    private boolean animateEstrofa = true;

    // Shown stanza (-1 is the title) and highlighted word (-1 is none), changed on the UI thread.
    private int currentEstrofa = -1;
    private int currentWord = -1;
    // Last state the timer posted, so that it posts only changes.
    private int postedEstrofa = -2;
    private int postedWord = -2;

    private volatile double currentAutomatedElapsedTime = 0.0;
    private volatile double initialTime = 0.0;
    private volatile boolean ignoreRealTimeElapse = false;
    private volatile boolean isJumpSeek = false;
    private boolean withAudio = true;
    private boolean karaokeOn = false;
    private boolean automaticSlideOn = true;
    private int karaokeColor;
    volatile boolean continueRendering = true;

    private Timer automaticProgressTimer = null;

    // Character offsets of each stanza in textoCompleto and of each word inside its stanza.
    private int[] estrofaOffsets;
    private ArrayList<ArrayList<int[]>> words;

    public AutomaticViewerUtils(Activity activity) {
        viewerActivity = activity;
    }

    /**
     * Installs the touch handling of the text: a tap reaches callbackListener.OnSingleTap (it
     * brings back the controls hidden by the viewer), and while nothing runs automatically a
     * swipe on the stanza moves to the next or previous one in the configured direction.
     */
    public void init() {
        final GestureDetector detector = new GestureDetector(viewerActivity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (callbackListener != null) {
                    callbackListener.OnSingleTap();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!horizontalReadMode || e1 == null || currentAutomatedElapsedTime != 0) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (horizontalSwipe && Math.abs(dx) > Math.abs(dy)) {
                    moveEstrofa(dx < 0 ? 1 : -1);
                    return true;
                } else if (!horizontalSwipe && Math.abs(dy) > Math.abs(dx)) {
                    moveEstrofa(dy < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
        View.OnTouchListener consumingListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        };
        if (txtEstrofa != null) {
            txtEstrofa.setOnTouchListener(consumingListener);
        }
        if (txtVerticalEstrofa != null) {
            txtVerticalEstrofa.setOnTouchListener(consumingListener);
        }
        if (mainScroller != null) {
            // The scroller keeps its own scrolling; it only lends the events to the detector.
            mainScroller.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    return false;
                }
            });
        }
    }

    private void moveEstrofa(int step) {
        int target = currentEstrofa + step;
        if (target < -1 || target >= estrofas.size()) {
            return;
        }
        render(target, -1, animateEstrofa);
    }

    public void doAutomaticProgress(boolean withAudio) {
        stopTimers();
        this.withAudio = withAudio;
        readSettings();
        ignoreRealTimeElapse = false;
        continueRendering = true;

        if (withAudio) {
            initialTime = SystemClock.elapsedRealtime();
            currentAutomatedElapsedTime = (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) ? AudioPlayer.getInstance().getCurrentPosition() : 0;
        } else {
            // Without audio the clock starts as if the first stanza's time had already passed,
            // so the first stanza shows at once. It starts above 0, because 0 means idle.
            double firstTime = (textTimes != null && textTimes.size() > 0) ? textTimes.get(0) * 1000 : 0;
            initialTime = SystemClock.elapsedRealtime() - Math.max(firstTime, 1);
            currentAutomatedElapsedTime = SystemClock.elapsedRealtime() - initialTime;
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        startTimer();
    }

    private void readSettings() {
        CommonHimnarioSettings settings = CommonHimnarioSettings.getInstance(viewerActivity.getApplicationContext());
        karaokeOn = settings.isKareokeOn();
        automaticSlideOn = settings.isAutomaticSlideOn();
        karaokeColor = settings.getDefaultKaraokeColor();
    }

    private void startTimer() {
        // A daemon thread, so that a timer left running never keeps the process alive.
        final Timer timer = new Timer(true);
        automaticProgressTimer = timer;
        postedEstrofa = -2;
        postedWord = -2;

        // The task runs on the Timer thread, so every view change is posted with runOnUiThread.
        // textTimes holds seconds and is multiplied by 1000 to compare with elapsed milliseconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (textTimes == null || textTimes.isEmpty()) {
                        FirebaseCrashlytics.getInstance().setCustomKey("AUTO_RUN_NULL_TXT_TIME", "Null text times");
                        FirebaseCrashlytics.getInstance().log("Times were null for:" + titulo);
                        cancelThisTimerRunningIfPossible(this);
                        viewerActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utilities.showToast(viewerActivity, viewerActivity.getString(R.string.null_times), Toast.LENGTH_LONG);
                            }
                        });
                        return;
                    }

                    // Only the task is cancelled. The rest of this tick still runs.
                    if (withAudio && AudioPlayer.currentlyPlayingIdx == -1) {
                        cancelThisTimerRunningIfPossible(this);
                    }

                    if (!ignoreRealTimeElapse) {
                        // With audio, the elapsed time follows the player only while it is
                        // playing. Otherwise it keeps its last value.
                        if (withAudio && AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                            currentAutomatedElapsedTime = AudioPlayer.getInstance().getCurrentPosition();
                        } else if (!withAudio) {
                            currentAutomatedElapsedTime = SystemClock.elapsedRealtime() - initialTime;
                        }
                    } else {
                        // While a seek is active, the clock is re-anchored so that counting
                        // resumes from the seeked value once the seek ends.
                        initialTime = SystemClock.elapsedRealtime() - currentAutomatedElapsedTime;
                    }

                    if (continueRendering) {
                        final int estrofa = estrofaAt(currentAutomatedElapsedTime);
                        final int word = karaokeOn ? wordAt(estrofa, currentAutomatedElapsedTime) : -1;
                        if (estrofa != postedEstrofa || word != postedWord) {
                            postedEstrofa = estrofa;
                            postedWord = word;
                            // A drag of the seek bar moves the text without transitions.
                            final boolean animate = animateEstrofa && !(ignoreRealTimeElapse && !isJumpSeek);
                            viewerActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Nothing once this timer has been stopped or replaced.
                                    if (automaticProgressTimer == timer)
                                        render(estrofa, word, animate);
                                }
                            });
                        }

                        // At the end, rendering stops and the last stanza stays on screen.
                        // Without audio, clicking the stop button ends the session.
                        if (currentAutomatedElapsedTime >= getFinalTime()) {
                            continueRendering = false;
                            if (!withAudio) {
                                cancelThisTimerRunningIfPossible(this);
                                viewerActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        aloneAutomaticStop.callOnClick();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().setCustomKey("AUTOTXT_RUN_FAIL", "HimnoFailed:" + titulo);
                    FirebaseCrashlytics.getInstance().setCustomKey("CURRENT_VALUES", "CurrentEstrofa:(" + currentEstrofa + ") - AudioValidation:" + withAudio);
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
        }, 0, 10);
    }

    /**
     * The stanza shown at the given time: the last one whose start has passed, or -1 (the title)
     * before the first. With automatic slide on, the first stanza shows two seconds early.
     */
    private int estrofaAt(double ms) {
        int estrofa = -1;
        int timed = Math.min(estrofas.size(), textTimes.size());
        for (int i = 0; i < timed; i++) {
            double start = textTimes.get(i) * 1000;
            if (i == 0 && automaticSlideOn) {
                start -= 2000;
            }
            if (ms >= start) {
                estrofa = i;
            }
        }
        return estrofa;
    }

    private double estrofaStart(int estrofa) {
        return textTimes.get(estrofa) * 1000;
    }

    private double estrofaEnd(int estrofa) {
        return (estrofa + 1) < textTimes.size() ? textTimes.get(estrofa + 1) * 1000 : getFinalTime();
    }

    /**
     * The karaoke word of a stanza at the given time, or -1 before the stanza starts or when it has
     * no time of its own.
     */
    private int wordAt(int estrofa, double ms) {
        if (estrofa < 0 || estrofa >= textTimes.size()) {
            return -1;
        }
        int count = getWords().get(estrofa).size();
        double start = estrofaStart(estrofa);
        double end = estrofaEnd(estrofa);
        if (count == 0 || ms < start || end <= start) {
            return -1;
        }
        int word = (int) ((ms - start) * count / (end - start));
        return Math.min(word, count - 1);
    }

    private double wordStart(int estrofa, int word) {
        double start = estrofaStart(estrofa);
        double end = estrofaEnd(estrofa);
        return start + word * (end - start) / getWords().get(estrofa).size();
    }

    private ArrayList<ArrayList<int[]>> getWords() {
        if (words == null) {
            ArrayList<ArrayList<int[]>> list = new ArrayList<>();
            int[] offsets = new int[estrofas.size()];
            int from = titulo.length();
            for (int i = 0; i < estrofas.size(); i++) {
                String estrofa = estrofas.get(i);
                ArrayList<int[]> estrofaWords = new ArrayList<>();
                Matcher matcher = WORD.matcher(estrofa);
                while (matcher.find()) {
                    estrofaWords.add(new int[]{matcher.start(), matcher.end()});
                }
                list.add(estrofaWords);
                int idx = textoCompleto.indexOf(estrofa, from);
                offsets[i] = idx < 0 ? Math.min(from, textoCompleto.length()) : idx;
                from = idx < 0 ? from : idx + estrofa.length();
            }
            estrofaOffsets = offsets;
            words = list;
        }
        return words;
    }

    /**
     * Shows a stanza (horizontal mode) or scrolls to it (vertical mode), with the given karaoke
     * word in the karaoke colour. Runs on the UI thread.
     */
    private void render(int estrofa, int word, boolean animate) {
        boolean estrofaChanged = estrofa != currentEstrofa;
        boolean forward = estrofa > currentEstrofa;
        // The same word index in another stanza is another word.
        boolean wordChanged = word != currentWord || estrofaChanged;
        currentEstrofa = estrofa;
        currentWord = word;
        if (horizontalReadMode) {
            if (txtEstrofa == null) {
                return;
            }
            String text = estrofa < 0 ? titulo : estrofas.get(estrofa);
            if (word >= 0) {
                int[] range = getWords().get(estrofa).get(word);
                txtEstrofa.setText(highlight(text, range[0], range[1]));
            } else {
                txtEstrofa.setText(text);
            }
            if (estrofaChanged && animate) {
                slideIn(forward);
            }
        } else {
            if (txtVerticalEstrofa == null) {
                return;
            }
            if (wordChanged) {
                if (word >= 0) {
                    getWords();
                    int[] range = words.get(estrofa).get(word);
                    int offset = estrofaOffsets[estrofa];
                    txtVerticalEstrofa.setText(highlight(textoCompleto, offset + range[0], offset + range[1]));
                } else {
                    txtVerticalEstrofa.setText(textoCompleto);
                }
            }
            if (estrofaChanged) {
                scrollToEstrofa(estrofa, animate);
            }
        }
    }

    private Spannable highlight(String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(karaokeColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The new stanza comes in from the side (horizontal transition) or from below or above
     * (vertical transition), from the side it moves towards.
     */
    private void slideIn(boolean forward) {
        txtEstrofa.animate().cancel();
        int direction = forward ? 1 : -1;
        if (horizontalSwipe) {
            txtEstrofa.setTranslationY(0);
            txtEstrofa.setTranslationX(direction * Math.max(txtEstrofa.getWidth(), 1));
        } else {
            txtEstrofa.setTranslationX(0);
            txtEstrofa.setTranslationY(direction * Math.max(txtEstrofa.getHeight(), 1));
        }
        txtEstrofa.setAlpha(0f);
        txtEstrofa.animate().translationX(0).translationY(0).alpha(1f).setDuration(300).start();
    }

    private void scrollToEstrofa(int estrofa, boolean animate) {
        if (mainScroller == null) {
            return;
        }
        int y = 0;
        Layout layout = txtVerticalEstrofa.getLayout();
        if (estrofa >= 0 && layout != null) {
            getWords();
            y = layout.getLineTop(layout.getLineForOffset(estrofaOffsets[estrofa]));
            // The text may sit inside other views of the scroller.
            View view = txtVerticalEstrofa;
            while (view != null && view != mainScroller) {
                y += view.getTop();
                ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        }
        if (animate) {
            mainScroller.smoothScrollTo(0, y);
        } else {
            mainScroller.scrollTo(0, y);
        }
    }

    /**
     * Cancels and drops the polling timer. doAutomaticProgress always creates a new one, and any
     * exception here is discarded.
     */
    public void stopTimers() {
        try {
            if (automaticProgressTimer != null) {
                automaticProgressTimer.cancel();
                automaticProgressTimer.purge();
                automaticProgressTimer = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stops only the given task. The Timer itself is left running.
     */
    private void cancelThisTimerRunningIfPossible(TimerTask task) {
        try {
            task.cancel();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("AUTO_TXT_CANCEL_FAIL", "Timer already cancelled");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Starts again in the mode that last ran, from the current position: the player's while it
     * plays, otherwise the elapsed time set before (a seek). The text jumps there at once.
     */
    public void restartAutomaticMovement() {
        stopTimers();
        readSettings();
        ignoreRealTimeElapse = false;
        isJumpSeek = false;
        if (withAudio && AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
            currentAutomatedElapsedTime = AudioPlayer.getInstance().getCurrentPosition();
        }
        initialTime = SystemClock.elapsedRealtime() - currentAutomatedElapsedTime;
        continueRendering = true;
        if (textTimes != null && !textTimes.isEmpty()) {
            int estrofa = estrofaAt(currentAutomatedElapsedTime);
            render(estrofa, karaokeOn ? wordAt(estrofa, currentAutomatedElapsedTime) : -1, false);
        }
        startTimer();
    }

    /**
     * Stops the timer and goes idle: an elapsed time of 0. The shown stanza stays on screen.
     */
    public void finishAutomaticProgress() {
        stopTimers();
        currentAutomatedElapsedTime = 0;
        ignoreRealTimeElapse = false;
        isJumpSeek = false;
    }

    /**
     * Takes the time in milliseconds. A drag (not a jump) moves the text without transitions.
     */
    public void seekAutomaticProgressTo(double timeInMs, boolean isJumpSeek) {
        ignoreRealTimeElapse = true;
        if (timeInMs < getFinalTime()) {
            continueRendering = true;
        }
        currentAutomatedElapsedTime = timeInMs;
        this.isJumpSeek = isJumpSeek;
    }

    /**
     * Ends the seek so that real-time counting resumes.
     */
    public void stopSeekAutomaticProgress() {
        FirebaseCrashlytics.getInstance().setCustomKey("PROGRESS_BAR_CHANGED", "Slided progress bar");
        ignoreRealTimeElapse = false;
        isJumpSeek = false;
    }

    /**
     * Karaoke by hand: highlights the next word, moving on to the next stanza after its last word,
     * and moves the clock to that word's time.
     */
    public void nextWord() {
        if (textTimes == null || textTimes.isEmpty()) {
            return;
        }
        int timed = Math.min(estrofas.size(), textTimes.size());
        int estrofa = currentEstrofa;
        int word = currentWord + 1;
        if (estrofa < 0 || word >= getWords().get(estrofa).size()) {
            estrofa++;
            word = 0;
            while (estrofa < timed && getWords().get(estrofa).isEmpty()) {
                estrofa++;
            }
            if (estrofa >= timed) {
                return;
            }
        }
        stepTo(estrofa, word);
    }

    /**
     * Karaoke by hand: highlights the previous word, going back to the last word of the previous
     * stanza before the first one.
     */
    public void previousWord() {
        if (textTimes == null || textTimes.isEmpty() || currentEstrofa < 0) {
            return;
        }
        int estrofa = currentEstrofa;
        int word = currentWord - 1;
        if (word < 0) {
            estrofa--;
            while (estrofa >= 0 && getWords().get(estrofa).isEmpty()) {
                estrofa--;
            }
            if (estrofa < 0) {
                return;
            }
            word = getWords().get(estrofa).size() - 1;
        }
        stepTo(estrofa, word);
    }

    private void stepTo(int estrofa, int word) {
        // Just past the word's start, so that the timer finds the same word.
        double time = wordStart(estrofa, word) + 1;
        currentAutomatedElapsedTime = time;
        initialTime = SystemClock.elapsedRealtime() - time;
        if (withAudio && AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
            AudioPlayer.getInstance().seekTo((int) time);
        }
        postedEstrofa = estrofa;
        postedWord = word;
        render(estrofa, word, animateEstrofa);
    }

    /**
     * Removes the karaoke highlight from the text on screen.
     */
    public void clearTextFormatting() {
        currentWord = -1;
        postedWord = -2;
        if (horizontalReadMode) {
            if (txtEstrofa != null) {
                txtEstrofa.setText(currentEstrofa < 0 || currentEstrofa >= estrofas.size() ? titulo : estrofas.get(currentEstrofa));
            }
        } else if (txtVerticalEstrofa != null) {
            txtVerticalEstrofa.setText(textoCompleto);
        }
    }

    /**
     * The end of the song in milliseconds: the last text time.
     */
    private double getFinalTime() {
        return (textTimes != null && !textTimes.isEmpty()) ? textTimes.get(textTimes.size() - 1) * 1000 : 0;
    }

    public double getAutomaticProgress() {
        return currentAutomatedElapsedTime;
    }

    public double getCurrentAutomatedElapsedTime() {
        return currentAutomatedElapsedTime;
    }

    public void setCurrentAutomatedElapsedTime(double currentAutomatedElapsedTime) {
        this.currentAutomatedElapsedTime = currentAutomatedElapsedTime;
    }

    public void setAloneAutomaticStop(ImageButton aloneAutomaticStop) {
        this.aloneAutomaticStop = aloneAutomaticStop;
    }

    public void setCallbackListener(IViewerCallbacks callbackListener) {
        this.callbackListener = callbackListener;
    }

    public void setAnimateEstrofa(boolean animateEstrofa) {
        this.animateEstrofa = animateEstrofa;
    }

    public void setCurrentEstrofa(int currentEstrofa) {
        this.currentEstrofa = currentEstrofa;
    }

    public void setEstrofas(ArrayList<String> estrofas) {
        this.estrofas = estrofas;
        words = null;
    }

    public void setTextoCompleto(String textoCompleto) {
        this.textoCompleto = textoCompleto;
        words = null;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
        words = null;
    }

    public void setTextTimes(ArrayList<Double> textTimes) {
        this.textTimes = textTimes;
    }

    public void setTxtEstrofa(TextView txtEstrofa) {
        this.txtEstrofa = txtEstrofa;
    }

    public void setTxtVerticalEstrofa(TextView txtVerticalEstrofa) {
        this.txtVerticalEstrofa = txtVerticalEstrofa;
    }

    public void setMainScroller(ScrollView mainScroller) {
        this.mainScroller = mainScroller;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void setHorizontalReadMode(boolean horizontalReadMode) {
        this.horizontalReadMode = horizontalReadMode;
    }

    public void setHorizontalSwipe(boolean horizontalSwipe) {
        this.horizontalSwipe = horizontalSwipe;
    }
}
