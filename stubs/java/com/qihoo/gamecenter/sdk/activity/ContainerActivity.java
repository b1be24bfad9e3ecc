package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/**
 * SKELETON stand-in for the game SDK's page activity.
 */
public class ContainerActivity extends Activity {
}
