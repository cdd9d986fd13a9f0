/*
 * Loads the fntmangr native library when the class is first used, then forwards a byte buffer and
 * its length to native code.
 */
package org.renvaren.app.lib.common.jni;

public class NativeMobile {

    static {
      System.loadLibrary("fntmangr");
    }

    public static void initialize(byte[] data, int length) {
        initMobile(data, length);
    }

    public static native void initMobile(byte[] data, int length);
    
}
