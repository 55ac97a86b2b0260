// Stand-in for the Corona engine's runtime task: work run with the runtime on its thread.
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
