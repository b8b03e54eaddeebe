/*
 * Runs one of the app's programs under Robolectric and saves what it shows; the program system
 * property chooses it, with app as the default. The wallpaper engine is driven by hand through
 * create, surface size and visibility, and its renderer's frame becomes the screenshot. The map,
 * TV and app activities are built and set up. The TV one first gets two locations through its
 * search flow, then its decor view is drawn into a bitmap. Both paths let the looper and other
 * threads run before printing the visible texts of views and stage.
 */
package yo.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import standin.StandInServer;
import yo.app.activity.AppActivity;
import yo.host.ui.location.LocationSearchActivity;
import yo.host.ui.radar.MapActivity;
import yo.tv.TvActivity;
import yo.tv.TvRootFragment;
import yo.wallpaper.Wallpaper;

/**
 * Starts one program of the app in Robolectric, its host here, with the stand-in server of
 * stubs/ as the network: -Dprogram=app|map|tv|wallpaper. The main looper runs for a few seconds,
 * then the texts on screen are printed and a screenshot is saved as target/<program>.png.
 * Not a test: the test run skips it (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ProgramLauncher {

    @Test
    public void start() throws Exception {
        String program = System.getProperty("program", "app");
        // Set up before any program starts.
        StandInServer.useAsProxy();
        if (program.equals("tv")) {
            // These qualifiers replace the phone ones from @Config for the TV run.
            RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-television");
            // A TV has no touch screen: keys move the focus.
            android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
        }
        Bitmap shot;
        if (program.equals("wallpaper")) {
            WallpaperService.Engine engine = Robolectric.setupService(Wallpaper.class).onCreateEngine();
            engine.onCreate(null);
            // 822 by 1462 px is the 411 by 731 dp config at xhdpi's factor of 2; the holder is
            // null.
            engine.onSurfaceChanged(null, 0, 822, 1462);
            // Made visible after the size is set, so the first draw already has a sized stage.
            engine.onVisibilityChanged(true);
            run(5);
            // Read by field name, so this depends on Wallpaper's engine keeping the field named
            // myApp.
            App app = (App) field(engine, "myApp");
            printStageTexts(app.getView().getStage());
            // Renders once more, so the frame reflects the state after the five seconds.
            app.getView().getRenderer().onDrawFrame(null);
            shot = app.getView().getRenderer().getFrame();
        } else {
            Class<? extends Activity> type = program.equals("map") ? MapActivity.class
                    : program.equals("tv") ? TvActivity.class : AppActivity.class;
            Activity activity = Robolectric.buildActivity(type).setup().get();
            run(5);
            if (activity instanceof TvActivity) {
                // A new user's list is empty: two locations are picked as a user would, with the
                // search orb, typing in location search and clicking the first match.
                for (String name : new String[] {"Paris", "Tokyo"}) {
                    View orb = activity.findViewById(R.id.search_orb_view);
                    // Focused first, as on a TV, then clicked, which starts location search for a
                    // result.
                    orb.requestFocus();
                    orb.performClick();
                    pickInSearch(activity, name);
                    // Two seconds let the picked location settle before the next pick.
                    run(2);
                }
            }
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            if (activity instanceof AppActivity) {
                printStageTexts(((AppActivity) activity).getApp().getView().getStage());
            } else if (activity instanceof TvActivity) {
                TvRootFragment fragment = (TvRootFragment) activity.getFragmentManager().findFragmentById(R.id.tv_root_fragment);
                printStageTexts(fragment.getTvFragment().getApp().getView().getStage());
            }
            // Sized to the decor view as laid out by setup.
            shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
        }
        // FileOutputStream needs the target directory to exist; try-with-resources closes the
        // stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream("target/" + program + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/" + program + ".png");
    }

    private static void pickInSearch(Activity host, String text) {
        // Takes the request the orb started, and builds LocationSearchActivity from that same
        // intent.
        Intent request = shadowOf(host).peekNextStartedActivityForResult().intent;
        Activity search = Robolectric.buildActivity(LocationSearchActivity.class, request).setup().get();
        ((EditText) search.findViewById(R.id.host_search_text)).setText(text);
        ListView list = (ListView) search.findViewById(R.id.host_search_list);
        // Clicks row 0 with a null view and id 0, like a user picking the top match.
        list.performItemClick(null, 0, 0);
        // Hands the search's result code and intent back to the host as the answer to that
        // request.
        shadowOf(host).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** Lets the main looper and the network threads run for the given seconds. */
    private static void run(int seconds) throws InterruptedException {
        // Ten rounds per second, each 100 ms of looper time and then 100 ms of real sleep, so both
        // posted work and other threads move on; run(5) is 50 rounds.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with its whole subtree, as printStageTexts does for invisible
        // display objects.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    private static void printStageTexts(DisplayObject object) {
        if (!object.isVisible()) return;
        if (object instanceof TextField) System.out.println("stage text: " + ((TextField) object).getText());
        if (object instanceof DisplayObjectContainer) {
            for (DisplayObject child : ((DisplayObjectContainer) object).children) printStageTexts(child);
        }
    }

    /** The wallpaper engine keeps its App to itself. */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, here the engine class that
        // declares the field.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
