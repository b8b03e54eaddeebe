/*
 * Callback contract for the radar bar's play/pause button; the two constants name the actions.
 */
package yo.host.ui.radar.tile.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface RadarControlActionListener {
	int ACTION_PLAY = 0;
	int ACTION_PAUSE = 1;

	@Retention(RetentionPolicy.SOURCE)
	@interface ControlAction {
	}

	void onControlAction(@ControlAction int action);
}
