package org.velvovia.himnarioutilities;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.velvovia.advenzutils.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Plays a queue of Audio items on a MediaPlayer for the song list and the viewer. The screens bind
 * the service through mConnection and drive the static instance; events go back through
 * IAudioCallbacks as "AudioReady", "AudioFinish", "AudioError", "AudioInternetNeeded" and "UNBIND".
 */
public class AudioPlayer extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * True from "AudioReady" until the song ends or is stopped; it stays true while paused.
     */
    public static boolean isPlaying = false;
    public static boolean isSeqPlaying = false;
    public static boolean isRandomPlaying = false;
    /**
     * True while a queue started by StartPlayingQueue still has songs to play.
     */
    public static boolean playingQueue = false;
    public static boolean shouldUnbind = false;
    /**
     * When true, the next connection calls OnAudioServiceReady so the caller starts playing.
     */
    public static boolean callServiceReady = false;
    /**
     * Position in the queue of the song loaded, -1 when nothing plays.
     */
    public static int currentlyPlayingIdx = -1;
    public static String appName = "";

    private static AudioPlayer instance;

    public MediaPlayer mediaPlayer;
    private IAudioCallbacks audioCallbacks;
    private ArrayList<Audio> audiosQueue = new ArrayList<>();
    private Audio playingAudio;
    private Context context;
    private final IBinder binder = new Binder();

    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A bind from a play button starts playback; a rebind on resume only reconnects.
            if (callServiceReady && audioCallbacks != null) {
                callServiceReady = false;
                audioCallbacks.OnAudioServiceReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static AudioPlayer getInstance() {
        return instance;
    }

    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, AudioPlayer.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setOnServiceReady(IAudioCallbacks callbacks) {
        this.audioCallbacks = callbacks;
    }

    /**
     * The song loaded in the player, or null while none is prepared.
     */
    public Audio GetPlayingAudio() {
        return playingAudio;
    }

    public void SetAudiosQueue(ArrayList<Audio> audios) {
        audiosQueue = new ArrayList<>(audios);
    }

    /**
     * Plays the queue from its first item; each song that ends starts the next one.
     */
    public void StartPlayingQueue() {
        playingQueue = true;
        currentlyPlayingIdx = 0;
        playQueueItem();
    }

    /**
     * Plays one file or URL as the queue item at currentlyPlayingIdx, with no queue after it.
     */
    public void StartPlaying(String pathOrUrl) {
        playingQueue = false;
        prepare(pathOrUrl);
    }

    public void onPause() {
        if (mediaPlayer != null && playingAudio != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void onPlay() {
        if (mediaPlayer != null && playingAudio != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Stops playback and drops the queue position. No event is sent.
     */
    public void onStop() {
        releasePlayer();
        playingQueue = false;
        currentlyPlayingIdx = -1;
    }

    /**
     * Ends playback and the service: clients get "AudioFinish" to reset their player and "UNBIND"
     * to release the binding. The next play creates a new instance and binds again.
     */
    public void closeService() {
        end("AudioFinish");
    }

    /**
     * Playback ends with the given event, and the service ends too, as it does when the last song
     * finishes or fails: the next play binds again, with the callbacks of the screen in front.
     */
    private void end(String event) {
        onStop();
        broadcast(event);
        isSeqPlaying = false;
        isRandomPlaying = false;
        callServiceReady = false;
        broadcast("UNBIND");
        if (instance == this) {
            instance = null;
        }
    }

    public void seekTo(int ms) {
        if (mediaPlayer != null && playingAudio != null) {
            mediaPlayer.seekTo(ms);
        }
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null && playingAudio != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Copies an online song to its expected local path on a background thread. The song is read
     * whole first, because Audio.isDownloaded discards a "<path>.temp" it finds; it is then written
     * as "<path>.temp" and renamed, so a partial file is never taken as downloaded.
     */
    public static void attempToSaveCachedAudio(final String onlineUrl, final String expectedLocalPath, Context context) {
        if (onlineUrl == null || onlineUrl.equals("") || expectedLocalPath == null || expectedLocalPath.equals("")
                || new File(expectedLocalPath).exists()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(expectedLocalPath);
                File temp = new File(expectedLocalPath + ".temp");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(onlineUrl).openConnection();
                    ByteArrayOutputStream song;
                    try {
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            return;
                        }
                        song = Utilities.readStream(connection.getInputStream());
                    } finally {
                        connection.disconnect();
                    }
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        song.writeTo(out);
                    } finally {
                        out.close();
                    }
                    if (!temp.renameTo(target)) {
                        temp.delete();
                    }
                } catch (Exception ex) {
                    temp.delete();
                }
            }
        }).start();
    }

    private void playQueueItem() {
        if (currentlyPlayingIdx < 0 || currentlyPlayingIdx >= audiosQueue.size()) {
            onStop();
            return;
        }
        Audio audio = audiosQueue.get(currentlyPlayingIdx);
        // Continuous play streams the following songs only over Wi-Fi.
        if (audio.getLocaPath().equals("") && currentlyPlayingIdx > 0
                && !Utilities.getInstance(context).IsWifiConnected()) {
            end("AudioInternetNeeded");
            return;
        }
        prepare(audio.getLocaPath().equals("") ? audio.getRemoteUrl() : audio.getLocaPath());
    }

    private void prepare(String source) {
        releasePlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            fail();
        }
    }

    private void releasePlayer() {
        playingAudio = null;
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void fail() {
        end("AudioError");
    }

    private void broadcast(String event) {
        if (audioCallbacks != null) {
            audioCallbacks.OnAudioBroadcast(event);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer || currentlyPlayingIdx < 0 || currentlyPlayingIdx >= audiosQueue.size()) {
            return;
        }
        playingAudio = audiosQueue.get(currentlyPlayingIdx);
        playingAudio.setDuration(mp.getDuration());
        mp.start();
        isPlaying = true;
        broadcast("AudioReady");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        if (!playingQueue || currentlyPlayingIdx + 1 >= audiosQueue.size()) {
            end("AudioFinish");
            return;
        }
        isPlaying = false;
        broadcast("AudioFinish");
        if (instance == this && playingQueue) {
            currentlyPlayingIdx++;
            playQueueItem();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            fail();
        }
        return true;
    }
}
