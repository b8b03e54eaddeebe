/*
 * Drives the TV navigation panel: a search orb, a settings orb and a vertical list of locations,
 * with a floating menu of up, down and delete buttons that follows the focused row. Focus on a row
 * makes it the selected view, moves the menu beside it and, after a one-second pause, queues a
 * switch to that location on the app's GL thread. Focus on either orb clears the selection and
 * hides the menu. Reordering, adding or removing rows rewrites the LocationManager from the list,
 * whose first item is the home location. Transition callbacks freeze and thaw the list, and
 * entering records the location that beforeBackClose restores.
 */
package yo.tv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v17.leanback.widget.SearchOrbView;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

import rs.lib.D;
import rs.lib.util.RsUtil;

import yo.app.App;
import yo.app.R;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;

public class NavigationFragment extends Fragment{

    /**
     * Pause between a row becoming selected and the app switching to it, so moving focus quickly
     * across several rows switches only once.
     */
    private static final int LOCATION_CHANGE_DELAY_MS = 1000;
    private SearchOrbView mySearchOrbView;
    /**
     * Focusing the search orb clears the row selection, which cancels any pending location change
     * and fades the menu out.
     */
    private View.OnFocusChangeListener onSearchOrbViewFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                onLocationSelected(null);
                updateMenuPositionAndVisibility();
            }
        }
    };
    private VerticalGridView myLocationList;
    private SearchOrbView mySettingsButton;
    /**
     * Same handling as the search orb: clear the selection and hide the menu.
     */
    private View.OnFocusChangeListener onSettingsButtonFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                onLocationSelected(null);
                updateMenuPositionAndVisibility();
            }
        }
    };
    private NavigationContentLayout myContentLayout;
    private NavigationContentLayout.OnFocusSearchListener onNavigationFrameFocusSearch = new NavigationContentLayout.OnFocusSearchListener() {
        @Override
        public View onFocusSearch(View focused, int direction) {

            // Moving up from any location row jumps straight to the search orb; null in every
            // other case leaves the choice to NavigationContentLayout.
            if (focused.getParent() == myLocationList) {
                if (direction == View.FOCUS_UP) {
                    return mySearchOrbView;
                }
            }
            return null;
        }
    };
    private LocationMenuView myLocationMenu;
    private LocationListAdapter myLocationListAdapter;
    private View.OnClickListener onDeleteBetaClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            removeSelectedLocation();
        }
    };
    /**
     * Moves the selected row one place up. A row already at position 0, the home slot, stays put.
     */
    private View.OnClickListener onUpClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LocationListAdapter adapter = (LocationListAdapter) myLocationList.getAdapter();
            // The position is taken from the selected view's adapter position rather than from
            // mySelectedLocationIndex.
            int currentPosition = myLocationList.getChildAdapterPosition(mySelectedLocationView);

            if (currentPosition == 0) {
                // already the first - nop
                return;
            }

            int newPosition = currentPosition - 1;
            // The index follows the moved row so writeLocationsToModel below stores the right
            // selected id.
            mySelectedLocationIndex--;

            adapter.moveItem(currentPosition, newPosition);

            // Moving into position 0 makes this row the new home; focus is requested on the moved
            // view again.
            if (newPosition == 0) {
                mySelectedLocationView.requestFocus();
            }

            updateMenuButtonsVisibility(newPosition);
            writeLocationsToModel();
        }
    };
    /**
     * Moves the selected row one place down; the last row cannot move further.
     */
    private View.OnClickListener onDownClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LocationListAdapter adapter = (LocationListAdapter) myLocationList.getAdapter();
            int currentPosition = myLocationList.getChildAdapterPosition(mySelectedLocationView);

            if (currentPosition == adapter.getItemCount() - 1) {
                // already the lowest - nop
                return;
            }

            int newPosition = currentPosition + 1;
            // The buttons are set for the new position before the move, e.g. going from 2 to 3 in
            // a four-row list hides the down button because 3 is the last index.
            updateMenuButtonsVisibility(newPosition);

            mySelectedLocationIndex++;
            adapter.moveItem(currentPosition, newPosition);

            if (newPosition == adapter.getItemCount() - 1) {
                // moved to the last position, put the focus on the item
                mySelectedLocationView.requestFocus();
            }

            writeLocationsToModel();
        }
    };
    private View.OnClickListener onDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    /**
     * Adapter index of the selected row, starting at -1. writeLocationsToModel reads it, so
     * handlers that move or remove rows adjust it to stay on the selected item.
     */
    private int mySelectedLocationIndex = -1;
    /**
     * Resolved location id recorded when an entering transition ends; beforeBackClose restores it.
     */
    private String myEntranceLocationId;
    /**
     * True while the menu's fade-out runs, so a second hide does not restart it and a show knows
     * to drop its end action.
     */
    private boolean myIsDissolvingLocationMenu = false;
    /**
     * Menu move animations started in animateMove and not yet ended; while above zero, scroll
     * events leave the menu position alone.
     */
    private int myMoveAnimationRequestCount = 0;
    private View mySelectedLocationView;
    private RecyclerView.OnScrollListener myLocationListOnScrollListener;
    private boolean myIsEnabled;
    /**
     * One shared runnable: since onLocationSelected removes it before each post, at most one
     * delayed change is pending.
     */
    private DelayedLocationChangeRunnable myDelayedLocationChangeRunnable = new DelayedLocationChangeRunnable();
    private Handler myDelayHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.navigation_fragment, container, false);
        NavigationView navigationView = (NavigationView)v;
        // The root NavigationView gets a back reference to this fragment.
        navigationView.fragment = this;

        mySearchOrbView = (SearchOrbView) v.findViewById(R.id.search_orb_view);
        mySearchOrbView.setOrbColors(new SearchOrbView.Colors(0xFF2B6794));
        mySearchOrbView.setOnFocusChangeListener(onSearchOrbViewFocusChange);
        mySearchOrbView.setOnOrbClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {    {
                getRootFragment().openSearchActivity();
            }
            }
        });

        mySettingsButton = (SearchOrbView) v.findViewById(R.id.settings_button);
        mySettingsButton.setOrbIcon(v.getResources().getDrawable(R.drawable.ic_settings_white_24dp, null));
        mySettingsButton.setOrbColors(new SearchOrbView.Colors(0xFF2B6794));
        mySettingsButton.setOnFocusChangeListener(onSettingsButtonFocusChange);
        mySettingsButton.setOnOrbClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {    {
                getRootFragment().openSettingsActivity();
            }
            }
        });

        myContentLayout = (NavigationContentLayout) v.findViewById(R.id.navigation_frame_layout);
        myContentLayout.setOnFocusSearchListener(onNavigationFrameFocusSearch);

        myLocationList = (VerticalGridView) v.findViewById(R.id.location_list);
        myLocationListOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling repositions the menu beside the selected row, except while a move
                // animation is already carrying the menu.
                if (myMoveAnimationRequestCount == 0) {
                    updateMenuPositionAndVisibility();
                }
            }
        };

        myLocationList.addOnScrollListener(myLocationListOnScrollListener);

        myLocationList.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public void onAnimationStarted(RecyclerView.ViewHolder viewHolder) {

            }

            @Override
            public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {

            }

            @Override
            public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
                // When the selected row itself animates to a new slot, the menu animates to the
                // row's destination. toY is relative to the grid, so the grid's and its parent's Y
                // are added, then the menu is centred on the row, e.g. parent Y 0, grid Y 100, toY
                // 200, row height 80, menu height 120 gives 0+100+200+40-60 = 280.
                if (holder.itemView == mySelectedLocationView) {

                    final float locationListParentY = ((View) myLocationList.getParent()).getY();
                    final float viewGridY = myLocationList.getY();
                    float yOnScreen = locationListParentY + viewGridY + toY;
                    int menuY = (int) (yOnScreen + holder.itemView.getHeight() / 2 - myLocationMenu.getHeight() / 2);

                    myMoveAnimationRequestCount++;

                    final ViewPropertyAnimator animation = myLocationMenu.animate();
                    animation.translationY(menuY);
                    // The listener removes itself and lowers the request count when the move ends.
                    animation.setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            animation.setListener(null);
                            myMoveAnimationRequestCount--;
                        }
                    });
                }
                return super.animateMove(holder, fromX, fromY, toX, toY);
            }
        });

        myLocationMenu = (LocationMenuView) v.findViewById(R.id.navigation_location_menu);
        // Delete beta removes the selected row; up and down reorder it.
        myLocationMenu.deleteBetaButton.setOnClickListener(onDeleteBetaClick);
        myLocationMenu.upButton.setOnClickListener(onUpClick);
        myLocationMenu.downButton.setOnClickListener(onDownClick);
        myLocationMenu.deleteButton.setOnClickListener(onDeleteClick);

        setBackgroundColor(v, 0xFF17568B);

        // Fills the list from the LocationManager; the first call also creates and attaches the
        // adapter.
        updateLocationList();

        return navigationView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the scroll listener and drops any pending delayed location change so it
        // cannot run after the fragment is destroyed.
        myLocationList.removeOnScrollListener(myLocationListOnScrollListener);
        myDelayHandler.removeCallbacks(myDelayedLocationChangeRunnable);
        super.onDestroy();
    }

    /**
     * Stops child layout animation and scrolling before a transition; onTransitionEnd turns them
     * back on.
     */
    public void onTransitionPrepare(boolean isEntering) {
        myLocationList.setAnimateChildLayout(false);
        myLocationList.setScrollEnabled(false);
    }

    /**
     * For the transition the grid keeps its children, freezes layout and ignores focus search.
     */
    public void onTransitionStart() {
        myLocationList.setPruneChild(false);
        myLocationList.setLayoutFrozen(true);
        myLocationList.setFocusSearchDisabled(true);
    }

    /**
     * Reverses everything set in onTransitionPrepare and onTransitionStart.
     */
    public void onTransitionEnd(boolean isEntering) {
        myLocationList.setLayoutFrozen(false);
        myLocationList.setAnimateChildLayout(true);
        myLocationList.setPruneChild(true);
        myLocationList.setFocusSearchDisabled(false);
        myLocationList.setScrollEnabled(true);

        // Only an entering transition records the resolved selected id, which later lets
        // beforeBackClose undo changes made while browsing.
        if (isEntering) {
            LocationManager lm = Host.geti().getModel().getLocationManager();
            myEntranceLocationId = lm.resolveId(lm.getSelectedId());
        }
    }

    /**
     * Reverts to the location active on entering: cancels any pending delayed change and, if the
     * resolved selected id now differs, writes the entrance id back, applies it and queues a
     * landscape reload on the GL thread. Without a recorded entrance id nothing happens.
     */
    public void beforeBackClose() {
        if (myEntranceLocationId == null) {
            return;
        }
        myDelayHandler.removeCallbacks(myDelayedLocationChangeRunnable);

        LocationManager lm = Host.geti().getModel().getLocationManager();
        String currentLocationId = lm.resolveId(lm.getSelectedId());
        if (RsUtil.equal(currentLocationId, myEntranceLocationId)) {
            return;
        }
        lm.setSelectedId(myEntranceLocationId);
        lm.apply();
        Options.geti().invalidate();

        final App app = getRootFragment().getTvFragment().getApp();
        app.glThreadController.queueEvent(new Runnable() {
            @Override
            public void run() {
                app.atomicResolveSelectedLocationAndLandscape(false);
            }
        });
    }

    public void setEnabled(boolean isEnabled) {
        // A repeat of the current state does nothing; only the list's children are hidden or
        // shown, not the list itself.
        if (myIsEnabled == isEnabled) {
            return;
        }
        
        myIsEnabled = isEnabled;
        myLocationList.setChildrenVisibility(myIsEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Called by the adapter on each row focus change. A row gaining focus that is not already
     * selected becomes the selection and the menu follows it; losing focus is ignored, so the
     * selection stays until another row or an orb takes focus.
     */
    public void onLocationFocusChange(View locationView, boolean hasFocus) {
        if (hasFocus && mySelectedLocationView != locationView) {
            onLocationSelected(locationView);
            updateMenuPositionAndVisibility();
        }
    }

    /**
     * Y that centres the menu on the row: the top of the row's visible rect in global coordinates
     * plus half the row height minus half the menu height, e.g. top 300, row 80, menu 120 gives
     * 300+40-60 = 280.
     */
    private int findMenuYForLocationView(View locationView) {
        Rect bounds = new Rect();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = locationView.getWidth();
        bounds.bottom = locationView.getHeight();

        locationView.getGlobalVisibleRect(bounds);

        return bounds.top + locationView.getHeight() / 2 - myLocationMenu.getHeight() / 2;
    }

    private void updateMenuPositionAndVisibility() {
        // The menu is shown only for a selected row that is not the home row at position 0.
        boolean show = mySelectedLocationView != null;

        int selectedPosition = 0;
        if (show) {
            selectedPosition = myLocationList.getChildAdapterPosition(mySelectedLocationView);
            show &= selectedPosition != 0;
        }

        // position

        if (show) {
            int menuY = findMenuYForLocationView(mySelectedLocationView);

            // A menu that is not visible is placed at once; a visible one glides to the new Y.
            if (myLocationMenu.getVisibility() != View.VISIBLE) {
                myLocationMenu.setY(menuY);
            } else {
                myLocationMenu.animate().translationY(menuY);
            }
        }

        // visibility

        if (!show) {
            /* hide */
            if (!myIsDissolvingLocationMenu) {

                // Cancels any running animation and fades to transparent; only when the fade ends
                // is the menu set GONE and the flag cleared.
                final ViewPropertyAnimator animation = myLocationMenu.animate();
                animation.cancel();
                animation.alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animation.setListener(null);
                        myLocationMenu.setVisibility(View.GONE);
                        myIsDissolvingLocationMenu = false;
                    }
                });
                myIsDissolvingLocationMenu = true;
            }
        } else {
            /* show */
            if (myIsDissolvingLocationMenu) {

                // Showing during a fade-out detaches its end listener so the menu is not set GONE
                // after it has come back.
                myLocationMenu.animate().setListener(null);
                myIsDissolvingLocationMenu = false;
            }

            // Fades to full alpha from whatever alpha the menu currently has.
            myLocationMenu.setVisibility(View.VISIBLE);
            myLocationMenu.animate().alpha(1);
        }
    }

    private void updateMenuButtonsVisibility(int position) {
        // Position 0 hides all three buttons and the last position hides only down, e.g. in four
        // rows position 3 keeps up and delete beta. The delete button is not touched here.
        myLocationMenu.upButton.setHidden(position == 0);
        myLocationMenu.deleteBetaButton.setHidden(position == 0);
        myLocationMenu.downButton.setHidden(position == 0 || position == myLocationList.getAdapter().getItemCount() - 1);
    }

    public View getSelectedLocationView() {
        return mySelectedLocationView;
    }

    /**
     * Appends the location unless its id is already listed, in which case the existing row is
     * reused and the name is not applied. Either way that row becomes the selected index, the
     * model is rewritten and the grid selects and focuses it.
     */
    public void addLocation(String locationId, String locationName) {
        LocationListAdapter adapter = (LocationListAdapter) myLocationList.getAdapter();
        int position = adapter.findIndexForLocationId(locationId);

        if (position == -1) {
            // The name goes on the shared LocationInfo, since items only store the id; the
            // collection needs an entry for this id.
            LocationInfoCollection.geti().get(locationId).setName(locationName);

            LocationListAdapter.Item item = new LocationListAdapter.Item(locationId);
            position = adapter.getItemCount();
            adapter.addItem(item, position);
        }
        mySelectedLocationIndex = position;
        writeLocationsToModel();
        myLocationList.setSelectedPosition(position);
        myLocationList.requestFocus();
    }

    /**
     * Removes the focused row, moving the selection to a neighbour first so writeLocationsToModel
     * still has a valid index.
     */
    private void removeSelectedLocation() {
        LocationListAdapter adapter = (LocationListAdapter) myLocationList.getAdapter();

        if (adapter.getItemCount() == 1) {
            // cannot remove the only item
            return;
        }

        int positionToRemove = myLocationList.getChildAdapterPosition(mySelectedLocationView);

        // On the last row the row above is selected, its index unchanged, and the menu glides to
        // it. Otherwise the row below is selected and its index drops by one after removal, e.g.
        // removing 2 of 5 selects 3, which becomes 2.
        if (positionToRemove == adapter.getItemCount() - 1) {
            View nextSelect = myLocationList.getLayoutManager().findViewByPosition(positionToRemove - 1);
            int menuY = findMenuYForLocationView(nextSelect);
            myLocationMenu.animate().translationY(menuY);
            onLocationSelected(nextSelect);
        } else {
            View nextSelect = myLocationList.getLayoutManager().findViewByPosition(positionToRemove + 1);
            onLocationSelected(nextSelect);
            // the next item shifts up once the selected one is removed
            mySelectedLocationIndex--;
        }
        adapter.removeItem(positionToRemove);
        writeLocationsToModel();
    }

    /**
     * True when the settings orb has focus, when the menu is not visible and the selected index is
     * 0 (the home row), or when the menu is visible and one of its four buttons has focus.
     */
    public boolean canMoveFocusRight() {
        return mySettingsButton.isFocused()
                || (myLocationMenu.getVisibility() != View.VISIBLE && mySelectedLocationIndex == 0)
                || (myLocationMenu.getVisibility() == View.VISIBLE
                    &&
                        (myLocationMenu.downButton.isFocused()
                        || myLocationMenu.upButton.isFocused()
                        || myLocationMenu.deleteBetaButton.isFocused()
                        || myLocationMenu.deleteButton.isFocused()))
                ;
    }

    private void updateLocationList() {
        // The first call builds the adapter over a new list; later calls refill the adapter's own
        // list in place and report a full data change.
        if (myLocationListAdapter == null) {
            ArrayList<LocationListAdapter.Item> list = new ArrayList<LocationListAdapter.Item>();
            updateLocations(list);
            myLocationListAdapter = new LocationListAdapter(this, list);
            myLocationList.setAdapter(myLocationListAdapter);
        } else {
            updateLocations(myLocationListAdapter.getList());
            myLocationListAdapter.notifyDataSetChanged();
        }
    }

    private void onLocationSelected(View locationView) {
        // Swaps the selected state from the old row's label to the new one, records the new row's
        // adapter position as the selected index and updates the menu buttons. Any pending switch
        // is cancelled first, so only the row held for the full delay is applied.
        if (mySelectedLocationView == locationView) {
            return;
        }

        myDelayHandler.removeCallbacks(myDelayedLocationChangeRunnable);

        if (mySelectedLocationView != null) {
            ((LocationNavigationTextView) mySelectedLocationView.findViewById(R.id.location_label)).setSelected(false);
        }
        mySelectedLocationView = locationView;

        int position = myLocationList.getChildAdapterPosition(locationView);
        mySelectedLocationIndex = position;
        updateMenuButtonsVisibility(position);

        if (locationView != null) {
            ((LocationNavigationTextView) locationView.findViewById(R.id.location_label)).setSelected(true);

            LocationListAdapter.Item locationItem = null;
            // getChildAdapterPosition gives -1 when the view has no adapter position; no switch is
            // scheduled then.
            if (position != -1) {
                locationItem = myLocationListAdapter.getItem(position);
            }

            if (locationItem != null) {
                myDelayedLocationChangeRunnable.itemId = locationItem.locationId;
                myDelayHandler.postDelayed(myDelayedLocationChangeRunnable, LOCATION_CHANGE_DELAY_MS);
            }
        }
    }

    public void onLocationClicked(LocationListAdapter.Item item) {
        // A click only logs the name and closes the navigation panel.
        D.p("location selected, name=" + item.getName());
        getRootFragment().closeNavigation();
    }

    /**
     * Rebuilds the list with the home id first, if set, then the manager's other ids in order,
     * skipping the home id if it appears there too, e.g. home B with ids [A,B,C] gives [B,A,C].
     */
    private void updateLocations(List<LocationListAdapter.Item> list) {
        LocationManager lm = Host.geti().getModel().getLocationManager();
        String homeId = lm.getHomeId();
        ArrayList<String> locationIds = lm.getIds();
        list.clear();

        if (homeId != null) {
            list.add(new LocationListAdapter.Item(homeId));
        }

        for (String locationId : locationIds) {

            if (RsUtil.equal(locationId, homeId)) {
                continue;
            }
            list.add(new LocationListAdapter.Item(locationId));
        }
    }

    /**
     * Inverse of updateLocations: the first row becomes home, rows after it are added in order,
     * then the selected id is set from mySelectedLocationIndex, which must be a valid index into a
     * non-empty list. E.g. [B,A,C] with index 2 stores ids A,C, home B, selected C.
     */
    private void writeLocationsToModel() {
        LocationManager lm = Host.geti().getModel().getLocationManager();
        String selectedId = myLocationListAdapter.getItem(mySelectedLocationIndex).locationId;

        List<LocationListAdapter.Item> list = myLocationListAdapter.getList();
        String homeId = list.get(0).locationId;

        lm.clear();

        int count = list.size();
        for (int i = 1; i < count; i++) {
            lm.add(list.get(i).locationId);
        }

        lm.setHomeId(homeId);
        lm.setSelectedId(selectedId);
        lm.apply();
        Options.geti().invalidate();
    }

    public TvRootFragment getRootFragment() {
        // Looks the root fragment up by id on each call, so the fragment must be attached to an
        // activity.
        return (TvRootFragment) getActivity().getFragmentManager().findFragmentById(R.id.tv_root_fragment);
    }

    void setBackgroundColor(View v, int color) {
        myLocationList.setBackgroundColor(color);
    }


    public VerticalGridView getLocationList() {
        return myLocationList;
    }

    /**
     * Runs on the main thread after the delay and hands the switch to the GL thread. itemId is
     * copied to a final local first so a later selection rewriting the field cannot change the
     * queued event. There the selected id is set and applied only if it differs from the resolved
     * current one, and the landscape is resolved in either case.
     */
    private class DelayedLocationChangeRunnable implements Runnable {
        public String itemId;
        @Override
        public void run() {
            final App app = getRootFragment().getTvFragment().getApp();
            final String glItemId = itemId;
            app.glThreadController.queueEvent(new Runnable() {
                @Override
                public void run() {
                    LocationManager lm = Host.geti().getModel().getLocationManager();
                    String currentLocationId = lm.resolveId(lm.getSelectedId());
                    if (!RsUtil.equal(glItemId, currentLocationId)) {
                        lm.setSelectedId(glItemId);
                        lm.apply();
                        Options.geti().invalidate();
                    }
                    app.atomicResolveSelectedLocationAndLandscape(false);
                }
            });
        }
    }
}
