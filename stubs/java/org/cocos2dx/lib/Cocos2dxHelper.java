package org.cocos2dx.lib;

/**
 * Stand-in for the engine's helper (the game engine is not in this project).
 */
public class Cocos2dxHelper {

    /** Ends the game's process. */
    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
