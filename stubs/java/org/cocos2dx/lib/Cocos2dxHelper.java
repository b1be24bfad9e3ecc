package org.cocos2dx.lib;

/**
 * SKELETON stand-in for the engine's helper.
 */
public class Cocos2dxHelper {

    public static void terminateProcess() {
    }
}
