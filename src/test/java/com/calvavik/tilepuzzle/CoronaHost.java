package com.calvavik.tilepuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start: does the engine's part that no stand-in does. Launches CoronaActivity under
 * Robolectric, runs the Lua file named by -Dlua in its runtime, then runs the main looper on over
 * simulated time so that posted callbacks and runtime tasks run.
 * Run as: mvn -q test -Dtest=CoronaHost -Dlua=examples/main.lua
 */
@RunWith(RobolectricTestRunner.class)
public class CoronaHost {
    /**
     * This is the package of the fake home launcher. AnalyticsTest expects badge broadcasts to be
     * addressed to it.
     */
    static final String BADGE_RECEIVER_PACKAGE = "com.example.launcher";

    /** Launches the game's activity, with a home launcher that takes badge counts, as on a device. */
    static CoronaActivity launch() {
        // Log output also goes to stdout. ShadowLog still records it for getLogs.
        ShadowLog.stream = System.out;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName receiver = new ComponentName(BADGE_RECEIVER_PACKAGE, BADGE_RECEIVER_PACKAGE + ".BadgeReceiver");
        // A receiver with the BADGE_COUNT_UPDATE filter gives the app a launcher to address badge
        // broadcasts to.
        packages.addReceiverIfNotPresent(receiver);
        packages.addIntentFilterForReceiver(receiver, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        // setup() runs create, start and resume, so each runtime listener has had onLoaded and
        // onStarted before this returns.
        return Robolectric.buildActivity(CoronaActivity.class).setup().get();
    }

    /** Runs a Lua chunk in the runtime of the launched activity and the tasks that are due. */
    static void run(final String chunk, final String chunkName) {
        // send only posts the chunk; idle below runs it. A Lua error thrown by call surfaces from
        // idle and fails the test.
        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();
                // Lua shows chunkName in error messages. The '@' that start() puts in front makes
                // Lua show it as a file name.
                L.load(chunk, chunkName);
                L.call(0, 0);
            }
        });
        // ZERO runs only what is due now; delayed work such as ad retries waits for a later idle.
        idle(Duration.ZERO);
    }

    /** Runs the main looper on over the given simulated time. */
    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void start() throws Exception {
        // The file defaults to examples/main.lua when -Dlua is not given.
        String file = System.getProperty("lua", "examples/main.lua");
        launch();
        run(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), "@" + file);
        // Long enough for the ads' retries to reach their 64 s cap.
        idle(Duration.ofSeconds(200));
    }
}
