/*
 * Holds the settings of a search grid and moves them between three forms: a colon-separated string
 * led by "sargrid", the on-screen form, and typed fields read directly by other code. The private
 * *Field strings keep the raw text last shown in or read from the form, so setupForm can refill
 * the form with what was typed before, while populate reads the form back into both the strings
 * and the typed fields. populate stops at the first missing or unparsable input and leaves a
 * message in error, which stays null only when every check passes. encode writes the typed fields
 * out as a string, and decode reads such a string back into them.
 */
package com.talnebex.go.routes;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.talnebex.go.R;
import com.talnebex.go.Static;

import java.util.ArrayList;

class FormFields {

    public String waypoint;
    public double bearing;
    public SRGrid.Turn turn;
    public double legLength;
    public double spaceLength;
    SRGrid.Pattern pattern;
    public double bufferSize;
    public SRGrid.Direction direction;
    /**
     * These strings seed the EditTexts in setupForm and are overwritten by populate; the initial
     * values are the defaults the form first shows.
     */
    private String waypointField = "";
    private String bearingField = "0";
    private String legLengthField = "5";
    private String spaceLengthField = ".5";
    private String legCountField = "10";
    public String route;
    private String passesField = "2";
    private String bufferSizeField = ".2";
    public SRGrid.Direction entryPoint;
    /**
     * Null after a fully successful populate; otherwise it holds the message of the first check
     * that failed.
     */
    public String error;
    public int legCount;
    public int passes;
    public boolean replace;


    /**
     * Only the pattern, turn and replace flag get values here; entryPoint, direction and route
     * stay null until decode, populate or setupForm sets them.
     */
    FormFields(){
        pattern = SRGrid.Pattern.Parallel;
        turn = SRGrid.Turn.Left;
        replace = false;
    }

    /**
     * Field order depends on the pattern, and decode reads the same positions back. For example, a
     * parallel grid with waypoint ABC, bearing 0.0, leg length 5.0, space 0.5 and 10 legs gives
     * sargrid:<pattern>:ABC:0.0:<turn>:5.0:0.5:10. Enum values are written with their string form
     * and read back with valueOf, so the two must match.
     */
    public String encode(){
        StringBuilder encodedString = new StringBuilder();
        encodedString.append("sargrid");
        encodedString.append(":").append(pattern);
        if(pattern == SRGrid.Pattern.Route){
            // Spaces become underscores here, and decode turns underscores back into spaces.
            encodedString.append(":").append(route.replace(" ", "_"));
            encodedString.append(":").append(spaceLength);
            encodedString.append(":").append(passes);
        }else if(pattern == SRGrid.Pattern.GridAligned){
            encodedString.append(":").append(waypoint);
            encodedString.append(":").append(entryPoint);
            encodedString.append(":").append(direction);
            encodedString.append(":").append(spaceLength);
            encodedString.append(":").append(bufferSize);
        }else {
            encodedString.append(":").append(waypoint);
            encodedString.append(":").append(bearing);
            encodedString.append(":").append(turn);

            // ExpandingSquare has no leg length, so a 0 placeholder keeps the later values at the
            // same positions.
            if (pattern != SRGrid.Pattern.ExpandingSquare) {
                encodedString.append(":").append(legLength);
            }else{
                encodedString.append(":").append(0);
            }

            // Sector writes two 0 placeholders, so every non-route, non-aligned string has exactly
            // eight items.
            if (pattern != SRGrid.Pattern.Sector) {
                encodedString.append(":").append(spaceLength);
                encodedString.append(":").append(legCount);
            }else {
                encodedString.append(":").append(0);
                encodedString.append(":").append(0);
            }
        }
        return encodedString.toString();
    }

    /**
     * Positions in the pattern spinner and in the R.array.SRPatterns entries; setupForm and
     * populate both assume this order.
     */
    private static final int PARALLEL_INDEX = 0;
    private static final int SECTOR_INDEX = 1;
    private static final int EXPANDING_INDEX = 2;
    private static final int CREEPING_INDEX = 3;
    private static final int ROUTE_INDEX = 4;
    private static final int GRIDALIGNED_INDEX = 5;

