/*
 * Process-wide singleton around one MediaRecorder and one MediaPlayer tracked by a single state
 * field; recording and playback never overlap, because startRecord and play both call stop first.
 * While recording, a main-looper handler polls the amplitude and reports it, or the too-long
 * limit, to the status listener. The end of a playback, natural or forced, is posted to the
 * handler given to setHandler as MSG_PLAY_STOPPED. getAmrFilePlayTime reads a clip's length from
 * its frames without playing it.
 */
package com.tencent.padqq.module.ptt;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Records voice clips as AMR files and plays them back, one at a time.
 */
public class Ptt
{
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PLAYING = 2;

    /** what of the message sent to the handler when a playback ends; obj is the path. */
    public static final int MSG_PLAY_STOPPED = 100;

    /** Told of too short (1), too long (2) and volume (3, value = amplitude) while recording. */
    public interface OnPttStatusChangeListener
    {
        void onPttStatusChanged(int status, int value);
    }

    public interface OnPTTRecorderStatusListener
    {
        void onRecordStart(String path);

        void onRecordError(String path);
    }

    /** Bytes of an AMR-NB frame (header byte included) by frame type. */
    private static final int[] AMR_FRAME_SIZES = { 13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1 };

    /**
     * Created lazily by getInstance.
     */
    private static Ptt instance;

    private int state = STATE_IDLE;
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * Path of the clip now playing, or of one that just failed to play until stopPlay reports it;
     * null otherwise.
     */
    private String playPath;
    /**
     * Wall-clock start of the current recording in milliseconds, which the poll checks against the
     * length limit.
     */
    private long recordStart;
    private Handler handler;
    private OnPttStatusChangeListener statusListener;
    private OnPTTRecorderStatusListener recorderListener;

