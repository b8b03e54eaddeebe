package yo.app;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsThreadController;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.util.RsUtil;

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
    /** The location and hour of the weather last asked for. */
    private String myWeatherLocationId;
    private long myWeatherHour;

    private EventListener onWeatherChange = new EventListener() {
        @Override
        public void onEvent(Event e) {
            updateWeatherIfChanged();
        }
    };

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
        Host.geti().getModel().getLocationManager().onChange.add(onWeatherChange);
        myModel.getMomentModel().moment.onChange.add(onWeatherChange);
    }

    public void dispose() {
        Host.geti().getModel().getLocationManager().onChange.remove(onWeatherChange);
        myModel.getMomentModel().moment.onChange.remove(onWeatherChange);
        // A load still on its way is not shown.
        myWeatherLocationId = null;
        myTutorialController.dispose();
        myView.screen.dispose();
        myView.dispose();
    }

    /**
     * Loads the weather again when the selected location or the moment's hour is not the one last
     * asked for.
     */
    private void updateWeatherIfChanged() {
        LocationManager locationManager = Host.geti().getModel().getLocationManager();
        if (!RsUtil.equal(locationManager.resolveId(locationManager.getSelectedId()), myWeatherLocationId)
                || getMomentHour() != myWeatherHour) {
            updateWeather();
        }
    }

    private long getMomentHour() {
        return myModel.getMomentModel().moment.requestGmt().getTime() / DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * Loads the selected location's weather at the moment's hour from the weather server on a
     * background thread and shows it in the forecast panel, unless another was asked for since.
     */
    public void updateWeather() {
        LocationManager locationManager = Host.geti().getModel().getLocationManager();
        final String id = locationManager.resolveId(locationManager.getSelectedId());
        final long hour = getMomentHour();
        myWeatherLocationId = id;
        myWeatherHour = hour;
        final String url = myContext.getString(R.string.weather_server_url) + "?location=" + Uri.encode(id) + "&time=" + hour * DateUtils.HOUR_IN_MILLIS;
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
                            if (id.equals(myWeatherLocationId) && hour == myWeatherHour) {
                                myView.screen.getForecastPanelController().showWeather(temperature, sky);
                            }
                        }
                    });
                } catch (Exception e) {
                    D.severe("weather load failed, url=" + url + ", " + e);
                }
            }
        }).start();
    }

    /**
     * Switches to the selected location: the header and the weather follow
     * LocationManager.onChange, so the weather is loaded here only when that has not happened yet.
     * The flag is the callers'; the switch is the same either way.
     */
    public void atomicResolveSelectedLocationAndLandscape(boolean flag) {
        updateWeatherIfChanged();
    }

    /**
     * With no home yet the phone's location button starts its highlight, which waits for the
     * tutorial and ends with a tap; the TV and the wallpaper have no tap.
     */
    public void handleTutorialFinish() {
        if (myRole == ROLE_PHONE && Host.geti().getModel().getLocationManager().getHomeId() == null) {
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
