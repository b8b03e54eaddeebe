/*
 * Feeds a RecyclerView with location rows, each a text label showing the name looked up for a
 * stored location id. The hosting NavigationFragment receives every row's focus changes and
 * clicks. The adapter holds the backing list, which getList hands out by reference, and its own
 * add, remove and move methods change that list and then notify the view of the matching insert,
 * removal or move.
 */
package yo.tv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import rs.lib.util.RsUtil;

import yo.app.R;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.ViewHolder> {
    private final NavigationFragment myHost;
    private List<Item> myList;
    private View.OnFocusChangeListener myChainedFocusChangeListener;
    /**
     * Installed on every inflated row: it tells the host about the focus change first, then
     * forwards the event to whatever listener the row view had before this one replaced it.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            myHost.onLocationFocusChange(v, hasFocus);
            if (myChainedFocusChangeListener != null) {
                myChainedFocusChangeListener.onFocusChange(v, hasFocus);
            }
        }
    };

    public LocationListAdapter(NavigationFragment host, List<Item> list) {
        myHost = host;
        myList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.navigation_location_item, parent, false);
        // Keeps the listener the inflated view already carried, so it still runs after
        // onFocusChangeListener takes its place.
        myChainedFocusChangeListener = v.getOnFocusChangeListener();
        v.setOnFocusChangeListener(onFocusChangeListener);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The item is captured as final so the click reports the item bound now; each rebind of a
        // recycled holder sets a fresh click listener.
        final Item item = myList.get(position);

        holder.textView.setText(item.toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myHost.onLocationClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    public void addItem(Item item, int index) {
        myList.add(index, item);
        notifyItemInserted(index);
    }

    public void removeItem(int index) {
        myList.remove(index);
        notifyItemRemoved(index);
    }

    /* Moves an item from a start index to an end position */
    public void moveItem(int start, int end) {
        // The same index needs no change. Otherwise the item is removed and re-inserted at end,
        // which is read as an index into the shortened list, e.g. moving 1 to 3 in [a,b,c,d] gives
        // [a,c,d] and then [a,c,d,b].
        if (end == start) {
            return;
        }
        final Item item = myList.get(start);
        myList.remove(start);
        myList.add(end, item);
        notifyItemMoved(start, end);
    }

    public List<Item> getList() {
        return myList;
    }

    public Item getItem(int position) {
        return myList.get(position);
    }

    /**
     * Linear scan comparing ids with RsUtil.equal; returns the first matching index, or -1 when no
     * item has that id.
     */
    public int findIndexForLocationId(String locationId) {
        int count = myList.size();
        for (int i = 0; i < count; i++) {
            if (RsUtil.equal(myList.get(i).locationId, locationId)) {
                return i;
            }
        }

        return -1;
    }

    public static class Item {
        public String locationId;

        public Item(String id) {
            locationId = id;
        }

        /**
         * The item keeps only the id; the LocationInfo, and so the name shown by toString, is
         * looked up in the shared LocationInfoCollection on each call.
         */
        public LocationInfo getLocationInfo(){
            return LocationInfoCollection.geti().get(locationId);
        }

        public String getName(){
            return getLocationInfo().getName();
        }

        public String toString() {
            return getName();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.location_label);
        }
    }
}
