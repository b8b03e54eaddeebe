/*
 * Robolectric tests that run a whole App against StandInServer and drive it with touches on its
 * Stage. They cover the tutorial's steps, swiping time ahead, the LIVE button sliding in and out,
 * the forecast panel's text, the wallpaper following the selected location, and the location
 * button's highlight in each role. start disposes any earlier App, initializes Host, sets up the
 * server, starts the App and sizes the stage; stop disposes after every test. Waits either idle
 * the main looper or poll with real sleeps where results come from other threads.
 */
package yo.app;

import android.content.Context;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Stage;
import standin.StandInServer;
import yo.app.model.Moment;
import yo.app.view.tutorial.TutorialController;
import yo.host.Host;
import yo.host.model.options.OptionsGeneral;
import yo.lib.model.location.LocationManager;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private App myApp;
    private Stage myStage;
    private Moment myMoment;
    private RsButton myLive;

    private void start(boolean tutorial) {
        start(tutorial, App.ROLE_PHONE);
    }

    private void start(boolean tutorial, int role) {
        // A test may start more than once, so the previous App is disposed first.
        stop();
        Context context = RuntimeEnvironment.getApplication();
        Host.geti().init(context);
        // Unless a test wants the tutorial, it is marked complete before the App starts.
        if (!tutorial) OptionsGeneral.setTutorialComplete(true);
        StandInServer.useAsProxy();
        myApp = new App(context, role);
        myApp.start();
        myStage = myApp.getView().getStage();
        // A 411 dp phone
        myStage.setSize(411, 731);
        myMoment = myApp.getModel().getMomentModel().moment;
        myLive = myApp.getView().screen.getLiveButtonController().getView();
        // Runs what starting posted to the main looper before the first test step.
        idle(0);
    }

    /** Weather loads still on their way are dropped, not shown in a later test. */
    @After
    public void stop() {
        if (myApp != null) myApp.dispose();
        myApp = null;
    }

    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void motion(int action, float x, float y) {
        myStage.dispatchMotion(new RsMotionEvent(action, x, y));
    }

    /**
     * Down at x 100, two moves (half the distance, then all of it), then up at the end point. In
     * these tests 200 brings the moment 2 h ahead, and 700 followed by -400 leaves it 3 h ahead.
     */
    private void drag(float dx) {
        motion(MotionEvent.ACTION_DOWN, 100, 400);
        motion(MotionEvent.ACTION_MOVE, 100 + dx / 2, 400);
        motion(MotionEvent.ACTION_MOVE, 100 + dx, 400);
        motion(MotionEvent.ACTION_UP, 100 + dx, 400);
    }

    private void tap(RsControl o) {
        // The center is taken from the control's own position and size.
        float x = o.getX() + o.getWidth() / 2;
        float y = o.getY() + o.getHeight() / 2;
        motion(MotionEvent.ACTION_DOWN, x, y);
        motion(MotionEvent.ACTION_UP, x, y);
    }

    /** The forecast panel's text once it differs from the given one. */
    private String panelTextOtherThan(String text) throws InterruptedException {
        // Polls up to 250 times with 20 ms real sleeps, about 5 s, running the looper after each
        // sleep; if the text never changes, the unchanged text is returned.
        for (int i = 0; i < 250 && panelText().equals(text); i++) {
            Thread.sleep(20);
            idle(0);
        }
        return panelText();
    }

    private String panelText() {
        // The panel's first child is taken to be its text field.
        return ((TextField) myApp.getView().screen.getForecastPanelController().getView().children.get(0)).getText();
    }

    private static String time(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    private float hoursAhead() {
        // Hours from now to the moment's requested time; positive means ahead.
        return (myMoment.requestGmt().getTime() - System.currentTimeMillis()) / 3600000f;
    }

    private RsControl locationButton() {
        return myApp.getView().screen.getHeader().getLocationButtonController().getView();
    }

    private float highlight() {
        // A NaN default alpha is what these tests read as no highlight pulse.
        return ((RsSkinnedContainer) locationButton()).getDefaultSkin().getDefaultAlpha();
    }

    @Test
    public void tutorialRunsThroughItsThreeSteps() throws Exception {
        start(true);
        TutorialController tutorial = myApp.getTutorialController();
        DisplayObject overlay = tutorial.getOverlay();
        assertTrue(myStage.children.contains(overlay));
        assertFalse(myLive.isInteractive());
        assertFalse(locationButton().isInteractive());
        assertTrue("no highlight pulse before the tutorial ends", Float.isNaN(highlight()));

        // Two swipes of 350 reach the LIVE step; the first one shows the 'And one more time'
        // prompt.
        drag(350);
        assertEquals("And one more time", ((TextField) tutorial.getTextSprite().children.get(1)).getText());
        drag(350);
        // LiveStep: LIVE shows through the mask and can be pressed; header still off.
        assertTrue(tutorial.getMask().isVisible());
        assertTrue(myLive.isInteractive());
        assertFalse(locationButton().isInteractive());
        // Lets the LIVE step's text appear before it is read.
        idle(600);
        TextField liveText = (TextField) tutorial.getTextSprite().children.get(tutorial.getTextSprite().children.size() - 1);
        assertTrue(liveText.getText().startsWith("Press the 'LIVE' button"));
        // The text's wrap width, read by reflection, must end within the 411 wide stage.
        float maxWidth = ReflectionHelpers.getField(liveText, "myMaxWidth");
        assertTrue("the text wraps on screen", liveText.getX() + maxWidth <= myStage.getWidth());
        tap(myLive);
        assertTrue(myMoment.isLive());
        assertTrue(OptionsGeneral.isTutorialComplete());
        assertTrue(locationButton().isInteractive());

        // The closing message is read for 2 s of looper time, then fades over 2 s of wall time.
        idle(2000);
        // Up to 60 rounds of a 50 ms sleep and 16 ms of looper time, about 3 s of wall time, for
        // the fade to take the overlay off the stage.
        for (int i = 0; i < 60 && myStage.children.contains(overlay); i++) {
            Thread.sleep(50);
            idle(16);
        }
        assertFalse(myStage.children.contains(overlay));
        assertFalse(Float.isNaN(highlight()));
        // A second start finds the stored completion and makes no overlay.
        start(true);
        assertNull(myApp.getTutorialController().getOverlay());
    }

    @Test
    public void swipeMovesTimeAndLiveReturnsToNow() {
        start(false);
        drag(200);
        assertFalse(myMoment.isLive());
        assertEquals(2, hoursAhead(), 0.01);
        idle(600);
        // Slid in, LIVE rests at x 10.
        assertEquals(10, myLive.getX(), 0);

        tap(myLive);
        assertTrue(myMoment.isLive());
        idle(600);
        // After going live, LIVE sits at minus its width rounded up, fully past the left edge.
        assertEquals(-Math.ceil(myLive.getWidth()), myLive.getX(), 0);
    }

    @Test
    public void panelShowsTheWeatherAtTheMomentsTimeAndLiveBringsNowBack() throws Exception {
        start(false);
        String now = panelTextOtherThan("");
        // The text is HH:mm, two spaces, then temperature and weather, so the weather part starts
        // at index 7.
        assertTrue(now, now.matches(time(new Date()) + "  -?\\d+°, .+"));
        String weatherNow = now.substring(7);
        drag(700);
        String ahead = panelTextOtherThan(now);
        assertEquals(time(myMoment.requestGmt()), ahead.substring(0, 5));
        // The stand-in's sky turns with the hour, so 3.5 h on it is another.
        String weatherAhead = panelTextOtherThan(ahead.substring(0, 7) + weatherNow).substring(7);
        assertNotEquals(weatherNow, weatherAhead);
        tap(myLive);
        String live = time(new Date()) + "  " + weatherNow;
        // Waits past the text showing the current time with the later weather, until the current
        // weather comes back.
        assertEquals(live, panelTextOtherThan(live.substring(0, 7) + weatherAhead));
    }

    @Test
    public void wallpaperWeatherFollowsTheSelectedLocation() throws Exception {
        start(false, App.ROLE_WALLPAPER);
        String london = panelTextOtherThan("");
        LocationManager lm = Host.geti().getModel().getLocationManager();
        // Adds location 1002, selects it and applies it; the panel must then show different text
        // from the first location's.
        lm.add("1002");
        lm.setSelectedId("1002");
        lm.apply();
        assertNotEquals(london, panelTextOtherThan(london));
    }

    @Test
    public void onlyThePhonesLocationButtonPulsesWithoutHome() {
        start(false, App.ROLE_TV);
        // Neither the TV nor the wallpaper role pulses; only ROLE_PHONE gets a non-NaN alpha.
        assertTrue(Float.isNaN(highlight()));
        start(false, App.ROLE_WALLPAPER);
        assertTrue(Float.isNaN(highlight()));
        start(false, App.ROLE_PHONE);
        assertFalse(Float.isNaN(highlight()));
    }

    @Test
    public void timeScrollStepNeedsTwoSwipesAndMoreThanFiveHoursAhead() {
        start(true);
        TutorialController tutorial = myApp.getTutorialController();
        drag(700);
        // One swipe is not enough for the step, however far ahead it goes.
        assertFalse("one swipe is not enough", tutorial.getMask().isVisible());
        drag(-400);
        assertEquals(3, hoursAhead(), 0.01);
        assertFalse("3 h ahead is not enough", tutorial.getMask().isVisible());
        // From 3 h ahead, -900 ends behind now, which does not count toward the step either.
        drag(-900);
        assertFalse("behind now does not count", tutorial.getMask().isVisible());
        drag(1500);
        assertTrue(tutorial.getMask().isVisible());
    }

    @Test
    public void startingTheTutorialAgainCancelsItAndFreesTheScreen() {
        start(true);
        TutorialController tutorial = myApp.getTutorialController();
        DisplayObject overlay = tutorial.getOverlay();
        drag(350);
        // Starting a running tutorial cancels it: the overlay is gone, the header is enabled again
        // and completion is not stored. The normal flow still works afterwards.
        tutorial.start();
        assertFalse(myStage.children.contains(overlay));
        assertNull(tutorial.getOverlay());
        assertTrue(locationButton().isInteractive());
        assertFalse(OptionsGeneral.isTutorialComplete());

        drag(350);
        idle(600);
        tap(myLive);
        assertTrue(myMoment.isLive());
    }

    @Test
    public void liveButtonIsPlacedOffScreenAndTurnsBackBeforeItIsIn() {
        start(false);
        // Minus the width rounded up, so no fraction of the button shows.
        float hidden = (float) -Math.ceil(myLive.getWidth());
        assertEquals("placed off-screen without sliding", hidden, myLive.getX(), 0);
        drag(100);
        assertTrue(myApp.getView().screen.getLiveButtonController().isVisible());
        // Going live right after the drag, while LIVE may still be sliding in, must send it back
        // off-screen.
        myApp.getMomentController().goLive();
        idle(600);
        assertFalse(myApp.getView().screen.getLiveButtonController().isVisible());
        assertEquals(hidden, myLive.getX(), 0);
    }
}
