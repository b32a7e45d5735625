/* Stand-in for the native SmartPlayer SDK library (libSmartPlayer.so), which is served nowhere. It is empty:
 * DaniuVideoView only loads it, and the SDK's Java side (stubs/java) does the rest without native code. */