    /**
     * Item 0 is not checked. The pattern is set before the length checks, so a string that is too
     * short for its pattern changes only the pattern. An unknown pattern or direction name makes
     * valueOf throw IllegalArgumentException, which is not caught here, while an unknown turn
     * falls back to Right.
     */
    public void decode(String encodedString){
        String[] items = encodedString.split(":");
        if (items.length < 2) return;

        pattern = SRGrid.Pattern.valueOf(items[1]);
        if(pattern == SRGrid.Pattern.Route){
            if (items.length < 5) return;
            route = items[2].replace("_", " ");
            spaceLength = Static.parseDouble(items[3]);
            // Uses the local parseInt, so a bad passes value becomes 0 instead of failing.
            passes = parseInt(items[4]);
        }else if(pattern == SRGrid.Pattern.GridAligned){
            if (items.length < 7) return;
            waypoint = items[2];
            entryPoint = SRGrid.Direction.valueOf(items[3]);
            direction = SRGrid.Direction.valueOf(items[4]);
            spaceLength = Static.parseDouble(items[5]);
            bufferSize = Static.parseDouble(items[6]);
        }else {
            // Eight items are required even for Sector and ExpandingSquare, because encode always
            // writes their placeholders.
            if (items.length < 8) return;

            waypoint = items[2];
            bearing = Static.parseDouble(items[3]);

            try {
                turn = SRGrid.Turn.valueOf(items[4]);
            } catch (IllegalArgumentException e) {
                turn = SRGrid.Turn.Right;
            }

            // The placeholder at item 5 is ignored for ExpandingSquare, and items 6 and 7 for
            // Sector, so those fields keep their earlier values.
            if (pattern != SRGrid.Pattern.ExpandingSquare) {
                legLength = Static.parseDouble(items[5]);
            }

            if (pattern != SRGrid.Pattern.Sector) {
                spaceLength = Static.parseDouble(items[6]);
                legCount = parseInt(items[7]);

            }
        }
    }

    /**
     * Returns 0 for any text Integer.parseInt rejects, including null, blanks, "10.0" and values
     * beyond int range; for example "12" gives 12 and "abc" gives 0.
     */
    private int parseInt(String val){
        int intVal = 0;

        try{
            intVal = Integer.parseInt(val);
        }catch(NumberFormatException e){}
        return intVal;
    }


