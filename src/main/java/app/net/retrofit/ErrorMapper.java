/*
 * Error fallback that rewraps any throwable through ExceptionHandler.handleException and emits it
 * again as an error.
 */
package app.net.retrofit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public class ErrorMapper<T> implements Function<Throwable, Observable<T>> {
    @Override
    public Observable<T> apply(Throwable throwable) {
        return Observable.error(ExceptionHandler.handleException(throwable));
    }
}
