/*
 * Activity with a text field and a list. Every text change filters the shipped locations again,
 * keeping those whose name contains the typed text, with case ignored. A tap returns that
 * location's id and name to the caller. myFound and the adapter are filled together, so a list
 * position indexes the same location in both.
 */
package yo.host.ui.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import yo.app.R;
import yo.host.Host;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

/**
 * Lists the shipped locations whose name contains the typed text; a pick returns RESULT_OK with
 * the location's id and name.
 */
public class LocationSearchActivity extends Activity {
    public static final String EXTRA_LOCATION_ID = "locationId";
    public static final String EXTRA_LOCATION_NAME = "locationName";

    private final ArrayList<LocationInfo> myFound = new ArrayList<LocationInfo>();
    private ArrayAdapter<String> myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Host.geti().init(this);
        setContentView(R.layout.host_location_search);

        myAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.host_search_list);
        list.setAdapter(myAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid only because filter() clears and appends to myFound and the adapter in the
                // same steps.
                LocationInfo info = myFound.get(position);
                Intent result = new Intent();
                result.putExtra(EXTRA_LOCATION_ID, info.getId());
                result.putExtra(EXTRA_LOCATION_NAME, info.getName());
                setResult(RESULT_OK, result);
                finish();
            }
        });

        EditText text = (EditText) findViewById(R.id.host_search_text);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // An empty query is contained in every name, so the list opens with all locations in file
        // order.
        filter("");
    }

    private void filter(String text) {
        // Trimmed and lowercased. For example, "  Par " becomes "par", which matches "Paris"
        // because "paris" contains "par".
        String query = text.trim().toLowerCase();
        // Both lists are cleared before refilling so that rows and entries stay aligned.
        myFound.clear();
        myAdapter.clear();
        // getAll() returns a new list in load order, so the rows follow the asset file's order.
        for (LocationInfo info : LocationInfoCollection.geti().getAll()) {
            if (info.getName().toLowerCase().contains(query)) {
                myFound.add(info);
                myAdapter.add(info.getName());
            }
        }
    }
}
