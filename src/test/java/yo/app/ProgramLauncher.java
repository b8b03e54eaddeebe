package yo.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import standin.StandInServer;
import yo.app.activity.AppActivity;
import yo.host.ui.radar.MapActivity;
import yo.tv.TvActivity;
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
        StandInServer.useAsProxy();
        if (program.equals("tv")) {
            org.robolectric.RuntimeEnvironment.setQualifiers("w960dp-h540dp-television");
        }
        Bitmap shot;
        if (program.equals("wallpaper")) {
            Wallpaper.Engine engine = Robolectric.setupService(Wallpaper.class).onCreateEngine();
            run(5);
            shot = drawWallpaper(engine);
        } else {
            Class<? extends Activity> type = program.equals("map") ? MapActivity.class
                    : program.equals("tv") ? TvActivity.class : AppActivity.class;
            Activity activity = Robolectric.buildActivity(type).setup().get();
            run(5);
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
        }
        try (FileOutputStream out = new FileOutputStream("target/" + program + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/" + program + ".png");
    }

    /** Lets the main looper and the network threads run for the given seconds. */
    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof yo.app.view.StageViewHolder) {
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

    private static Bitmap drawWallpaper(Wallpaper.Engine engine) {
        return null;
    }
}
