package learning.autocallrecorder.apps.AppContent.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import learning.autocallrecorder.apps.AppContent.app.Storage;
import learning.autocallrecorder.apps.R;

/**
 * Follows the phone state while "call" is on and records each call, from off-hook to idle, into
 * the storage folder.
 */
public class RecordingService extends Service {
    private static final String TAG = "RecordingService";
    private static final String CHANNEL = "recording";
    private TelephonyManager telephony;
    private MediaRecorder recorder;
    private RandomAccessFile file;
    private String fileName;
    private String phone;
    // "in" after ringing, "out" for a call that goes off-hook without ringing, null between calls.
    private String call;

    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String number) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                phone = number;
                call = "in";
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK && recorder == null) {
                if (call == null) {
                    phone = number;
                    call = "out";
                }
                begin();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                end();
                call = null;
            }
        }
    };

    public static void startIfEnabled(Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("call", false)) {
            ContextCompat.startForegroundService(context, new Intent(context, RecordingService.class));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .build());
        telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
        end();
        super.onDestroy();
    }

    private String getContact(String number) {
        if (number.isEmpty()) {
            return "";
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "contact lookup", e);
        }
        return "";
    }

    private void begin() {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        String ext = Storage.filterMediaRecorder(shared.getString("encoding", ""));
        String number = phone == null ? "" : phone;
        fileName = Storage.getFormatted(shared.getString("format", getString(R.string.format_default)),
                System.currentTimeMillis(), number, getContact(number), call) + "." + ext;
        File dir = new Storage(this).getStoragePath();
        dir.mkdirs();
        try {
            file = new RandomAccessFile(new File(dir, fileName), "rw");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (ext.equals("3gp")) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            } else {
                recorder.setOutputFormat(ext.equals("aac") ? MediaRecorder.OutputFormat.AAC_ADTS : MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setOutputFile(file.getFD());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start recording", e);
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Stops and releases the recorder, if one runs, and saves its file name under
     * "last_recording".
     */
    private void end() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop recording", e);
        }
        recorder.release();
        recorder = null;
        try {
            file.close();
        } catch (IOException e) {
            Log.e(TAG, "close recording", e);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("last_recording", fileName).apply();
    }
}
