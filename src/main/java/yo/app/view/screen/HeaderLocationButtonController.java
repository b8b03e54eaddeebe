/*
 * Builds a tappable header control that shows the selected location's name, a geo-location arrow
 * and, for the phone role only, a search icon, laid out in a horizontal row. The constructor
 * builds the view, subscribes to location-manager changes, motion events and color-scheme changes,
 * and calls update once; dispose removes those listeners and stops the highlight timer.
 * Location-manager changes queue update onto the header's thread controller, and update refreshes
 * the text, arrow visibility and colors. A release inside the view runs action, which forwards the
 * tap to the app controller and ends the pulsing first-location highlight if it is active.
 */
package yo.app.view.screen;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.controls.AlphaSkin;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.UiManager;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;
import rs.lib.util.Timer;

import yo.app.App;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;

public class HeaderLocationButtonController {
	private static final float ALPHA = 0.7F;
    private static final float ALPHA_LOW = 0.2F;
    private App myApp;
    private Header myHeader;
    private Sprite mySearchIcon;
    private RsFlowContainer myContainer;
    private TextField myTxt;
	private RsSkinnedContainer myView;
	private Timer myHighlightTimer;
    private Sprite myGeoLocationIcon;

    /**
     * Turns raw motion events into press handling, and ignores them entirely while the view is not
     * interactive.
     */
    private EventListener onMotionSignal = new EventListener() {
        @Override
        public void onEvent(Event e) {
            RsMotionEvent event = (RsMotionEvent)e;
            if (!myView.isInteractive()) return;
            if (event.isDown()) {
                onTouchBegan(event);
            } else if (event.isMove()) {
                onTouchMove(event);
            } else if (event.isUp()) {
                onTouchEnd(event);
            }
        }
    };

    private EventListener onSchemeChange = new EventListener() {
        @Override
        public void onEvent(Event e) {
            updateColor();
        }
    };

