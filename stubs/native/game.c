/* Stand-in for the game's native library "game" (the engine's compiled code), which Zxgj loads
 * with System.loadLibrary. It holds nothing: the stand-in engine in stubs/java runs in Java. */
