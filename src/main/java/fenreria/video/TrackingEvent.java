/*
 * Names the playback and player-state events that can be tracked; each constant's name() gives the
 * exact string, for example firstQuartile.
 */
package fenreria.video;

public enum TrackingEvent {
    creativeView,
    loaded,
    start,
    stop,
    midpoint,
    firstQuartile,
    thirdQuartile,
    complete,
    progress,
    mute,
    unmute,
    pause,
    rewind,
    skip,
    resume,
    replay,
    closeLinear,
    fullscreen,
    exitFullscreen,
    playerExpand,
    playerCollapse,
    expand,
    collapse,
    acceptInvitation,
    close
}
