/*
 * Callbacks from TileOverlayController about tile loading, playback preparation progress, playback
 * start and stop, and frame changes, where the frame index points into its time-sorted list of
 * periods.
 */
package yo.host.ui.radar.tile;

public interface TileOverlayControllerListener {

    void onPlaybackPreparingStarted();

    /**
     *
     * @param percent - progress in percent
     */
    void onPlaybackPreparingProgress(int percent);

    void onPlaybackTimeChange(TimePeriod timePeriod, int frameCount, int currentFrameIndex);

    void onPlayBackStarted();

    void onPlayBackStopped();

    void onLoadingStarted();

    void onLoadingFinished();

}
