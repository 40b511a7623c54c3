/*
 * Handle for stopping a started job, as returned by AsyncRunner.run.
 */
package com.b.a.e;

public interface Cancelable {
    void cancel();
}
