package fenreria.video;

import n.c.a0.b;

public class SubscriptionCancellable implements Cancellable {
    public final b subscription;

    public SubscriptionCancellable(b subscription) {
        this.subscription = subscription;
    }

    @Override
    public void cancel() {
        this.subscription.dispose();
    }
}
