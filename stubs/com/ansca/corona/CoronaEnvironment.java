// Stand-in for the Corona engine's environment: the runtime listeners the app adds and the
// activity that runs the game.
package com.ansca.corona;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CoronaEnvironment {
    static final List<CoronaRuntimeListener> listeners = new ArrayList<>();
    static CoronaActivity coronaActivity;

    private CoronaEnvironment() { }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }

    public static CoronaActivity getCoronaActivity() {
        return coronaActivity;
    }

    public static Context getApplicationContext() {
        return coronaActivity.getApplicationContext();
    }
}
