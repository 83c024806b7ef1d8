/*
 * Hooks for an activity's onStart and onStop lifecycle events.
 */
package com.dortevio.conmonmodule.camera;

public interface IActivityLifeCycle {

    /** onStart生命周期 **/
    void onStart();

    /** onStop生命周期 **/
    void onStop();
}
