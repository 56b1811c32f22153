/*
 * Plays one fixed network audio stream on a screen with a play button, three image buttons that
 * move to other screens, and a volume seek bar tied to the music stream. onCreate builds the
 * player and at once runs a PlayerTask, which prepares the player off the UI thread, then starts
 * playback and re-enables the play button on the UI thread. The started flag and the play button's
 * enabled state are shared by the click handlers, the lifecycle callbacks and the task. A disabled
 * button means a prepare is still running, which decides who releases the player.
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

public class Main9Activity extends AppCompatActivity {

    ImageButton n1;
    ImageButton n3;
    ImageButton n4;
    Button n2 ;
    MediaPlayer mp;
    /**
     * Every PlayerTask is given this one source, so the play button always re-prepares the same
     * stream.
     */
    String stream = "http://bbcmedia.ic.llnwd.net/stream/bbcmedia_6music_mf_q?s=1511071464&e=1511085864&h=2653e1f63079e9c9cc089532f5f4d026";
    /**
     * Set only after a successful prepare and start. The navigation handlers and onPostResume read
     * it to decide whether to stop or restart.
     */
    boolean started = false;
    boolean prepared = false;
    SeekBar s6;
    private AudioManager am;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main9);

        n1 = findViewById(R.id.n1);
        n3 = findViewById(R.id.n3);
        n2 = findViewById(R.id.n2);
        n4 = findViewById(R.id.n4);

        initControls();
        // Kept off until the first PlayerTask finishes, so a click cannot begin a second prepare
        // on the same player.
        n2.setEnabled(false);
        mp = new MediaPlayer();
        // Must happen before setDataSource and prepare in the task.
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Warn when there is no network connection
        if (!isConnected(Main9Activity.this))
        {
            AlertDialog.Builder adp = new AlertDialog.Builder(Main9Activity.this);
            adp.setMessage("Network not found. Please check your internet connection");
            adp.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = adp.create();
            alertDialog.show();
            n2.setEnabled(false);
            n2.setText("CANT PLAY");


        }

        // Restarts the stream. A playing player is stopped and reset, the button is disabled, and
        // a fresh task prepares it again.
        n2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (started){
                    started = false;
                    mp.stop();
                    // Back to idle so the stream source can be set again
                    mp.reset();

                }
                // onPostExecute turns the button back on whether or not the prepare succeeded.
                n2.setEnabled(false);
                PlayerTask p1 = new PlayerTask();
                p1.execute(stream);
            }
        });

        // Preparing starts as soon as the screen is created, so playback begins without a click.
        PlayerTask p1 = new PlayerTask();
        p1.execute(stream);




        // Stops playback if it is running, then closes this screen and opens Main3Activity.
        n4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                {
                    if (started) {
                        started=false;
                        mp.stop();
                    }
                    n2.setText("PLAY");
                    // The activity is finished before the next one starts, so onDestroy releases
                    // the player, or the task does if it is still preparing.
                    finish();
                    Intent i = new Intent(Main9Activity.this , Main3Activity.class);
                    startActivity(i);

                }
            }
        });

        // Same pattern as the other navigation buttons, but opens Main8Activity.
        n1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (started) {
                    started=false;
                    mp.stop();
                }
                finish();
                Intent i = new Intent(Main9Activity.this,Main8Activity.class);
                startActivity(i);
            }
        });

        // Same pattern, opening Main10Activity.
        n3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (started) {
                    started=false;
                    mp.stop();
                }
                finish();
                Intent i = new Intent(Main9Activity.this,Main10Activity.class);
                startActivity(i);
            }
        });


    }


    /**
     * Binds the seek bar to the device's music volume. Its range runs from 0 to the stream
     * maximum, it starts at the current level, and every change is applied straight away. Any
     * exception is printed and swallowed, which leaves the bar unbound.
     */
    private void initControls()
    {
        try
        {
            s6 = findViewById(R.id.s6);
            am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

            s6.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // Runs before the listener is attached, so opening the screen does not write the
            // volume back.
            s6.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
            s6.setOnSeekBarChangeListener
                    (
                            new SeekBar.OnSeekBarChangeListener()
                            {
                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {}

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {}

                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                                {

                                    // fromUser is ignored, so programmatic progress changes also
                                    // set the volume. Flag 0 asks for no system volume UI or
                                    // sound.
                                    am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                                }
                            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onPostResume comes after the activity has resumed. Playback restarts only if a prepare
        // had succeeded.
        if (started) {
            mp.start();

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // While a prepare runs (the play button is off) its task releases the player.
        if (n2.isEnabled()) {
            mp.release();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        // Same rule as onDestroy: the player is released here only when no prepare is pending.
        if (n2.isEnabled()) {
            mp.release();
        }
    }


    /**
     * Returns true only when an active network exists, is connected or connecting, and the wifi or
     * mobile network is too. With no active network it returns false.
     */
    public boolean isConnected(Context context)
    {
        boolean connected=true;

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo netinfo = cm.getActiveNetworkInfo();

        if (netinfo != null && netinfo.isConnectedOrConnecting())
        {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting()))
            {
                connected = true;

            }
            else
                connected = false;

        }
        else
            connected = false;
        return connected;
    }


    /**
     * prepare() blocks while the stream is fetched, so it runs in doInBackground. The outcome is
     * handled on the UI thread in onPostExecute.
     */
    private class PlayerTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                mp.setDataSource(params[0]);
                mp.prepare();
                prepared = true;

            } catch (Exception e) {
                e.printStackTrace();
                // On any exception, such as a bad source or no network, it returns false.
                // onPostExecute then skips start but still enables the button.
                return false;
            }
            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean ready) {
            // A screen left while preparing kept its player for this task to release.
            if (isFinishing()) {
                mp.release();
                return;
            }
            if (ready) {
                started = true;
                mp.start();
            }
            n2.setEnabled(true);
        }
    }

}
