/*
 * Shows the splash layout, opens MainActivity 300 ms after onCreate and finishes. All delayed work
 * goes through one Handler, and onDestroy removes every pending callback. showTask is posted 100
 * ms after onPostCreate. It runs ActionBarToggle mode 0, which hides the action bar, cancels
 * hideTask and posts emptyTask.
 */
package com.ellerel.topdownload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public final class Splash extends AppCompatActivity {

    public static final int initialStage = 0;
    public final Handler handler;
    public final Runnable emptyTask;
    public final Runnable hideTask;
    public final Runnable showTask;

    public Splash() {
        this.handler = new Handler();
        this.emptyTask = NoOpRunnable.INSTANCE;
        // Mode 1 shows the action bar.
        this.hideTask = new ActionBarToggle(1, this);
        // Mode 0 hides the bar and removes any pending hideTask.
        this.showTask = new ActionBarToggle(0, this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Removing before posting leaves at most one showTask pending.
        this.handler.removeCallbacks(this.showTask);
        this.handler.postDelayed(this.showTask, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Opens the main screen after a short delay, unless this screen is gone by then.
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                Splash.this.startActivity(new Intent(Splash.this, MainActivity.class));
                Splash.this.finish();
            }
        }, 300L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token matches every callback and message, so no posted task runs after the
        // activity is destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }

}
