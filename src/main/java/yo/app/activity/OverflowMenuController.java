/*
 * Builds and shows a popup overflow menu pinned to the top corner of the activity's main content,
 * and routes taps to actions on the owning activity. Each open() rebuilds the item list from
 * current conditions: OS level, store, live wallpaper state, launch count and debug flag. It then
 * measures the widest row to size the list and shows a PopupWindow; the adapter and the click
 * listener both read that shared item list by position. A tap sends analytics hits, runs the
 * matching activity action and closes the popup, and an orientation change also closes it. The
 * constructor subscribes to the activity's configuration events, so dispose() must be called to
 * unsubscribe.
 */
package yo.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.ui.RsUiUtil;
import rs.lib.util.RsAndroidUtil;

import yo.app.App;
import yo.app.R;
import yo.host.Host;
import yo.host.model.HostModel;
import yo.host.model.Version;
import yo.host.model.options.OptionsGeneral;
import yo.host.ui.FiveStarDialogController;

@SuppressLint("RtlHardcoded")
public class OverflowMenuController {

	/**
	 * Ids matched in onListItemClick; ID_MAP and ID_SKY_ERASER are private and their items are
	 * only added when D.debug is set.
	 */
	public final static int ID_SETTINGS = 1;
	public final static int ID_SHARE = 2;
	public final static int ID_ADD_LOCATION = 3;
	public final static int ID_UPDATE_WEATHER = 4;
	public static final int ID_WALLPAPER_PICKER = 5;
    public final static int ID_LOCATION_PROPERTIES = 7;
	public final static int ID_RATE = 10;
	public final static int ID_REPORT_ISSUE = 11;
	private static final int ID_MAP = 12;
    private static final int ID_SKY_ERASER = 13;
    public final static int ID_TEST = 102;
    /**
     * The two adapter view types; BaseAdapter needs each getItemViewType value to lie in
     * 0..getViewTypeCount()-1, so with a count of 2 these must stay 0 and 1.
     */
    public static final int TYPE_LABEL = 0;
    public static final int TYPE_SEPARATOR = 1;
    private ListView myList;
	private AppActivity myAppActivity;
	/**
	 * Replaced on every open(); rows map to it by index, so position in the list is position in
	 * this list.
	 */
	private ArrayList<Item> myItems;
	/**
	 * Non-null only while the menu is shown; open() checks it to refuse a second popup, and
	 * dismissPopup() resets it.
	 */
	private PopupWindow myPopupWindow;
    /**
     * Runs at most one action per tap, since the separate if blocks and the else-if chain test
     * distinct ids. The screen view hit is sent on every tap, including separators, because it
     * comes before the separator check.
     */
    private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            App app = myAppActivity.getApp();
            Tracker tracker = Host.geti().getTracker();
            tracker.setScreenName("App");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            Item item = myItems.get(position);
            // A separator row returns before dismissPopup(), so the menu stays open.
            if (item.type == TYPE_SEPARATOR) {
                return;
            }
            int itemId = item.id;
            if (itemId == ID_MAP) {
                myAppActivity.openMapActivity();
            }
            if (itemId == ID_SKY_ERASER) {
                myAppActivity.openSkyEraser();
            }
            if (itemId == ID_SETTINGS) {
                myAppActivity.openOptionsActivity();
            }
            if (itemId == ID_SHARE) {
                tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("share").build());
                myAppActivity.shareWithPermission();
            } else if (itemId == ID_ADD_LOCATION) {
                myAppActivity.openLocationOrganizer();
            } else if (itemId == ID_UPDATE_WEATHER) {
                tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("updateWeather").setLabel("overflow").build());
                app.updateWeather();
            } else if (itemId == ID_LOCATION_PROPERTIES) {
                tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("locationProperties").setLabel("overflow").build());
                myAppActivity.openLocationProperties();
            } else if (itemId == ID_WALLPAPER_PICKER) {
                tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("openWallpaper").build());
                openWallpaperPickerJellyBean();
            } else if (itemId == ID_RATE) {
                tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("rateOverflow").build());
                // The click time is stored before either rate path.
                OptionsGeneral.setRateClickedGmt();
                // When STAR_TRICK is false the store rating page opens directly; otherwise the
                // activity's five-star dialog is shown with true.
                if (!FiveStarDialogController.STAR_TRICK) {
                    myAppActivity.openStoreRatePage();
                } else {
                    myAppActivity.getFiveStarDialogController().show(true);
                }
            } else if (itemId == ID_REPORT_ISSUE) {
                tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("reportIssue").build());
                myAppActivity.sendSupportEmail();
            }
            if (itemId == ID_TEST) {
                myAppActivity.test();
            }
            // Reached for every non-separator row, including ids that matched no branch, so any
            // such tap closes the menu.
            dismissPopup();
        }
    };
	/**
	 * Closes the menu only when the orientation value actually changes; other configuration
	 * changes pass through. Because the stored value starts as ORIENTATION_UNDEFINED, the first
	 * event with a defined orientation counts as a change: UNDEFINED to PORTRAIT dismisses,
	 * PORTRAIT to PORTRAIT does nothing.
	 */
	private EventListener onConfigurationChanged = new EventListener() {

            public void onEvent(Event e) {
				ConfigurationChangeEvent event = (ConfigurationChangeEvent)e;
                if (myLastOrientation != event.newConfig.orientation) {
                    myLastOrientation = event.newConfig.orientation;
                    if (myPopupWindow != null) {
                        dismissPopup();
                    }
                }
            }
        };
	private int myLastOrientation = Configuration.ORIENTATION_UNDEFINED;


    /**
     * Registers for configuration events at once; dispose() removes the same listener instance.
     */
    public OverflowMenuController(AppActivity appActivity) {
		myAppActivity = appActivity;
        myAppActivity.onConfigurationChanged.add(onConfigurationChanged);
	}
	
	
	public void dispose() {
		myAppActivity.onConfigurationChanged.remove(onConfigurationChanged);
	}
	
	
	/**
	 * Must run on the main thread, or a RuntimeException is thrown. The items are rebuilt first,
	 * and a call while the popup is already showing logs a stack trace and returns.
	 */
	public void open() {
		updateItems();
		if (myPopupWindow != null) {
			D.severeStackTrace("Popup menu is already open");
			return;
		}
		if (Thread.currentThread() != RsSystemContext.geti().mainThreadController.getThread()) {
			throw new RuntimeException("Not main thread");
		}
		LayoutInflater inflater = (LayoutInflater)myAppActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.overflow_menu_layout, null);
		myList = (ListView)v.findViewById(R.id.overflow_menu_list);
		MyListAdapter adapter = new MyListAdapter();
		myList.setAdapter(adapter);
		myList.setOnItemClickListener(onListItemClick);

		// The list is set to the widest measured row times 1.05, truncated to int; a widest row of
		// 300 px gives a list 315 px wide.
		int listMaxWidth = getWidestView(myAppActivity, adapter);
		float listGrowFactor = 1.05f;
        myList.getLayoutParams().width = (int)(listGrowFactor * listMaxWidth);

		myPopupWindow = new PopupWindow(myAppActivity);
		myPopupWindow.setContentView(v);
		// These fixed sizes are replaced by the WRAP_CONTENT layout mode set below, so the window
		// wraps the list.
		myPopupWindow.setWidth(500);
		myPopupWindow.setHeight(500);
		myPopupWindow.setFocusable(true);

        // Setting a background drawable lets outside touches and the back key close the focusable
        // popup on older platform versions.
        myPopupWindow.setBackgroundDrawable(myAppActivity.getResources().getDrawable(R.drawable.overflow_rect));

        myPopupWindow.setOutsideTouchable(true);
        RsUiUtil.setElevation(myPopupWindow, 8f);
        myPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside taps and the back key close the window without passing through dismissPopup(),
        // so routing them here clears myPopupWindow and lets open() show the menu again. When
        // dismissPopup() itself calls dismiss(), this re-entry still ends with the field null.
        myPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				dismissPopup();
			}
		});
		View parentView = myAppActivity.findViewById(R.id.main_content);
		// Both offsets are 8 dp scaled by the stage's dpiScale; a scale of 2.0 places the menu 16
		// px from the top and from the side edge.
		float stageDensity = myAppActivity.getApp().getView().getStage().getUiManager().dpiScale;
        int x = (int)(8f * stageDensity);
        int y = (int)(8f * stageDensity);
        myPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        int gravity = Gravity.TOP;
        // Right-to-left locales anchor the menu at the top left, all others at the top right.
        int horizontalGravity = RsLocale.rtl ? Gravity.LEFT : Gravity.RIGHT;
        gravity |= horizontalGravity;
        myPopupWindow.showAtLocation(parentView, gravity, x, y);
	}
	
	/**
	 * The order of the adds is the order of the rows. The wallpaper row needs Jelly Bean or later,
	 * a non-Amazon store, a current live wallpaper that is not this app's service, and an activity
	 * that can handle the picker intent. The rate row needs store linking allowed, a rate click
	 * that has not expired, and at least 30 launches.
	 */
	private void updateItems() {
		myItems = new ArrayList<Item>();
        myItems.add(new Item(ID_UPDATE_WEATHER, R.drawable.ic_refresh_grey600_24dp, RsLocale.get("Update Weather")));
        myItems.add(new Item(ID_LOCATION_PROPERTIES, R.drawable.ic_crosshairs_grey600_24dp, RsLocale.get("Location Properties")));

        // If the locale returns the key "Options" unchanged, the label becomes "Settings"; any
        // other returned string is kept as it is.
        String title = RsLocale.get("Options");
        if (title.equals("Options")) {
            title = "Settings";
        }
        myItems.add(new Item(ID_SETTINGS, R.drawable.ic_settings_grey600_24dp, title));

        myItems.add(new Item(ID_SHARE, R.drawable.ic_share_grey600_24dp,  RsLocale.get("Share")));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Version.STORE != HostModel.Store.AMAZON) {
            boolean isOurWallpaper = false;
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(myAppActivity);
            // If getInstance returns null, the wallpaper checks are skipped and no wallpaper row
            // is added.
            if (wallpaperManager != null) {
                WallpaperInfo wi = wallpaperManager.getWallpaperInfo();
                if (wi != null) {
                    // Compares only the service class name of the active live wallpaper; a null
                    // WallpaperInfo counts as not ours.
                    isOurWallpaper = "yo.wallpaper.Wallpaper".equals(wi.getServiceName());
                }
                ComponentName component = new ComponentName(myAppActivity.getPackageName(), "yo.wallpaper.Wallpaper");
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
                // The same intent is built in openWallpaperPickerJellyBean, so the row only
                // appears when that launch can resolve.
                boolean isPickerExists = RsAndroidUtil.isCallable(myAppActivity, intent);
                if (!isOurWallpaper && isPickerExists) {
                    myItems.add(new Item(ID_WALLPAPER_PICKER, R.drawable.ic_now_wallpaper_grey600_24dp, RsLocale.get("Set As Wallpaper")));
                }
            }
		}

        if (!HostModel.AVOID_STORE_LINKING && !OptionsGeneral.isRateClickedExpired()) {
            if (OptionsGeneral.getLaunchCount() >= 30) {
            title = RsLocale.get("Rate YoWindow");
            myItems.add(new Item(ID_RATE, R.drawable.ic_favorite_outline_grey600_24dp, title));
        }
        }


        myItems.add(new Item(ID_REPORT_ISSUE, R.drawable.ic_send_grey600_24dp, RsLocale.get("Report issue")));

        // The debug rows use icon -1, so getView leaves their ImageView as inflated.
        if (D.debug) {
            myItems.add(new Item(ID_TEST, -1, "Test"));
        }

        if (D.debug) {
            myItems.add(new Item(ID_MAP, -1, RsLocale.get("Show radar")));
        }

        if (D.debug) {
            myItems.add(new Item(ID_SKY_ERASER, -1, RsLocale.get("Sky Eraser")));
        }

    }


    /**
     * Opens the system live wallpaper picker preselected on this app's wallpaper component,
     * started for a result on the activity.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void openWallpaperPickerJellyBean() {
        ComponentName component = new ComponentName(myAppActivity.getPackageName(), "yo.wallpaper.Wallpaper");
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
        myAppActivity.startActivityForResult(intent, 7);
    }


	/**
	 * Opens the URL with ACTION_VIEW; if no app can handle it, a localized "Error" toast is shown
	 * instead of an exception escaping.
	 */
	private void visitUrl(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		i.setData(uri);
		try {
			myAppActivity.startActivity(i);
		}
		catch (ActivityNotFoundException ex) {
			Toast.makeText(myAppActivity, RsLocale.get("Error"), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * A second call finds the field null and does nothing.
	 */
	private void dismissPopup() {
		if (myPopupWindow != null) {
			myPopupWindow.dismiss();
			myPopupWindow = null;
		}
	}
	
	
	/**
	 * One menu row; the constructor leaves type as TYPE_LABEL.
	 */
	private static class Item {
		public int type = TYPE_LABEL;
		public int id;
		/**
		 * -1 means no icon; getView then skips setting a drawable.
		 */
		public int iconId = -1;
		public String title;
		
		
		public Item(int id, int iconId, String title) {
			this.id = id;
			this.iconId = iconId;
			this.title = title;
		}	
	}
	
	
	/**
	 * Reads the outer myItems live, so counts and rows always reflect the last updateItems() call.
	 */
	private class MyListAdapter extends BaseAdapter {
		private LayoutInflater myInflater;
		
		
		public MyListAdapter() {
			myInflater = (LayoutInflater)myAppActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		
		@Override
		public int getCount() {
			return myItems.size();
		}

		
		@Override
		public Object getItem(int position) {
			return myItems.get(position);
		}

			
		@Override
		public long getItemId(int position) {
			// The menu id becomes the row id passed to click listeners.
			return myItems.get(position).id;
		}
		
		
		@Override
		public int getItemViewType(int position) {
			return myItems.get(position).type;
		}
		
		
		@Override
		public int getViewTypeCount() {
			// Covers both TYPE_LABEL and TYPE_SEPARATOR.
			return 2;
		}
	
		/**
		 * A fresh row is inflated from the layout for its type only when convertView is null.
		 * Label rows then get their title and, when the icon id is not -1, their icon; separator
		 * rows are returned unchanged.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item = myItems.get(position);
			View v = convertView;
			TextView title;
			if (v == null) {
			    if (item.type == TYPE_LABEL) {
                    v = myInflater.inflate(R.layout.overflow_menu_list_item, parent, false);
                }
                else if (item.type == TYPE_SEPARATOR) {
                    v = myInflater.inflate(R.layout.overflow_menu_list_separator, parent, false);
                }
			}
			if (item.type == TYPE_LABEL) {
                title = (TextView)v.findViewById(R.id.title);
                ImageView icon = (ImageView)v.findViewById(R.id.icon);
                title.setText(item.title);
                if (item.iconId != -1) {
                    icon.setImageDrawable(myAppActivity.getResources().getDrawable(item.iconId));
                }
            }
			return v;
		}
	}

	/**
	 * Returns the largest natural width among the adapter's rows, or 0 for an empty adapter. Each
	 * row is built off-screen against a throwaway FrameLayout so inflation gets layout params, and
	 * the previous row is passed back in as convertView for reuse.
	 */
	public static int getWidestView(Context context, Adapter adapter) {
		int maxWidth = 0;
		View view = null;
		FrameLayout fakeParent = new FrameLayout(context);
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			view = adapter.getView(i, view, fakeParent);
			// Unspecified measure specs, the view takes its natural size
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int width = view.getMeasuredWidth();
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		
		return maxWidth;
	}
}
