/*
 * Small working replacement for the one member of Room's room-rxjava2 artifact (not served) that
 * the DAOs call: RxRoom.createSingle.
 */
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class RxRoom {

    /**
     * A Single that runs the callable on each subscription and emits its result. An
     * EmptyResultSetException from the callable (a query with no row) is emitted as the error.
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(SingleEmitter<T> emitter) throws Exception {
                try {
                    emitter.onSuccess(callable.call());
                } catch (EmptyResultSetException e) {
                    emitter.tryOnError(e);
                }
            }
        });
    }
}
