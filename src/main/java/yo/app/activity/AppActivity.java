/*
 * Hosts the phone role of App: onCreate starts the App, puts its stage view into the layout and
 * wires the location tap to the location search and both the menu button and the menu key to the
 * overflow menu. Answers come back through two channels: onActivityResult applies a picked
 * location, and onRequestPermissionsResult answers the one pending storage-permission callback.
 * The remaining public methods start other activities or share the stage image; onDestroy disposes
 * the menu controller, then the App.
 */
package yo.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import rs.lib.D;
import rs.lib.bitmap.BitmapUtil;
import rs.lib.event.Signal;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.Stage;

import yo.app.App;
import yo.app.AppController;
import yo.app.BuildConfig;
import yo.app.PermissionCallback;
import yo.app.R;
import yo.app.view.AppView;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.host.ui.FiveStarDialogController;
import yo.host.ui.location.LocationPropertiesActivity;
import yo.host.ui.location.LocationSearchActivity;
import yo.host.ui.options.SettingsActivity;
import yo.host.ui.radar.MapActivity;
import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;

/**
 * The launcher: shows the app's stage, opens the overflow menu and runs the menu's actions.
 */
public class AppActivity extends Activity {
    /**
     * Request codes for LocationSearchActivity; onActivityResult tells a picked home from an added
     * location by them.
     */
    private static final int REQUEST_HOME_LOCATION = 1;
    private static final int REQUEST_ADD_LOCATION = 2;
    // 7 is the wallpaper picker's request code (OverflowMenuController); its result needs nothing
    private static final int REQUEST_STORAGE_PERMISSION = 1;

