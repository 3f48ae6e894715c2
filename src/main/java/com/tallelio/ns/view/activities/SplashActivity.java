package com.tallelio.ns.view.activities;

import android.os.Bundle;
import android.os.Handler;

import butterknife.ButterKnife;

import com.tallelio.ns.R;
import com.tallelio.ns.view.BaseActivity;

public class SplashActivity extends BaseActivity
{
    private final Handler handler = new Handler();

    private void bindViews(){
        ButterKnife.bind(this);
    }
    /**
     * After 1500 ms opens MainActivity and finishes the splash, so Back does not return to it.
     * onDestroy cancels the post if the splash closes earlier.
     */
    private void openMainActivityDelayed(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigate(MainActivity.class, true);
            }
        }, 1500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        bindViews();
        openMainActivityDelayed();
    }

    @Override
    protected void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
