/*
 * Observable source that, on each subscription, emits the stored value once and then completes;
 * ResponseTransformer uses it to turn an already parsed response into a stream.
 */
package app.net.retrofit;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public class ResponseOnSubscribe implements ObservableOnSubscribe {
    public final Object value;

    /**
     * Each subscriber receives this same object.
     */
    public ResponseOnSubscribe(Object data) {
        this.value = data;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        emitter.onNext(value);
        emitter.onComplete();
    }
}
