/*
 * Shared single instance of a content-receive behavior that returns each ContentInfoCompat
 * unchanged, so none of the content is marked as consumed.
 */
package view.content;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;
import androidx.core.view.ViewCompat;

public final class ReceiveContentBehavior implements OnReceiveContentViewBehavior {
    public static final ReceiveContentBehavior INSTANCE = new ReceiveContentBehavior();

    @Override
    public final ContentInfoCompat onReceiveContent(ContentInfoCompat contentInfoCompat) {
        return contentInfoCompat;
    }
}
