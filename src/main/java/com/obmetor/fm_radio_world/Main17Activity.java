/*
 * Streams one fixed audio address on a screen with a play button, a volume seek bar and three
 * buttons leading to neighbouring screens. onCreate creates the MediaPlayer, warns when there is
 * no connection, and starts a PlayerTask right away. The task sets the data source and prepares
 * off the main thread, then starts playback on the main thread. The started and prepared flags are
 * shared, and the play button is disabled exactly while a prepare runs. That lets onDestroy and
 * onBackPressed leave the release to the task when it is still busy.
 */
package com.obmetor.fm_radio_world;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

public class Main17Activity extends AppCompatActivity {
    ImageButton buttonToMain16, buttonToMain18, buttonToMain15;
    Button playButton;
    /**
     * Address passed to every PlayerTask, the automatic one from onCreate and each one started by
     * the play button.
     */
    String  stream = "http://icecast.vgtrk.cdnvideo.ru/vestifm";
    /**
     * True only after onPostExecute has started playback; the buttons that stop the player set it
     * false, and onPostResume restarts playback only when it is true.
     */
    boolean started = false;
    /**
     * Becomes true on the first successful prepare and stays true; doInBackground reports it as
     * the result.
     */
    boolean prepared = false;
    /**
     * Single player for the screen, reused between plays through stop and reset and released by
     * onDestroy, onBackPressed or the task.
     */
    MediaPlayer mp;
    SeekBar volumeSeekBar;
    /**
     * Held in a field so the seek bar listener can keep setting the volume after initControls has
     * finished.
     */
    private AudioManager am;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main17);
        buttonToMain18 = findViewById(R.id.j3);
        buttonToMain16 = findViewById(R.id.j1);
        playButton = findViewById(R.id.j2);
        buttonToMain15 = findViewById(R.id.j4);
        initControls();
        // Disabling here marks the first prepare as running, so the lifecycle methods know to
        // leave the release to the task.
        playButton.setEnabled(false);
        mp=new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // With neither wifi nor mobile connected, a dialog appears and the button text changes to
        // CANT PLAY. The task is still started below, and onPostExecute enables the button when it
        // finishes.
        if (isConnected(Main17Activity.this) != true){
            AlertDialog.Builder adp = new AlertDialog.Builder(this);
            adp.setMessage("Network not found. Please check your internet connection");
            adp.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = adp.create();
            alertDialog.show();
            playButton.setEnabled(false);
            playButton.setText("CANT PLAY");
        }
        // A tap always starts again from the beginning: a playing stream is stopped and reset, the
        // button is disabled while loading, and a new task prepares the same address. When nothing
        // is playing, the task goes straight to the player as it is.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (started) {
                    started = false;
                    mp.stop();
                    // a stopped player must be reset before a new data source can be set
                    mp.reset();
                }
                playButton.setEnabled(false);
                PlayerTask p1=new PlayerTask();
                p1.execute(stream);
            }
        });
        // The first load runs as soon as the screen opens, with no tap needed.
        PlayerTask p1=new PlayerTask();
        p1.execute(stream);
        // Each navigation button only stops a playing stream and then finishes. The player is
        // released by onDestroy if the button is enabled, or by onPostExecute if a prepare is
        // still in progress.
        buttonToMain15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (started) {
                    started = false;
                    mp.stop();
                }
                playButton.setText("PLAY");
                finish();
                Intent i=new Intent(Main17Activity.this,Main15Activity.class);
                startActivity(i);
            }
        });
        buttonToMain16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (started) {
                    started = false;
                    mp.stop();
                }
                finish();
                Intent i=new Intent(Main17Activity.this,Main16Activity.class);
                startActivity(i);
            }
        });
        buttonToMain18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (started) {
                    started = false;
                    mp.stop();
                }
                finish();
                Intent i=new Intent(Main17Activity.this,Main18Activity.class);
                startActivity(i);
            }
        });
    }
    /**
     * Links the seek bar to the music stream volume. Its maximum is the stream's highest index and
     * it starts at the current index, so each step is one volume index. The listener comes after
     * setProgress, so the initial value is not applied back. Errors are printed, and the screen
     * works on without volume control.
     */
    private void initControls()
    {
        try
        {
            volumeSeekBar = findViewById(R.id.s2);
            am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeSeekBar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                    {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar)
                        {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar)
                        {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                        {
                            // For example, with a maximum of 15, position 7 sets index 7. Flags 0
                            // show no system volume panel, and because fromUser is not checked,
                            // changes made from code apply as well.
                            am.setStreamVolume(AudioManager.STREAM_MUSIC,progress, 0);
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Calls start() again whenever started is true; a player that is already playing simply keeps
     * playing.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (started){
            mp.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // While a prepare runs (the play button is off) its task releases the player.
        if (playButton.isEnabled()) {
            mp.release();
        }

    }
    /**
     * Loads the stream in the background and starts it on the main thread. It coordinates with the
     * rest of the screen only through started and the play button's enabled state.
     */
    class PlayerTask extends AsyncTask<String, Void, Boolean> {


        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // prepare() blocks until the stream is ready, so it must run here off the main
                // thread. Any exception, such as a bad address or a lost connection, returns
                // false.
                mp.setDataSource(params[0]);
                mp.prepare();
                prepared = true;
            }
            catch (Exception e){
                e.printStackTrace();
                return false;
            }
            return prepared;
        }
        @Override
        protected void onPostExecute (Boolean ready){
            // Runs on the main thread once preparing ends.
            // A screen left while preparing kept its player for this task to release.
            if (isFinishing()) {
                mp.release();
                return;
            }
            // Only a successful prepare sets started. The button is enabled in both cases, so the
            // user can tap again after a failure.
            if (ready) {
                started = true;
                mp.start();
            }
            playButton.setEnabled(true);
        }
    }



    @Override
    public void onBackPressed() {
        // Releases the player unless its task is still preparing (then the task does), while the
        // navigation buttons only stop it.
        finish();
        if (playButton.isEnabled()) {
            mp.release();
        }
    }

    /**
     * Returns true only when the active network is connected or connecting and wifi or mobile also
     * reports connected or connecting. Null info counts as down, so an active network of another
     * type with wifi and mobile down gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        boolean isConnected = false;
        if ((netinfo != null) && netinfo.isConnectedOrConnecting()) {
            // проверяем wifi и мобильную сеть
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (((mobile != null) && mobile.isConnectedOrConnecting())
                    || ((wifi != null) && wifi.isConnectedOrConnecting())) {
                isConnected = true;
            }
        }
        return isConnected;
    }
}
