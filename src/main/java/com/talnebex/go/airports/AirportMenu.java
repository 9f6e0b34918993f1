/*
 * Toolbar fragment for the airport screen. When its view is built it registers itself in
 * Root.currentfragment slot 0 and wires buttons that forward history, favorites, search, nearby
 * and maps actions to the AirportLayout expected in slot 1, each after checking that layout is
 * there. It also opens the binder dialog and, through the BindersInterface callbacks, adds the
 * current airport to a chosen binder or creates a new binder file. The search button shows the
 * retained airportText, which falls back to the saved previous airport.
 */
package com.talnebex.go.airports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.binders.BinderManager;
import com.talnebex.go.binders.BindersInterface;
import com.talnebex.go.binders.custom.Binder;
import com.talnebex.go.binders.custom.Item;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;

public class AirportMenu extends Fragment implements BindersInterface {

    private Root root;
    public Button button_airportSearch;
    /**
     * Kept across view rebuilds because the instance is retained; set only on the first view
     * creation.
     */
    public String airportText;

    public AirportMenu(Root root) {
        this.root = root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // Retaining the instance keeps root and airportText when the activity is recreated,
            // for example on rotation.
            setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment__airports_menu, container, false);
        // Other screens reach this menu through slot 0, e.g. the favorites tap updates the search
        // button text.
        Root.currentfragment[0] = this;

        //HISTORY
        ImageButton button_history = (ImageButton) view.findViewById(R.id.buttonHistory);
        button_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Root.isCorrectLayout guards the cast of slot 1 to AirportLayout here and in the
                // other delegating buttons.
                if (Root.isCorrectLayout(AirportLayout.class))
                    ((AirportLayout) Root.currentfragment[1]).showRecentAirports();
            }
        });

        //FAVORITES
        ImageButton button_favorites = (ImageButton) view.findViewById(R.id.buttonFavorites);
        button_favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Root.isCorrectLayout(AirportLayout.class))
                    ((AirportLayout) Root.currentfragment[1]).showFavoriteAirports();
            }
        });

        //SEARCH AIRPORT
        button_airportSearch = (Button) view.findViewById(R.id.buttonAirport);
        // This text is replaced below by airportText or by the preference with a "KTEB" fallback,
        // so the "" default shows only briefly.
        button_airportSearch.setText(root.getter.getString(Source.Pref.PREVIOUS_AIRPORT, ""));
        button_airportSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Root.isCorrectLayout(AirportLayout.class))
                    ((AirportLayout) Root.currentfragment[1]).showAirportSearch();
            }
        });

        // On the first build the saved previous airport is used, or "KTEB" if none was saved;
        // later builds reuse that value.
        if (airportText == null) {
            airportText = root.getter.getString(Source.Pref.PREVIOUS_AIRPORT, "KTEB");
            button_airportSearch.setText(airportText);

        } else
            button_airportSearch.setText(airportText);

        //SHOW NEARBY AIRPORTS
        ImageButton button_nearby = (ImageButton) view.findViewById(R.id.buttonNearby);
        button_nearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Root.isCorrectLayout(AirportLayout.class))
                    ((AirportLayout) Root.currentfragment[1]).showNearbyAirports();
            }
        });

        // SHOW CURRENT AIRPORT IN MAPS
        ImageButton buttonOpenInMaps = (ImageButton) view.findViewById(R.id.button_openInMaps);
        buttonOpenInMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here only the type in slot 1 is checked before the cast.
                if (Root.currentfragment[1] instanceof AirportLayout)
                    ((AirportLayout) Root.currentfragment[1]).openAirportInMaps();

            }
        });

        //ADD AIRPORT TO BINDER
        ((ImageButton) view.findViewById(R.id.buttonAddToBinder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BinderManager.getInstance().openBindersDialog(AirportMenu.this);
            }
        });

        Button button_windcalc = (Button) view.findViewById(R.id.windCalcBtn);
        button_windcalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until an airport is loaded. The flag records that the result
                // view was opened from the airport screen.
                if (AirportLayout.airport != null) {
                    root.displayAirportResultFor(AirportLayout.airport.id);

                    root.setter.putBoolean(Source.Pref.IS_PREVIOUS_VIEW_AIRPORT, true);
                    root.setter.commit();
                }
            }
        });
        return view;
    }

    /**
     * id is used as an index into the binder list; index 0 is refused with a toast saying an
     * airport cannot go into Documents.
     */
    @Override
    public void onItemClick(int id) {
        if (id != 0) {

            BinderManager instance = BinderManager.getInstance();
            Airport airport = AirportLayout.airport;
            if (airport == null)
                return;
            Binder binder = instance.getBinders().get(id);

            instance.addAirportToBinder(binder, airport);

            CTToast.showStatusMessage(root, airport.id + " added");

        } else
            CTToast.showStatusMessage(root, "Cannot add Airport to Documents");

    }

    /**
     * Long presses in the binder dialog are ignored on this screen.
     */
    @Override
    public void onItemLongClick(int position) {

    }

    /**
     * Creates the binders folder if needed and saves a new empty binder as title + "._b", e.g.
     * "Trip" becomes folder + "Trip._b".
     */
    @Override
    public void addBinder(String binderName) {
        UserDefined storage = new UserDefined(root);
        String folder = storage.binders;
        File f = new File(folder);
        if (!f.exists()) {
            f.mkdirs();
        }

        Binder b = new Binder(binderName, new ArrayList<Item>());
        File file = new File(folder + b.getTitle() + "._b");
        // Only after a successful write is the binder added to the manager and the dialog reopened
        // to show it; on failure nothing changes.
        if (Libs.writeObjFile(file, b)) {
            BinderManager.getInstance().getBinders().add(b);
            BinderManager.getInstance().openBindersDialog(AirportMenu.this);
        }
    }

}
