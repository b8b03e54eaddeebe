package yo.host;

import android.content.Context;

import com.google.android.gms.analytics.d_2;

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
    private d_2 myTracker;

    /** Loads options and locations once per application context (an app start). */
    public void init(Context context) {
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
        myTracker = new d_2();
        OptionsGeneral.countLaunch();
    }

    public Context getContext() {
        return myContext;
    }

    public HostModel getModel() {
        return myModel;
    }

    public d_2 getTracker() {
        return myTracker;
    }
}
