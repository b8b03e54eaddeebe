package yo.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rs.lib.font.TextField;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppWeatherTest {
    @Test
    public void weatherOfTheSelectedLocationIsShown() throws Exception {
        StandInServer.useAsProxy();
        App app = new App(RuntimeEnvironment.getApplication(), App.ROLE_PHONE);
        app.start();
        TextField txt = (TextField) app.getView().screen.getForecastPanelController().getView().children.get(0);
        for (int i = 0; i < 250 && txt.getText().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(txt.getText(), txt.getText().matches("-?\\d+°, .+"));
    }
}
