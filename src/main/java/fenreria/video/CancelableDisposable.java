/*
 * Adapts an RxJava Disposable to the AdRequestHandle interface, so cancelling the handle disposes
 * the wrapped subscription.
 */
package fenreria.video;

import io.reactivex.disposables.Disposable;

public class CancelableDisposable implements AdRequestHandle {
    public Disposable disposable;

    public CancelableDisposable(Disposable disposable) {
        this.disposable = disposable;
    }


    @Override
    public void cancel() {
        disposable.dispose();
    }
}