    /**
     * Dispatches a ConfigurationChangeEvent on every configuration change the activity handles.
     */
    public Signal onConfigurationChanged = new Signal();
    private App myApp;
    private OverflowMenuController myOverflowMenuController;
    /**
     * Created on first use by getFiveStarDialogController and reused after that.
     */
    private FiveStarDialogController myFiveStarDialogController;
    /**
     * Callback of the storage-permission request still waiting for its answer; null when none is
     * waiting.
     */
    private PermissionCallback myPermissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        D.debug = BuildConfig.DEBUG;
        setContentView(R.layout.activity_app);
        myApp = new App(this, App.ROLE_PHONE);
        // start creates the App's view, so it must run before getStageView below.
        myApp.start();
        ((ViewGroup)findViewById(R.id.main_content)).addView(myApp.getView().getStageView(), 0);
        myApp.getController().onLocationTap = new AppController.LocationTapHandler() {
            @Override
            public void handle(boolean isHome) {
                // isHome picks the request code, and onActivityResult uses that code to decide
                // between setting home and adding a location.
                openLocationSearch(isHome ? REQUEST_HOME_LOCATION : REQUEST_ADD_LOCATION);
            }
        };
        myOverflowMenuController = new OverflowMenuController(this);
        findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOverflowMenuController.open();
            }
        });
    }

    @Override
    protected void onDestroy() {
        myOverflowMenuController.dispose();
        myApp.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the same overflow menu as the menu button; returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            myOverflowMenuController.open();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Listeners are told after the superclass handler has run.
        onConfigurationChanged.dispatch(new ConfigurationChangeEvent(newConfig));
    }

    public App getApp() {
        return myApp;
    }

    public void requestExternalStoragePermission(PermissionCallback callback) {
        // Already granted: the answer is given at once with no system dialog, and the folder is
        // still created.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            answerStoragePermission(callback, true);
            return;
        }
        // A second request made before the answer replaces this callback, so only the later one is
        // answered.
        myPermissionCallback = callback;
        requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or when no callback is waiting, are ignored.
        if (requestCode != REQUEST_STORAGE_PERMISSION || myPermissionCallback == null) {
            return;
        }
        PermissionCallback callback = myPermissionCallback;
        // Cleared before the call, so a new request made inside the callback keeps its own stored
        // callback.
        myPermissionCallback = null;
        // An empty grantResults, as when the request is interrupted, counts as denied.
        answerStoragePermission(callback, grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    private void answerStoragePermission(PermissionCallback callback, boolean granted) {
        if (granted) {
            // The app's folder on external storage, where screenshots are saved
            new File(Environment.getExternalStorageDirectory(), YoLibrary.yowindowExternalStoragePath).mkdirs();
        }
        // Called after the folder is made, so a granted callback can write into it at once.
        callback.onResult(granted);
    }

    public void openMapActivity() {
        startActivity(new Intent(this, MapActivity.class));
    }

    public void openOptionsActivity() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void openLocationProperties() {
        startActivity(new Intent(this, LocationPropertiesActivity.class));
    }

    public void openLocationOrganizer() {
        // Uses the add code, so a location picked here is added and selected rather than set as
        // home.
        openLocationSearch(REQUEST_ADD_LOCATION);
    }

    private void openLocationSearch(int requestCode) {
        // Started for a result, which comes back in onActivityResult under this request code.
        startActivityForResult(new Intent(this, LocationSearchActivity.class), requestCode);
    }

    /**
     * A picked location becomes home for REQUEST_HOME_LOCATION, otherwise it is added and
     * selected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled searches and other request codes, such as the wallpaper picker's, change
        // nothing.
        if (resultCode != RESULT_OK || (requestCode != REQUEST_HOME_LOCATION && requestCode != REQUEST_ADD_LOCATION)) {
            return;
        }
        String id = data.getStringExtra(LocationSearchActivity.EXTRA_LOCATION_ID);
        LocationManager locationManager = Host.geti().getModel().getLocationManager();
        if (requestCode == REQUEST_HOME_LOCATION) {
            locationManager.setHomeId(id);
            // Selection becomes the home alias ID_HOME rather than the picked raw id, which is
            // stored as the home.
            locationManager.setSelectedId(Location.ID_HOME);
        } else {
            locationManager.add(id);
            locationManager.setSelectedId(id);
        }
        // Applied once after both changes, then the options are invalidated.
        locationManager.apply();
        Options.geti().invalidate();
        // App ignores the flag; this reloads the weather only when the resolved location or the
        // moment's hour differs from the last request, i.e. when LocationManager.onChange has not
        // already done it.
        myApp.atomicResolveSelectedLocationAndLandscape(false);
    }

    public void shareWithPermission() {
        // Sharing goes through the storage permission; when it is denied nothing happens.
        requestExternalStoragePermission(new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    share();
                }
            }
        });
    }

    /**
     * The stage image goes to the platform's media store, whose content uri the receiving app may
     * read.
     */
    private void share() {
        AppView view = myApp.getView();
        // A fresh frame is drawn just before the capture, so the image shows the stage as it is
        // now.
        view.getRenderer().onDrawFrame(null);
        Stage stage = view.getStage();
        Bitmap bitmap = BitmapUtil.createBitmapFromOpenGl(0, 0, stage.getWidth(), stage.getHeight());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "share.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The media store gives a content uri for a new image entry, and the PNG is then written
        // through it.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream stream = getContentResolver().openOutputStream(uri);
            // PNG is lossless, so the quality argument 0 does not lower the image quality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            stream.close();
        } catch (IOException e) {
            D.severe("share save error...\n" + e);
            // On a write failure the error is logged and nothing is shared.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // The receiving app reads the image through the content uri passed as EXTRA_STREAM.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, RsLocale.get("Share")));
    }

    public void openStoreRatePage() {
        // A market: uri addressed by this app's package name opens its store page.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    public FiveStarDialogController getFiveStarDialogController() {
        // Created lazily, so every caller gets the same controller for this activity.
        if (myFiveStarDialogController == null) {
            myFiveStarDialogController = new FiveStarDialogController(this);
        }
        return myFiveStarDialogController;
    }

    public void sendSupportEmail() {
        // mailto: with the support address from resources; the subject is the app name, a space
        // and the build's version name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
        startActivity(Intent.createChooser(intent, RsLocale.get("Report issue")));
    }

    public void test() {
        new ScreenshotController(this).take();
    }

    public void openSkyEraser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivity(intent);
    }
}
