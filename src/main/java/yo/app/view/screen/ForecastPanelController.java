/*
 * Keeps a one-line text of the moment's time, formatted in the default time zone, followed by the
 * last weather given. The text is rebuilt on each moment change and on each showWeather() call.
 * The constructor subscribes to the moment's onChange, and dispose() removes that listener.
 */
package yo.app.view.screen;

import java.text.SimpleDateFormat;

import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;

import yo.app.model.Moment;
import yo.host.view.YoTheme;

/**
 * Shows the moment's local time and the weather loaded for it as "HH:mm  temperature°, sky".
 */
public class ForecastPanelController {
    private AppScreen myScreen;
    private RsFlowContainer myView;
    private TextField myTxt;
    private Moment myMoment;
    /**
     * Empty until showWeather() is first called, so the text starts as the time followed by two
     * spaces.
     */
    private String myWeather = "";

    private EventListener onMomentChange = new EventListener() {
        @Override
        public void onEvent(Event e) {
            update();
        }
    };

    public ForecastPanelController(AppScreen screen) {
        myScreen = screen;
        YoTheme theme = (YoTheme) screen.getApp().getView().getStage().getUiManager().theme;
        myView = new RsFlowContainer(new HorizontalLayout());
        myView.name = "forecast-panel";
        myTxt = new TextField(theme.getMediumFontStyle());
        myTxt.setColor(0xffffff);
        myView.addChild(myTxt);
        myMoment = screen.getApp().getModel().getMomentModel().moment;
        myMoment.onChange.add(onMomentChange);
    }

    public void dispose() {
        myMoment.onChange.remove(onMomentChange);
    }

    public void showWeather(int temperature, String sky) {
        // For example, 21 and "clear" give "21°, clear".
        myWeather = temperature + "°, " + sky;
        update();
    }

    private void update() {
        myTxt.setText(new SimpleDateFormat("HH:mm").format(myMoment.requestGmt()) + "  " + myWeather);
        myView.invalidate();
        // AppScreen.apply() places the LIVE button under the panel's height, so a longer or
        // shorter text needs a screen layout too.
        myScreen.invalidate();
    }

    public RsControl getView() {
        return myView;
    }
}
