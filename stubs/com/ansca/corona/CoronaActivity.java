// Stand-in for the Corona engine's activity: builds the runtime in onCreate, calls each runtime
// listener's onLoaded, then onStarted, and the other callbacks at the matching lifecycle calls.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

public class CoronaActivity extends Activity {
    private CoronaRuntime runtime;
    private CoronaRuntimeTaskDispatcher dispatcher;
    private boolean suspended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.coronaActivity = this;
        runtime = new CoronaRuntime();
        dispatcher = new CoronaRuntimeTaskDispatcher(runtime);
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onLoaded(runtime);
        }
        // Corona calls onLoaded before main.lua runs and onStarted after it; this stub calls both
        // back to back in onCreate and runs no main.lua.
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onStarted(runtime);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        suspended = true;
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onSuspended(runtime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (suspended) {
            suspended = false;
            for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
                listener.onResumed(runtime);
            }
        }
    }

    @Override
    protected void onDestroy() {
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onExiting(runtime);
        }
        super.onDestroy();
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        return dispatcher;
    }
}
