package yo.app;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsThreadController;
import rs.lib.texture.TextureAtlasLoadTask;

import yo.app.model.AppModel;
import yo.app.view.AppView;
import yo.app.view.screen.AppScreen;
import yo.app.view.tutorial.TutorialController;
import yo.host.Host;
import yo.host.model.options.OptionsGeneral;
import yo.lib.model.location.LocationManager;

/**
 * One running stage of the app (phone activity, TV or live wallpaper): its model, view and screen.
 */
public class App {
    public static final int ROLE_PHONE = 1;
    public static final int ROLE_WALLPAPER = 2;
    public static final int ROLE_TV = 3;
    public RsThreadController glThreadController = new RsThreadController();
    public TextureAtlasLoadTask tutorialAtlasTask;
    private Context myContext;
    private int myRole;
    private AppModel myModel;
    private AppController myController;
    private MomentController myMomentController;
    private AppView myView;
    private TutorialController myTutorialController;

    public App(Context context, int role) {
        myContext = context;
        myRole = role;
    }

    public void start() {
        Host.geti().init(myContext);
        if (!DeviceProfile.isTv) DeviceProfile.init(myContext);
        tutorialAtlasTask = new TextureAtlasLoadTask(myContext, "tutorial");
        myModel = new AppModel();
        myController = new AppController();
        myMomentController = new MomentController(myModel.getMomentModel().moment);
        myView = new AppView(myContext);
        myView.setScreen(new AppScreen(this));
        myView.waitScreen.setVisible(false);

        myTutorialController = new TutorialController(this);
        if (myRole == ROLE_PHONE && !OptionsGeneral.isTutorialComplete()) {
            myTutorialController.start();
        } else {
            // No tutorial to wait for.
            handleTutorialFinish();
        }
        updateWeather();
    }

    public void dispose() {
        myTutorialController.dispose();
        myView.screen.dispose();
        myView.dispose();
    }

    /**
     * Loads the selected location's weather from the weather server on a background thread and
     * shows it in the forecast panel.
     */
    public void updateWeather() {
        LocationManager locationManager = Host.geti().getModel().getLocationManager();
        String id = locationManager.resolveId(locationManager.getSelectedId());
        final String url = myContext.getString(R.string.weather_server_url) + "?location=" + Uri.encode(id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    in.close();
                    final int temperature = json.getInt("temperature");
                    final String sky = json.getString("sky");
                    glThreadController.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            myView.screen.getForecastPanelController().showWeather(temperature, sky);
                        }
                    });
                } catch (Exception e) {
                    D.severe("weather load failed, url=" + url + ", " + e);
                }
            }
        }).start();
    }

    /**
     * Switches to the selected location: the header follows LocationManager.onChange, the weather
     * is loaded here. The flag is the callers'; the switch is the same either way.
     */
    public void atomicResolveSelectedLocationAndLandscape(boolean flag) {
        updateWeather();
    }

    /**
     * With no home yet the location button starts its highlight, which waits for the tutorial.
     */
    public void handleTutorialFinish() {
        if (Host.geti().getModel().getLocationManager().getHomeId() == null) {
            myView.screen.getHeader().getLocationButtonController().enterFirstLocationState();
        }
    }

    public Context getContext() {
        return myContext;
    }

    public int getRole() {
        return myRole;
    }

    public AppModel getModel() {
        return myModel;
    }

    public AppController getController() {
        return myController;
    }

    public MomentController getMomentController() {
        return myMomentController;
    }

    public AppView getView() {
        return myView;
    }

    public TutorialController getTutorialController() {
        return myTutorialController;
    }
}
