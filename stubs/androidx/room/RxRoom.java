// Stand-in for androidx.room.RxRoom from room-rxjava2, served only at versions that do not fit
// room-runtime 2.2.5: createSingle, which the checked-in DAO code calls.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {
    /**
     * Runs the query each time the Single is subscribed and emits its result once.
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
