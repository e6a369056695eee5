/*
 * Adapts an RxJava Disposable to the Cancellable interface, so cancel disposes the wrapped
 * subscription.
 */
package fenreria.video;

import io.reactivex.disposables.Disposable;

public class SubscriptionCancellable implements Cancellable {
    public final Disposable subscription;

    public SubscriptionCancellable(Disposable subscription) {
        this.subscription = subscription;
    }

    @Override
    public void cancel() {
        this.subscription.dispose();
    }
}
