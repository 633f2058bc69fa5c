/*
 * The base observer for API calls. Subclasses supply onNext and the data's TypeReference, and
 * every error, whatever its type, goes through ExceptionHandler into handleError. RxJava never
 * calls onComplete after onError, so only one of the two ends a request.
 */
package app.net.retrofit;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Receives one API answer's data; every failure arrives at handleError as a status and message.
 */
public abstract class ApiCallback<T> implements Observer<T> {
    public final Context context;

    public ApiCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onError(@NonNull Throwable e) {
        ApiException exception = ExceptionHandler.handleException(e);
        handleError(exception.status, exception.msg);
    }

    @Override
    public void onComplete() {
    }

    /**
     * The type of the answer's data.
     */
    public abstract TypeReference<T> getTypeReference();

    /**
     * The default only logs; subclasses override it to react to failures.
     */
    public void handleError(int code, String message) {
        Log.w("ApiCallback", "request failed: " + code + " " + message);
    }
}
