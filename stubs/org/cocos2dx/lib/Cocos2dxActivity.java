/* Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt): no GL view, no Lua. */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    /** Without a GL thread, the task runs on the UI thread. */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