    /**
     * Bound to the main looper, so polling runs there whichever thread starts the recording.
     */
    private final Handler pollHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Drops stale polls that arrive after recording has stopped or the recorder has been
            // released.
            if (msg.what != PTTConstant.MSG_GET_MAX_AMPLITUDE || state != STATE_RECORDING || recorder == null)
                return;
            // Past the limit it reports too long once and stops polling; the recorder itself keeps
            // running until stopRecord is called.
            if (System.currentTimeMillis() - recordStart >= PTTConstant.DEFAULT_MAX_MEDIA_DURATION)
            {
                notifyStatus(PTTConstant.PTT_STATE_RECORD_TIME_TOO_LONG, 0);
                return;
            }
            notifyStatus(PTTConstant.PTT_STATE_RECORD_TIME_VOLUME, recorder.getMaxAmplitude());
            // Reschedules itself, so the one message sent by startRecord keeps a poll running
            // every interval.
            sendEmptyMessageDelayed(PTTConstant.MSG_GET_MAX_AMPLITUDE, PTTConstant.GET_MAX_AMPLITUDE_INTERVAL);
        }
    };

    public static synchronized Ptt getInstance()
    {
        if (instance == null)
            instance = new Ptt();
        return instance;
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public void setStatusChangeListener(OnPttStatusChangeListener listener)
    {
        this.statusListener = listener;
    }

    public void setRecorderStatusListener(OnPTTRecorderStatusListener listener)
    {
        this.recorderListener = listener;
    }

    public int getState()
    {
        return state;
    }

    public MediaRecorder getRecorder()
    {
        return recorder;
    }

    private void notifyStatus(int status, int value)
    {
        if (statusListener != null)
            statusListener.onPttStatusChanged(status, value);
    }

    public void startRecord(String path)
    {
        // Ends any recording or playback first, so the old recorder is released and the playback's
        // stop message goes out before the new recording begins.
        stop();
        File dir = new File(path).getParentFile();
        // Creates missing parent directories; a bare file name has no parent and is used as given.
        if (dir != null && !dir.exists())
            dir.mkdirs();
        recorder = new MediaRecorder();
        try
        {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        }
        catch (Exception e)
        {
            // Any failure during setup releases the half-built recorder, leaves the state idle and
            // schedules no poll, and the listener gets onRecordError instead of onRecordStart.
            e.printStackTrace();
            recorder.release();
            recorder = null;
            if (recorderListener != null)
                recorderListener.onRecordError(path);
            return;
        }
        // State, start time and the first poll are set only after start has succeeded.
        state = STATE_RECORDING;
        recordStart = System.currentTimeMillis();
        pollHandler.sendEmptyMessageDelayed(PTTConstant.MSG_GET_MAX_AMPLITUDE, PTTConstant.GET_MAX_AMPLITUDE_INTERVAL);
        if (recorderListener != null)
            recorderListener.onRecordStart(path);
    }

    public void stopRecord()
    {
        // Pending polls are removed before the release, so no poll reads a released recorder.
        pollHandler.removeMessages(PTTConstant.MSG_GET_MAX_AMPLITUDE);
        if (recorder != null)
        {
            try
            {
                recorder.stop();
            }
            catch (RuntimeException e)
            {
                // stop right after start leaves no valid file; the caller drops it as too short
            }
            recorder.release();
            recorder = null;
        }
        // A playing state is left untouched; only recording returns to idle.
        if (state == STATE_RECORDING)
            state = STATE_IDLE;
    }

    public boolean deleteRecord(String path)
    {
        // False for a null path, a missing file or a failed delete.
        return path != null && new File(path).delete();
    }

    /** Plays the clip; a clip already playing is stopped first. */
    public void play(String path)
    {
        stop();
        player = new MediaPlayer();
        try
        {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    // A natural end takes the same path as a forced stop, so MSG_PLAY_STOPPED is
                    // sent either way.
                    stopPlay();
                }
            });
            player.prepare();
            player.start();
            playPath = path;
            state = STATE_PLAYING;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The path is set even on failure, so stopPlay still sends MSG_PLAY_STOPPED for this
            // path.
            playPath = path;
            stopPlay();
        }
    }

    public boolean isPlaying(String path)
    {
        // True only for the exact path that is now playing.
        return state == STATE_PLAYING && path != null && path.equals(playPath);
    }

    public void stopPlay()
    {
        if (player != null)
        {
            try
            {
                // stop throws IllegalStateException when the player never started, as after a
                // failed prepare; that case is ignored and the player is still released.
                player.stop();
            }
            catch (IllegalStateException e)
            {
            }
            player.release();
            player = null;
        }
        if (state == STATE_PLAYING)
            state = STATE_IDLE;
        // Sent at most once per play, because playPath is cleared right after, so a second
        // stopPlay sends nothing; with no handler set, nothing is sent.
        if (playPath != null && handler != null)
            handler.obtainMessage(MSG_PLAY_STOPPED, playPath).sendToTarget();
        playPath = null;
    }

    /** Stops whatever runs: recording or playback. */
    public void stop()
    {
        // stopRecord runs only when a recorder exists; stopPlay always runs and sends nothing when
        // no clip was playing.
        if (recorder != null)
            stopRecord();
        stopPlay();
    }

    /**
     * Length in whole seconds of an AMR-NB file, counted from its frames (20 ms each); 0 for a
     * missing or unreadable file.
     */
    public static int getAmrFilePlayTime(String path)
    {
        // A null path or a missing file gives 0 without opening anything.
        if (path == null || !new File(path).exists())
            return 0;
        long frames = 0;
        InputStream in = null;
        try
        {
            in = new FileInputStream(path);
            byte[] header = new byte[6];
            // Fewer than six bytes, or a different header, means the file is not AMR; returning
            // here still closes the stream in finally.
            if (in.read(header) != 6 || !"#!AMR\n".equals(new String(header, "ISO-8859-1")))
                return 0;
            int b;
            while ((b = in.read()) != -1)
            {
                // The frame type comes from bits 3 to 6: a header byte of 0x3C gives (0x3C >> 3) &
                // 0x0f = 7, and the mask keeps every index inside the 16-entry table.
                int size = AMR_FRAME_SIZES[(b >> 3) & 0x0f];
                // The header byte has already been read, so size - 1 bytes remain; a short skip
                // means a truncated last frame, which is not counted.
                if (in.skip(size - 1) < size - 1)
                    break;
                frames++;
            }
        }
        catch (IOException e)
        {
            return 0;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        // Each frame lasts 20 ms and the division truncates: 250 frames give 5000 ms, or 5 s, and
        // 249 frames give 4 s.
        return (int) (frames * 20 / 1000);
    }
}
