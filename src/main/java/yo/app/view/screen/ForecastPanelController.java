package yo.app.view.screen;

import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.font.TextField;

import yo.host.view.YoTheme;

/**
 * Shows the selected location's loaded weather as "temperature°, sky".
 */
public class ForecastPanelController {
    private AppScreen myScreen;
    private RsFlowContainer myView;
    private TextField myTxt;

    public ForecastPanelController(AppScreen screen) {
        myScreen = screen;
        YoTheme theme = (YoTheme) screen.getApp().getView().getStage().getUiManager().theme;
        myView = new RsFlowContainer(new HorizontalLayout());
        myView.name = "forecast-panel";
        myTxt = new TextField(theme.getMediumFontStyle());
        myTxt.setColor(0xffffff);
        myView.addChild(myTxt);
    }

    public void showWeather(int temperature, String sky) {
        myTxt.setText(temperature + "°, " + sky);
        myView.invalidate();
        myScreen.invalidate();
    }

    public RsControl getView() {
        return myView;
    }
}
