// Stand-in for Google Play services' OptionalPendingResult: the result is known at once.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class OptionalPendingResult<R> {

    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    /**
     * Time and unit are ignored.
     */
    public R await(long time, TimeUnit unit) {
        return result;
    }
}
