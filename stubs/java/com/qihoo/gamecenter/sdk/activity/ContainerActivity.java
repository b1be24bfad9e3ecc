package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the game SDK's page activity (the SDK, a sign-in and billing service, is not in
 * this project). Matrix starts it with the caller's intent and gives the page's answer itself,
 * so the page has nothing to show and closes at once.
 */
public class ContainerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
