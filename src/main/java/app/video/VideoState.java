/*
 * Mutable playback record holding the local play URL, the remote source URL, the last known
 * position and a finished flag. VideoView reads and updates it to decide whether to request the
 * asset, prepare the player, resume playback or seek.
 */
package app.video;

public class VideoState {
    private boolean finished;
    private long position;
    private String playUrl;
    private String remoteUrl;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getPosition() {
        return position;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public boolean isFinished() {
        return finished;
    }
}
