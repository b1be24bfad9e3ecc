package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the engine's activity (the game engine is not in this project): an Activity that
 * declares what the game's Lua calls.
 */
public abstract class Cocos2dxActivity extends Activity {

    public abstract void doExit();

    public abstract void doLogin(int luaFunctionId);

    public abstract void doPay(int productId, int moneyAmount, long userId, String productName,
            String userName, String orderId, String serverId, int luaFunctionId);

    public abstract void doSwitchAccount(int luaFunctionId);
}
