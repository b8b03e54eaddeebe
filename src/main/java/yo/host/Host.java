/*
 * Process-wide singleton that holds the application context, the host model and a Tracker.
 * Activities call init() first. load() runs on the first call and again whenever the application
 * context differs. It reads Options before LocationInfoCollection, and both before HostModel,
 * whose LocationManager reads them in its constructor.
 */
package yo.host;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.lib.model.location.LocationInfoCollection;

public class Host {
    private static final Host ourInstance = new Host();

    public static Host geti() {
        return ourInstance;
    }

    private Context myContext;
    private HostModel myModel;
    private Tracker myTracker;

    /** Loads options and locations once per application context (an app start). */
    public void init(Context context) {
        // Every activity of one process has the same application context, so repeated init() calls
        // from several activities load nothing.
        Context appContext = context.getApplicationContext();
        if (appContext != myContext) {
            load(appContext);
        }
    }

    void load(Context context) {
        myContext = context;
        Options.geti().load(context);
        LocationInfoCollection.geti().load(context);
        myModel = new HostModel();
        myTracker = new Tracker();
        // Runs after Options.load(), so it adds one to the stored count and writes the file.
        OptionsGeneral.countLaunch();
    }

    public Context getContext() {
        return myContext;
    }

    public HostModel getModel() {
        return myModel;
    }

    public Tracker getTracker() {
        return myTracker;
    }
}
