package fenreria.video;

import n.c.a0.b;

public class CancelableDisposable implements AdRequestHandle {
    public b disposable;

    public CancelableDisposable(b disposable) {
        this.disposable = disposable;
    }


    @Override
    public void cancel() {
        disposable.dispose();
    }
}