    /**
     * Fills the form from the stored strings and typed fields, then attaches listeners that show
     * only the inputs the chosen pattern needs. Typed text that starts with "sargrid" is treated
     * as an encoded grid and does not change the waypoint or route. For "KJFK V16 ABC",
     * lastIndexOf gives 8, substring(8).trim() gives "ABC" as the waypoint, and the whole text
     * becomes the route; a single word has no space, so the index becomes 0 and the whole word is
     * used.
     */
    public void setupForm(final View view, EditText editText){
        String editTextValue = editText.getText().toString().trim();

        // the last word of a typed route becomes the default waypoint
        if(editTextValue.length() > 0 && !editTextValue.startsWith("sargrid")){
            int startindex = editTextValue.lastIndexOf(' ');
            if(startindex == -1) startindex = 0;

            waypointField = editTextValue.substring(startindex).trim();
            route = editTextValue;
        }

        ((EditText) view.findViewById(R.id.waypoint)).setText(waypointField);
        ((EditText) view.findViewById(R.id.bearing)).setText(bearingField);
        ((EditText) view.findViewById(R.id.legLength)).setText(legLengthField);
        ((EditText) view.findViewById(R.id.spaceLength)).setText(spaceLengthField);
        ((EditText) view.findViewById(R.id.legCount)).setText(legCountField);
        ((EditText) view.findViewById(R.id.route)).setText(route);
        ((EditText) view.findViewById(R.id.passes)).setText(passesField);
        ((EditText) view.findViewById(R.id.bufferSize)).setText(bufferSizeField);

        // The radio group shows the current turn; any value other than Left checks the right
        // button.
        RadioGroup turnField = (RadioGroup) view.findViewById(R.id.turn);
        if(turn == SRGrid.Turn.Left){
            turnField.check(R.id.left);
        }else{
            turnField.check(R.id.right);
        }

        // The spinner is set from the pattern enum through the index constants; a pattern not
        // listed leaves the spinner's current selection.
        Spinner spinner = (Spinner) view.findViewById(R.id.pattern);
        if(pattern == SRGrid.Pattern.Parallel){
            spinner.setSelection(PARALLEL_INDEX);
        }else if(pattern == SRGrid.Pattern.Sector){
            spinner.setSelection(SECTOR_INDEX);
        }else if(pattern == SRGrid.Pattern.ExpandingSquare){
            spinner.setSelection(EXPANDING_INDEX);
        }else if(pattern == SRGrid.Pattern.CreepingLine){
            spinner.setSelection(CREEPING_INDEX);
        }else if(pattern == SRGrid.Pattern.Route){
            spinner.setSelection(ROUTE_INDEX);
        }else if(pattern == SRGrid.Pattern.GridAligned){
            spinner.setSelection(GRIDALIGNED_INDEX);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // If any of these views is missing from the layout, no visibility is changed.
                if(view.findViewById(R.id.legLength) == null ||
                        view.findViewById(R.id.spaceLength) == null ||
                        view.findViewById(R.id.legCount) == null ||
                        view.findViewById(R.id.route) == null ||
                        view.findViewById(R.id.passes) == null ||
                        view.findViewById(R.id.legLengthText) == null ||
                        view.findViewById(R.id.spaceLengthText) == null ||
                        view.findViewById(R.id.legCountText) == null ||
                        view.findViewById(R.id.routeText) == null ||
                        view.findViewById(R.id.passesText) == null) return;

                // Every selection starts from the same base: all pattern-specific inputs hidden,
                // and bearing, waypoint and turn shown. The branches below then change only what
                // differs, so switching patterns never leaves the previous pattern's inputs
                // showing.
                view.findViewById(R.id.legLength).setVisibility(View.GONE);
                view.findViewById(R.id.legLengthText).setVisibility(View.GONE);
                view.findViewById(R.id.spaceLength).setVisibility(View.GONE);
                view.findViewById(R.id.spaceLengthText).setVisibility(View.GONE);
                view.findViewById(R.id.legCount).setVisibility(View.GONE);
                view.findViewById(R.id.legCountText).setVisibility(View.GONE);
                view.findViewById(R.id.route).setVisibility(View.GONE);
                view.findViewById(R.id.routeText).setVisibility(View.GONE);
                view.findViewById(R.id.passes).setVisibility(View.GONE);
                view.findViewById(R.id.passesText).setVisibility(View.GONE);
                view.findViewById(R.id.entryPoint).setVisibility(View.GONE);
                view.findViewById(R.id.entryPointText).setVisibility(View.GONE);
                view.findViewById(R.id.direction).setVisibility(View.GONE);
                view.findViewById(R.id.directionText).setVisibility(View.GONE);
                view.findViewById(R.id.bufferSize).setVisibility(View.GONE);
                view.findViewById(R.id.bufferSizeText).setVisibility(View.GONE);
                view.findViewById(R.id.bearing).setVisibility(View.VISIBLE);
                view.findViewById(R.id.bearingText).setVisibility(View.VISIBLE);
                view.findViewById(R.id.waypoint).setVisibility(View.VISIBLE);
                view.findViewById(R.id.waypointText).setVisibility(View.VISIBLE);
                view.findViewById(R.id.turn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.turnText).setVisibility(View.VISIBLE);


                // Parallel and CreepingLine show leg length, space and leg count, Sector shows
                // only leg length, and ExpandingSquare shows space and leg count. These match the
                // fields populate requires for each pattern.
                if(position == PARALLEL_INDEX || position == CREEPING_INDEX) {
                    view.findViewById(R.id.legLength).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.legLengthText).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.spaceLength).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.spaceLengthText).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.legCount).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.legCountText).setVisibility(View.VISIBLE);
                }else if(position == SECTOR_INDEX){
                    view.findViewById(R.id.legLength).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.legLengthText).setVisibility(View.VISIBLE);
                }else if(position == EXPANDING_INDEX){
                    view.findViewById(R.id.spaceLength).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.spaceLengthText).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.legCount).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.legCountText).setVisibility(View.VISIBLE);
                }else if(position == ROUTE_INDEX){
                    view.findViewById(R.id.spaceLength).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.spaceLengthText).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.route).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.routeText).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.passes).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.passesText).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.bearing).setVisibility(View.GONE);
                    view.findViewById(R.id.bearingText).setVisibility(View.GONE);
                    view.findViewById(R.id.waypoint).setVisibility(View.GONE);
                    view.findViewById(R.id.waypointText).setVisibility(View.GONE);
                    view.findViewById(R.id.turn).setVisibility(View.GONE);
                    view.findViewById(R.id.turnText).setVisibility(View.GONE);
                }else if(position == GRIDALIGNED_INDEX){
                    view.findViewById(R.id.spaceLength).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.spaceLengthText).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.entryPoint).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.entryPointText).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.direction).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.directionText).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.bufferSize).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.bufferSizeText).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.bearing).setVisibility(View.GONE);
                    view.findViewById(R.id.bearingText).setVisibility(View.GONE);

                    view.findViewById(R.id.turn).setVisibility(View.GONE);
                    view.findViewById(R.id.turnText).setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A null entryPoint matches no branch and leaves the spinner at its current item.
        Spinner entryPointSpinner = (Spinner) view.findViewById(R.id.entryPoint);
        if(entryPoint == SRGrid.Direction.NorthWest){
            entryPointSpinner.setSelection(NW_INDEX);
        }else if(entryPoint == SRGrid.Direction.SouthWest){
            entryPointSpinner.setSelection(SW_INDEX);
        }else if(entryPoint == SRGrid.Direction.NorthEast){
            entryPointSpinner.setSelection(NE_INDEX);
        }else if(entryPoint == SRGrid.Direction.SouthEast){
            entryPointSpinner.setSelection(SE_INDEX);
        }

        // The adapter starts empty; the entry listener below fills it each time an entry corner is
        // chosen.
        final ArrayAdapter directionAdapter = new ArrayAdapter<String>(Static.root, android.R.layout.simple_spinner_item, new ArrayList());
        final Spinner directionSpinner = (Spinner) view.findViewById(R.id.direction);
        directionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Indexed with the N_INDEX, S_INDEX, E_INDEX and W_INDEX constants, so the array order is
        // assumed to be N, S, E, W.
        final String[] directions = Static.root.getResources().getStringArray(R.array.SRDirections);

        entryPointSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // only the two directions leading away from the entry corner are offered
                directionAdapter.clear();
                // Item 0 is always the north or south choice and item 1 the east or west choice.
                // For example, NW offers S then E, and SE offers N then W, which lets the
                // selection below work with just 0 and 1.
                if (position == NW_INDEX){
                    directionAdapter.add(directions[S_INDEX]);
                    directionAdapter.add(directions[E_INDEX]);
                }else if (position == SW_INDEX){
                    directionAdapter.add(directions[N_INDEX]);
                    directionAdapter.add(directions[E_INDEX]);
                }else if (position == NE_INDEX){
                    directionAdapter.add(directions[S_INDEX]);
                    directionAdapter.add(directions[W_INDEX]);
                }else if (position == SE_INDEX){
                    directionAdapter.add(directions[N_INDEX]);
                    directionAdapter.add(directions[W_INDEX]);
                }
                directionAdapter.notifyDataSetChanged();

                // Restores the saved direction by axis, so a stored North becomes item 0 even if
                // this corner offers South there.
                if(direction == SRGrid.Direction.North || direction == SRGrid.Direction.South){
                    directionSpinner.setSelection(0);
                }else if(direction == SRGrid.Direction.East || direction == SRGrid.Direction.West){
                    directionSpinner.setSelection(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The adapter is attached after the entry listener is registered, and the same axis
        // mapping is used to preselect the saved direction.
        directionSpinner.setAdapter(directionAdapter);

        if(direction == SRGrid.Direction.North || direction == SRGrid.Direction.South){
            directionSpinner.setSelection(0);
        }else if(direction == SRGrid.Direction.East || direction == SRGrid.Direction.West){
            directionSpinner.setSelection(1);
        }



    }

    /**
     * The entry and direction constants share values because they index two arrays:
     * R.array.SREntries in the order NW, SW, NE, SE and R.array.SRDirections in the order N, S, E,
     * W.
     */
    private static final int NW_INDEX = 0;
    private static final int N_INDEX = 0;
    private static final int SW_INDEX = 1;
    private static final int S_INDEX = 1;
    private static final int NE_INDEX = 2;
    private static final int E_INDEX = 2;
    private static final int SE_INDEX = 3;
    private static final int W_INDEX = 3;

    /**
     * Every text input is saved into its *Field string before any check runs, so the next
     * setupForm shows what the user typed even if validation fails. The waypoint and turn are set
     * for every pattern.
     */
    public void populate(View view){
        error = null;

        waypointField = ((EditText) view.findViewById(R.id.waypoint)).getText().toString();
        bearingField = ((EditText) view.findViewById(R.id.bearing)).getText().toString();
        legLengthField = ((EditText) view.findViewById(R.id.legLength)).getText().toString();
        spaceLengthField = ((EditText) view.findViewById(R.id.spaceLength)).getText().toString();
        legCountField = ((EditText) view.findViewById(R.id.legCount)).getText().toString();
        String routeField = ((EditText) view.findViewById(R.id.route)).getText().toString();
        passesField = ((EditText) view.findViewById(R.id.passes)).getText().toString();
        bufferSizeField = ((EditText) view.findViewById(R.id.bufferSize)).getText().toString();

        waypoint = waypointField;

        if(((RadioGroup)view.findViewById(R.id.turn)).getCheckedRadioButtonId() == R.id.left){
            turn = SRGrid.Turn.Left;
        }else{
            turn = SRGrid.Turn.Right;
        }

        Spinner patternSpinner = (Spinner) view.findViewById(R.id.pattern);
        String[] patterns = Static.root.getResources().getStringArray(R.array.SRPatterns);
        // The pattern is found by comparing the spinner's display text with R.array.SRPatterns. In
        // each branch, fields set to null are skipped by the parsing steps below, and fields left
        // non-null are parsed and checked.
        String selectedPattern = patternSpinner.getSelectedItem().toString();
        // fields set to null are not used by the selected pattern and are skipped below
        if(selectedPattern.equals(patterns[PARALLEL_INDEX])){
            pattern = SRGrid.Pattern.Parallel;
            // Only empty text is rejected here; unparsable numbers are caught by the parsing steps
            // below.
            if(legLengthField.length() == 0 || spaceLengthField.length() == 0 || legCountField.length() == 0){
                error = "Missing required parameters";
                return;
            }
            passesField = null;
        }else if(selectedPattern.equals(patterns[SECTOR_INDEX])){
            pattern = SRGrid.Pattern.Sector;
            if(legLengthField.length() == 0){
                error = "Missing required parameters";
                return;
            }
            spaceLengthField = null;
            legCountField = null;
            passesField = null;
        }else if(selectedPattern.equals(patterns[EXPANDING_INDEX])){
            pattern = SRGrid.Pattern.ExpandingSquare;
            if(spaceLengthField.length() == 0 || legCountField.length() == 0){
                error = "Missing required parameters";
                return;
            }
            legLengthField = null;
            passesField = null;

        }else if(selectedPattern.equals(patterns[CREEPING_INDEX])){
            pattern = SRGrid.Pattern.CreepingLine;
            if(legLengthField.length() == 0 || spaceLengthField.length() == 0 || legCountField.length() == 0){
                error = "Missing required parameters";
                return;
            }
            passesField = null;
        }else if(selectedPattern.equals(patterns[ROUTE_INDEX])){
            pattern = SRGrid.Pattern.Route;
            // The route is stored only after the required inputs pass this check.
            if(routeField.length() == 0 || spaceLengthField.length() == 0 || passesField.length() == 0){
                error = "Missing required parameters";
                return;
            }
            route = routeField;
            bearingField = null;
            legCountField = null;
            legLengthField = null;
        }else if(selectedPattern.equals(patterns[GRIDALIGNED_INDEX])){
            pattern = SRGrid.Pattern.GridAligned;
            if(spaceLengthField.length() == 0 || bufferSizeField.length() == 0){
                error = "Missing required parameters";
                return;
            }
            bearingField = null;
            legCountField = null;
            legLengthField = null;
            passesField = null;
        }else{
            error = "Unknown pattern";
            return;
        }

        // Bearing is parsed for every pattern except Route and GridAligned; a
        // NumberFormatException from the parse becomes the error message.
        if(bearingField != null) {
            try {
                bearing = Static.parseDouble(bearingField);
            } catch (NumberFormatException e) {
                error = "invalid bearing";
                return;
            }
        }

        // Entry point and direction are read for every pattern; a selection that matches no array
        // entry leaves the previous value.
        Spinner entrySpinner = (Spinner) view.findViewById(R.id.entryPoint);
        String[] entryPoints = Static.root.getResources().getStringArray(R.array.SREntries);
        String selectedEntry = entrySpinner.getSelectedItem().toString();
        if(selectedEntry.equals(entryPoints[NW_INDEX])){
            entryPoint = SRGrid.Direction.NorthWest;
        }else if(selectedEntry.equals(entryPoints[SW_INDEX])){
            entryPoint = SRGrid.Direction.SouthWest;
        }else if(selectedEntry.equals(entryPoints[NE_INDEX])){
            entryPoint = SRGrid.Direction.NorthEast;
        }else if(selectedEntry.equals(entryPoints[SE_INDEX])){
            entryPoint = SRGrid.Direction.SouthEast;
        }

        Spinner directionSpinner = (Spinner) view.findViewById(R.id.direction);
        // The direction spinner can be empty when no entry corner has filled its adapter, and then
        // direction keeps its previous value.
        if(directionSpinner.getSelectedItem() != null) {
            String[] directions = Static.root.getResources().getStringArray(R.array.SRDirections);
            String selectedDirection = directionSpinner.getSelectedItem().toString();
            if (selectedDirection.equals(directions[N_INDEX])) {
                direction = SRGrid.Direction.North;
            } else if (selectedDirection.equals(directions[S_INDEX])) {
                direction = SRGrid.Direction.South;
            } else if (selectedDirection.equals(directions[E_INDEX])) {
                direction = SRGrid.Direction.East;
            } else if (selectedDirection.equals(directions[W_INDEX])) {
                direction = SRGrid.Direction.West;
            }
        }

        if(legLengthField != null) {
            try {
                legLength = Static.parseDouble(legLengthField);
            } catch (NumberFormatException e) {
                error = "Invalid leg length";
                return;
            }
        }

        if(spaceLengthField != null) {
            try {
                spaceLength = Static.parseDouble(spaceLengthField);
            } catch (NumberFormatException e) {
                error = "Invalid space length";
                return;
            }

            // 0.5 itself is accepted; for example 0.4 is rejected.
            if(spaceLength < .5){
                error = "space must be greater than .5 nm";
                return;
            }
        }

        if(legCountField != null) {
            try {
                // Integer.parseInt rejects decimals, so "10.0" is reported as an invalid leg
                // count.
                legCount = Integer.parseInt(legCountField);
            } catch (NumberFormatException e) {
                error = "Invalid leg count";
                return;
            }
        }

        if(passesField != null) {
            try {
                passes = Integer.parseInt(passesField);
            } catch (NumberFormatException e) {
                error = "Invalid passes";
                return;
            }
        }

        // bufferSizeField is never set to null above, so the buffer is parsed and range-checked
        // for every pattern.
        if(bufferSizeField != null) {
            try {
                bufferSize = Static.parseDouble(bufferSizeField);
            } catch (NumberFormatException e) {
                error = "Invalid buffer";
                return;
            }

            // Accepts 0 through 3 inclusive. No return follows because this is the last check, and
            // the parsed value is stored even when the error is set.
            if(bufferSize < 0 || bufferSize > 3){
                error = "buffer size must be between 0 and 3 nm";
            }
        }
    }
}