    /**
     * Instead of refreshing directly, queues update on the header's thread controller, so the text
     * and icons are changed from that thread.
     */
    private EventListener onLocationManagerChange = new EventListener() {
        @Override
        public void onEvent(Event e) {
            myHeader.getThreadController().queueEvent(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            });

        }
    };

    public HeaderLocationButtonController(App app, Header header) {
        UiManager uiManager = app.getView().getStage().getUiManager();
        final float dpiScale = uiManager.dpiScale;
        
        myApp = app;
        myHeader = header;
        
        TextureAtlas uiAtlas = YoLibrary.getThreadInstance().uiAtlas;

		HorizontalLayout layout = new HorizontalLayout();
		layout.supportsRtl = true;
        layout.setVerticalAlign(HorizontalLayout.CENTER);
        layout.setGap(16 * dpiScale);
        layout.setPaddingRight(0*dpiScale);
        layout.setPaddingLeft(0);

        myContainer = new RsFlowContainer(layout);

        myView = new RsSkinnedContainer(myContainer);
        myView.name = "location-button";
		myView.setInteractive(true);
		myView.supportsRtl = true;
		
		// Replaces the zero left padding set earlier with 104 dp on tablets or 72 dp elsewhere,
		// scaled by dpiScale; e.g. a phone at dpiScale 2 gets 144 pixels.
		layout.setPaddingLeft(DeviceProfile.isTablet ? (int)(104 * dpiScale): (int)(72*dpiScale));

		myGeoLocationIcon = new Sprite(uiAtlas.createTexture("geo-location-arrow"));
        myContainer.addChild(myGeoLocationIcon);

        myTxt = new TextField(myHeader.fontStyle);
        myTxt.setText("?");
		// Caps the label width at 450 dp on tablets or 390 dp elsewhere, scaled the same way, so
		// long names cannot push the row wider.
		myTxt.setMaxWidth(DeviceProfile.isTablet ? (int)(450* dpiScale) : (int)(390*dpiScale));

		myContainer.addChild(myTxt);

        // The search icon exists only for the phone role, so mySearchIcon may be null everywhere else.
        if (myApp.getRole() == App.ROLE_PHONE) {
            mySearchIcon = new Sprite(uiAtlas.createTexture("search"));
            myContainer.addChild(mySearchIcon);
        }


        // Each listener added in this constructor has a matching removal in dispose.
        Host.geti().getModel().getLocationManager().onChange.add(onLocationManagerChange);
        
        update();

        myView.onMotion.add(onMotionSignal);
        uiManager.onSchemeChange.add(onSchemeChange);
    }

    public void dispose() {
        Host.geti().getModel().getLocationManager().onChange.remove(onLocationManagerChange);
        myView.onMotion.remove(onMotionSignal);
        myApp.getView().getStage().getUiManager().onSchemeChange.remove(onSchemeChange);

		if (myHighlightTimer != null) {
			myHighlightTimer.stop();
			myHighlightTimer = null;
		}

    }

    private void onTouchBegan(RsMotionEvent e) {
        myView.setPressed(true);
    }

    /**
     * Pressed state follows whether the pointer is still over the view, so dragging off releases
     * the press and dragging back restores it.
     */
    private void onTouchMove(RsMotionEvent e) {
        myView.setPressed(myView.isHit());
    }

    /**
     * action runs only if the release lands inside the view, so dragging off before lifting
     * cancels the tap.
     */
    private void onTouchEnd(RsMotionEvent e) {
        myView.setPressed(false);
        if (myView.isHit()) {
            action();
        }
    }

	@TargetApi(Build.VERSION_CODES.M)
	private void update() {
		LocationManager locationManager = Host.geti().getModel().getLocationManager();
		String selectedId = locationManager.getSelectedId();
		String locationId = locationManager.resolveId(selectedId);



		LocationInfo info = LocationInfoCollection.geti().get(locationId);
		if (info == null) {
			throw new RuntimeException ("info missing for locationId=" + locationId + ", options...\n" + Options.geti().toString());
		}

		boolean hasGeoPermission = true;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            hasGeoPermission = myApp.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
		boolean isGeolocation = Location.ID_HOME.equals(selectedId);

        myGeoLocationIcon.setVisible(isGeolocation
										&& locationManager.isGeoLocationEnabled()
										&& locationManager.isAndroidGeoLocationEnabled()
										&& hasGeoPermission
		);

		String txt = info.getName();

		if (locationManager.getHomeId() == null) {
			txt = RsLocale.get("Tap to search for a location");
		}

		myTxt.setText(txt);

        updateColor();

        // Invalidating container, view and header lets the layout adapt to the new text width and
        // icon visibility.
        myContainer.invalidate();
        myView.invalidate();
        myHeader.invalidate();
    }

    /**
     * Text takes the scheme color and alpha, while icons stay white at ALPHA times the scheme
     * alpha; e.g. scheme alpha 0.9 gives icons 0.63.
     */
    private void updateColor() {
        UiManager uiManager = myApp.getView().getStage().getUiManager();
        int color = uiManager.getSchemeInt("color");
        float alpha = uiManager.getSchemeFloat("alpha");

        myTxt.setColor(color);
        myTxt.setAlpha(alpha);
        myGeoLocationIcon.setColor(0xffffff);
        myGeoLocationIcon.setAlpha(alpha * ALPHA);
        if (mySearchIcon != null) {
            mySearchIcon.setColor(0xffffff);
            mySearchIcon.setAlpha(alpha * ALPHA);
        }
    }

	private boolean myFirstLocationState = false;
	/**
	 * Switches the background to the highlight color at full alpha and starts a 16 ms timer that
	 * pulses it; the timer is created on the first entry and reused afterwards.
	 */
	public void enterFirstLocationState() {
		myFirstLocationState = true;
		AlphaSkin skin = myView.getDefaultSkin();
		skin.setDefaultAlpha(1);
		skin.setColorSchemeId("highlightColor");
		skin.updateBackground();
		if (myHighlightTimer == null) {
			myHighlightTimer = new Timer(16);
			myHighlightTimer.onTick.add(tickHighlight);
		}

		myHighlightTimer.start();

		update();
	}

	// Pulses the background alpha with a one-second period
	private EventListener tickHighlight = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// The millisecond phase 0..999 maps to 0..1, its distance from 0.5 is scaled to
			// 0..0.4, and the next line gives 0.2..1.0; e.g. 0 ms gives 1.0, 500 ms gives 0.2, 750
			// ms gives 0.6.
			float t = Math.abs((System.currentTimeMillis() %  1000)/(float)1000-.5f) * 0.8f;
			t = ALPHA_LOW + t * 2;
			AlphaSkin skin = myView.getDefaultSkin();
			skin.setDefaultAlpha(t);
			skin.getBody().setAlpha(t);
		}
	};

	/**
	 * Called outside the highlight state it only logs; otherwise it stops the timer and hides the
	 * background by zeroing both the skin's default alpha and its body alpha.
	 */
	private void exitFirstLocationState() {
		if (!myFirstLocationState) {
			D.severe("Not in highlight state");
			return;
		}
		myFirstLocationState = false;
		myHighlightTimer.stop();
		AlphaSkin skin = myView.getDefaultSkin();
		skin.getBody().setAlpha(0);
		skin.setDefaultAlpha(0);
		skin.updateBackground();

		update();
	}

    /**
     * The flag sent to onLocationTap is true when no home id is set, the same case in which update
     * shows the search prompt.
     */
    private void action() {
		LocationManager locationManager = Host.geti().getModel().getLocationManager();
		boolean isHome = locationManager.getHomeId() == null;
		myApp.getController().onLocationTap.handle(isHome);
		if (myFirstLocationState) {
			exitFirstLocationState();
		}
    }

    public RsControl getView() {
        return myView;
    }
}
