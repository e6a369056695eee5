/*
 * Concrete implementation of the video listener interface that declares no members of its own.
 */
package app.video;

import fenreria.init.VideoListener;

public class VideoListenerStub implements VideoListener {
}
