package com.talnebex.go.routes;

import android.app.AlertDialog;
import android.location.Location;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.LocationUtil;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Create a SAR Grid Search route type. A single cached instance keeps the
 * options form used by the dialog and by the decoded route text.
 */
public class SRGrid {

    public static final String GRID_TAG = "sargrid";

    public ArrayList<Location> routePoints;
    private FormFields formFields = new FormFields();
    private static SRGrid instance;

    /**
     * The instance is created lazily on first use and shared afterward, along with its form
     * fields.
     */
    public static SRGrid getInstance() {
        if (instance == null) {
            instance = new SRGrid();
        }
        return instance;
    }

    /**
     * Generate a parallel sweep SAR Grid Search route. Each added point uses
     * the prior point as the reference.
     * <p/>
     * Legs alternate between the starting heading and its reciprocal; each
     * leg is offset from the previous one by the leg spacing, toward the side
     * given by the turn.
     *
     * @param point    the start point
     * @param heading  the starting heading
     * @param turn     the turn direction (Left or Right)
     * @param legNM    the length of each flight leg
     * @param intervalNM the distance between each flight leg
     * @param legs the number of legs to create for the grid
     */
    public ArrayList<Location> createParallelGrid(Location point, double heading, Turn turn, double legNM, double intervalNM, int legs) {
        // Convert all distances in nautical miles to kilometers
        legNM = legNM * 1.852;
        intervalNM = intervalNM * 1.852;
        int changeOfDirection;
        if (turn == Turn.Right) {
            changeOfDirection = 90;
        } else {
            changeOfDirection = -90;
        }
        ArrayList<Location> points = new ArrayList<>();
        points.add(point);
        Location nextPoint = point;
        for (int i = 0; i < legs; i++) {
            nextPoint = findPoint(nextPoint, i % 2 == 0 ? heading : heading - 180, legNM);
            points.add(nextPoint);
            if (i != legs - 1) {
                // The offset always uses the same heading, so successive legs step steadily to one
                // side. The result has 2 * legs points, and legs 0 returns only the start point.
                nextPoint = findPoint(nextPoint, heading + changeOfDirection, intervalNM);
                points.add(nextPoint);
            }
        }
        return points;
    }

    /**
     * Generate a sector sweep SAR Grid Search route. Each added point uses the
     * prior point as the reference, turning in steps of 120 degrees.
     * <p/>
     * The third and fifth legs are twice the leg length; all other legs are
     * one leg length.
     *
     * @param point    the start point
     * @param heading    the inter-leg heading
     * @param turn the turn direction (Left or Right)
     * @param legNM    the length of each flight leg in nautical miles
     */
    public ArrayList<Location> createSectorGrid(Location point, double heading, Turn turn, double legNM) {
        // Convert all distances in nautical miles to kilometers
        legNM = legNM * 1.852;
        int changeOfDirection;
        if (turn == Turn.Right) {
            changeOfDirection = 120;
        } else {
            changeOfDirection = -120;
        }
        ArrayList<Location> points = new ArrayList<>();
        points.add(point);
        Location nextPoint = findPoint(point, heading, legNM);
        points.add(nextPoint);
        // Headings advance in 120 degree steps, and heading3 comes back to the start heading plus
        // or minus 360. For heading 0 turning right, the legs are 0, 120, 240, 360, 120, 240, 360
        // with lengths L, L, 2L, L, 2L, L, L, giving 8 points in all.
        double heading1 = heading + changeOfDirection;
        nextPoint = findPoint(nextPoint, heading1, legNM);
        points.add(nextPoint);
        double heading2 = heading1 + changeOfDirection;
        nextPoint = findPoint(nextPoint, heading2, legNM * 2);
        points.add(nextPoint);
        double heading3 = heading2 + changeOfDirection;
        nextPoint = findPoint(nextPoint, heading3, legNM);
        points.add(nextPoint);
        nextPoint = findPoint(nextPoint, heading1, legNM * 2);
        points.add(nextPoint);
        nextPoint = findPoint(nextPoint, heading2, legNM);
        points.add(nextPoint);
        points.add(findPoint(nextPoint, heading3, legNM));
        return points;
    }

    /**
     * Generate an expanding box or square sweep SAR Grid Search route. Each
     * added point uses the prior point as the reference, turning in steps of
     * 90 degrees toward the side given by the turn.
     * <p/>
     * The leg length grows by the leg spacing after every two legs.
     *
     * @param point    the start point
     * @param heading   the inter-leg heading
     * @param turn the turn direction (Left or Right)
     * @param intervalNM the distance between each flight leg
     * @param legs the number of legs to create for the grid
     */
    public ArrayList<Location> createExpandingSquareGrid(Location point, double heading, Turn turn, double intervalNM, int legs) {
        // Convert all distances in nautical miles to kilometers
        intervalNM = intervalNM * 1.852;
        int changeOfDirection;
        if (turn == Turn.Right) {
            changeOfDirection = 90;
        } else {
            changeOfDirection = -90;
        }
        // Save all points to this list, including START
        ArrayList<Location> points = new ArrayList<>();
        points.add(point);
        // First point is always based on start
        Location nextPoint = point;
        // Current leg length
        double from = intervalNM;
        // Two legs per iteration
        for (int i = 0; i < legs / 2; i++) {
            // Alternate directions between 2 points
            double radial = i % 2 == 0 ? heading : heading - 180;
            // Next point along the alternating in/out axis
            nextPoint = findPoint(nextPoint, radial, from);
            // Save "next" point
            points.add(nextPoint);
            // Perpendicular to find the "next" point
            if (i % 2 == 0) {
                radial = radial + changeOfDirection;
            } else {
                // For a right turn (90), even passes turn to heading + 90 and odd passes to
                // (heading - 180) + 90 = heading - 90. With heading 0, this gives N1, E1, S2, W2,
                // N3, E3 in spacing units, which is a spiral.
                radial = radial - (changeOfDirection - 180);
            }
            // Next point from the alternating left/right axis
            nextPoint = findPoint(nextPoint, radial, from);
            // The spiral gets larger the further from the center point
            from = from + intervalNM;
            points.add(nextPoint);
        }
        // An odd number of legs ends with one more leg along the in/out axis
        if (legs % 2 != 0) {
            // An odd leg count adds one last in/out leg using the next pass index. For example,
            // legs 5 runs two passes, then a northbound-style leg of 3 spacings.
            double radial = (legs / 2) % 2 == 0 ? heading : heading - 180;
            nextPoint = findPoint(nextPoint, radial, from);
            points.add(nextPoint);
        }
        return points;
    }

    /**
     * Generate a creeping line sweep SAR Grid Search route. Each added point
     * uses the prior point as the reference.
     * <p/>
     * Legs alternate between the starting heading and its reciprocal; the
     * first leg is half the leg length. Each leg is offset from the previous
     * one by the leg spacing, toward the side given by the turn.
     *
     * @param point    the start point
     * @param heading    the starting heading
     * @param turn the turn direction (Left or Right)
     * @param legNM    the length of each flight leg
     * @param intervalNM the distance between each flight leg
     * @param legs the number of legs to create for the grid
     */
    public ArrayList<Location> createCreepingLineGrid(Location point, double heading, Turn turn, double legNM, double intervalNM, int legs) {
        // Convert all distances in nautical miles to kilometers
        legNM = legNM * 1.852;
        intervalNM = intervalNM * 1.852;
        int changeOfDirection;
        if (turn == Turn.Right) {
            changeOfDirection = 90;
        } else {
            changeOfDirection = -90;
        }
        ArrayList<Location> points = new ArrayList<>();
        points.add(point);
        Location nextPoint = point;
        for (int i = 0; i < legs; i++) {
            double radial = i % 2 == 0 ? heading : heading - 180;
            if (i == 0) {
                // Only the first leg is half length.
                nextPoint = findPoint(nextPoint, radial, legNM / 2);
            } else {
                nextPoint = findPoint(nextPoint, radial, legNM);
            }
            points.add(nextPoint);
            // No offset follows the last leg, so the route ends on a leg.
            if (i != legs - 1) {
                nextPoint = findPoint(nextPoint, heading + changeOfDirection, intervalNM);
                points.add(nextPoint);
            }
        }
        return points;
    }

    /**
     * Generate a sweep following the route SAR Grid Search route. Each pass
     * runs around the route at a distance that grows by the leg spacing with
     * every pass.
     *
     * @param points    points along a route
     * @param intervalNM the distance between each flight leg
     * @param passes the number of passes to create for the grid
     */
    public ArrayList<Location> createRouteGrid(ArrayList<Location> points, double intervalNM, int passes) {
        // Convert distances in nautical miles to kilometers
        double interval = intervalNM * 1.852;
        // Save all points to this list
        ArrayList<Location> routePoints = new ArrayList<>();
        // Routes must have more than 1 point
        if (points.size() < 2) {
            return routePoints;
        }
        // Distance from the route for the current pass
        double distance = interval;
        for (int i = 0; i < passes; i++) {
            Location s = points.get(0);
            double centerHeading = bearingIn(s, points.get(1));
            Location sp = findPoint(s, centerHeading, distance);
            Location leftPerp = findPoint(sp, centerHeading + 90, distance);
            Location rightPerp = findPoint(sp, centerHeading - 90, distance);
            Location endpoint = rightPerp;
            routePoints.add(leftPerp);
            if (i != passes - 1) {
                // Passes other than the last end at the next pass's distance, which leads into the
                // next pass. The last pass ends at its own rightPerp.
                endpoint = findPoint(s, centerHeading, distance + interval);
                endpoint = findPoint(endpoint, centerHeading - 90, distance);
            }
            Location pos1 = leftPerp;
            Location pos2 = endpoint;
            // Points of the return side, added in reverse order after the turn
            Stack<Location> stowaways = new Stack<>();
            // Only interior points get bisector offsets, so a two-point route goes straight from
            // the start cap to the end cap.
            for (int j = 1; j <= points.size() - 2; j++) {
                s = points.get(j);
                Location sm = points.get(j - 1);
                Location sr = points.get(j + 1);
                // Interior angle bisector method
                double entryBearing = bearingIn(s, sm);
                double outBearing = bearingOut(s, sr);
                // Bisects the turn at this route point from the inbound and outbound bearings. For
                // example, entry 350 and out 170 give 350 + (360 - 350 + 170) / 2 = 440. The
                // result is not reduced into 0 to 360 before it goes to findPoint.
                double interiorBearing = entryBearing + (360 - entryBearing + outBearing) / 2;
                leftPerp = findPoint(s, interiorBearing - 90, distance);
                rightPerp = findPoint(s, interiorBearing + 90, distance);
                // Keep the two sides from crossing each other
                if (intersectingLines(pos1, rightPerp, pos2, leftPerp)) {
                    pos2 = rightPerp;
                    pos1 = leftPerp;
                } else {
                    pos1 = rightPerp;
                    pos2 = leftPerp;
                }
                routePoints.add(pos1);
                // We have to save this point
                stowaways.push(pos2);
            }
            // Turn around beyond the last route point
            s = points.get(points.size() - 1);
            Location sm = points.get(points.size() - 2);
            // The end cap is placed beyond the last point along the final segment's bearing, with
            // one point on each side at the pass distance.
            double lastBearing = bearingOut(sm, s);
            Location temp = findPoint(s, lastBearing, distance);
            routePoints.add(findPoint(temp, lastBearing - 90, distance));
            routePoints.add(findPoint(temp, lastBearing + 90, distance));
            // Repopulate from the stash
            while (!stowaways.empty()) {
                routePoints.add(stowaways.pop());
            }
            // Close the pass next to the start point
            routePoints.add(endpoint);
            // Each pass sits one spacing farther from the route than the previous one.
            distance += interval;
        }
        return routePoints;
    }

    public ArrayList<Location> createGridAlignedGrid(Location point, Direction entryPoint, Direction direction, double bufferNM, double intervalNM) {
        ArrayList<Location> points = new ArrayList<>();
        // Convert distances in nautical miles to kilometers
        double buffer = bufferNM * 1.852;
        // Obtain the integer latitude and longitude
        long mgLat = (long) Math.floor(point.getLatitude());
        long mgLon = (long) Math.floor(point.getLongitude());
        // Fraction of a degree past the integer latitude
        double posLat = Math.abs(point.getLatitude() - mgLat);
        double interval = intervalNM * 1.852;
        // Fraction of a degree past the integer longitude
        double posLon = Math.abs(point.getLongitude() - mgLon);
        double changeOfDirection = -1.0;
        // Grid squares are one eighth of a degree on each side.
        double step = 0.125;
        double setSouth = 0.0;
        double setWest = 1.0;
        double posY = -1.0;
        double posX = -1.0;
        // Snap the fractions to eighths of a degree
        while (setSouth < 1.0) {
            if (posLat >= setSouth) {
                posY = setSouth;
            }
            if (posLon <= setWest) {
                posX = setWest;
            }
            setSouth = setSouth + step;
            setWest = setWest - step;
        }
        Location southWest = new Location("");
        southWest.setLatitude(mgLat + posY);
        // The longitude fraction was rounded up, so step back one square to the west edge
        southWest.setLongitude(mgLon + posX - step);
        // Define the other corners of this square
        Location northWest = new Location(southWest);
        northWest.setLatitude(northWest.getLatitude() + step);
        Location northEast = new Location(northWest);
        northEast.setLongitude(northEast.getLongitude() + step);
        Location southEast = new Location(northEast);
        southEast.setLatitude(southEast.getLatitude() - step);
        // Move each corner inside the square by the buffer
        southWest = findPoint(southWest, 45, buffer);
        northWest = findPoint(northWest, 135, buffer);
        northEast = findPoint(northEast, 225, buffer);
        southEast = findPoint(southEast, 315, buffer);
        // Leg length in kilometers across the square
        double legLength = (direction != Direction.North && direction != Direction.South
                ? southWest.distanceTo(southEast) : southWest.distanceTo(northWest)) / 1000f;
        Location s = southWest;
        // Corner opposite to the entry point
        Location farCorner = northWest;
        // Start of the last leg
        Location endPoint = null;
        switch (entryPoint) {
            case NorthWest:
                if (direction == Direction.South) {
                    endPoint = northEast;
                } else if (direction == Direction.East) {
                    endPoint = southWest;
                }
                s = northWest;
                farCorner = southEast;
                break;
            case SouthWest:
                if (direction == Direction.North) {
                    endPoint = southEast;
                } else if (direction == Direction.East) {
                    endPoint = northWest;
                }
                farCorner = northEast;
                break;
            case NorthEast:
                if (direction == Direction.South) {
                    endPoint = northWest;
                } else if (direction == Direction.West) {
                    endPoint = southEast;
                }
                s = northEast;
                farCorner = southWest;
                break;
            case SouthEast:
                if (direction == Direction.North) {
                    endPoint = southWest;
                } else if (direction == Direction.West) {
                    endPoint = northEast;
                }
                s = southEast;
                break;
            default:
                farCorner = null;
                s = null;
                break;
        }
        double legHeading = 90;
        switch (direction) {
            case North:
                if (entryPoint == Direction.SouthWest) {
                    changeOfDirection = 90;
                } else if (entryPoint == Direction.SouthEast) {
                    changeOfDirection = 270;
                }
                legHeading = 360;
                break;
            case South:
                if (entryPoint == Direction.NorthWest) {
                    changeOfDirection = 90;
                } else if (entryPoint == Direction.NorthEast) {
                    changeOfDirection = 270;
                }
                legHeading = 180;
                break;
            case East:
                if (entryPoint == Direction.SouthWest) {
                    changeOfDirection = 360;
                } else if (entryPoint == Direction.NorthWest) {
                    changeOfDirection = 180;
                }
                break;
            case West:
                legHeading = 270;
                if (entryPoint == Direction.SouthEast) {
                    changeOfDirection = 360;
                } else if (entryPoint == Direction.NorthEast) {
                    changeOfDirection = 180;
                }
                break;
            default:
                legHeading = -1;
                break;
        }
        boolean lastLeg = false;
        // Each iteration adds four points: leg start, leg end, the step across, and the return leg
        // end.
        while (true) {
            points.add(s);
            Location legEnd = findPoint(s, legHeading, legLength);
            points.add(legEnd);
            // This is a reference comparison, and it only matches once s has been set to endPoint
            // itself.
            if (s == endPoint) {
                return points;
            }
            Location nextLeg = findPoint(legEnd, changeOfDirection, interval);
            // Don't step past the far side of the square
            if (legEnd.distanceTo(nextLeg) >= legEnd.distanceTo(farCorner)) {
                nextLeg = findPoint(legEnd, changeOfDirection, legEnd.distanceTo(farCorner) / 1000f);
                lastLeg = true;
            }
            points.add(nextLeg);
            Location legReturn = findPoint(nextLeg, legHeading + 180, legLength);
            points.add(legReturn);
            if (lastLeg || legReturn == farCorner) {
                break;
            }
            s = findPoint(legReturn, changeOfDirection, interval);
            // When the next spacing would reach or pass endPoint, s is set to that very object, so
            // the identity check at the top of the loop stops after the final leg.
            if (legReturn.distanceTo(s) >= legReturn.distanceTo(endPoint)) {
                s = endPoint;
            }
        }
        return points;
    }

    /**
     * lengthNM already holds kilometres here; this only converts km to metres. For example, 1 NM
     * becomes 1.852 km, then 1852 m.
     */
    private Location findPoint(Location s, double heading, double lengthNM) {
        // Convert kilometers to meters
        double length = lengthNM * 1000;
        return LocationUtil.findPoint(s, heading, length);
    }

    private double bearingIn(Location start, Location orig_heading) {
        double p1Lat = start.getLatitude(), p1Lon = start.getLongitude();
        double p2Lat = orig_heading.getLatitude(), p2Lon = orig_heading.getLongitude();
        double[] point1 = {p1Lat, p1Lon}, point2 = {p2Lat, p2Lon};
        return LocationUtil.calcBearingIn(point1, point2);
    }

    private double bearingOut(Location start, Location dest_heading) {
        double p1Lat = start.getLatitude(), p1Lon = start.getLongitude();
        double p2Lat = dest_heading.getLatitude(), p2Lon = dest_heading.getLongitude();
        double[] point1 = {p1Lat, p1Lon}, point2 = {p2Lat, p2Lon};
        return LocationUtil.calcBearingOut(point1, point2);
    }

    private boolean intersectingLines(Location p1, Location q1, Location p2, Location q2) {
        int o1 = orientation(p1, q1, p2);
        int o2 = orientation(p1, q1, q2);
        int o3 = orientation(p2, q2, p1);
        int o4 = orientation(p2, q2, q1);

        // This is the general case, where each segment's endpoints fall on opposite sides of the
        // other segment.
        if (o1 != o2 && o3 != o4) {
            return true;
        }

        // The collinear cases only count when the point lies within the other segment's bounding
        // box.
        if (o1 == 0 && onSegment(p1, p2, q1)) return true;
        if (o2 == 0 && onSegment(p1, q2, q1)) return true;
        if (o3 == 0 && onSegment(p2, p1, q2)) return true;
        return o4 == 0 && onSegment(p2, q1, q2);

    }

    private int orientation(Location p1, Location q1, Location p2) {
        // This is the planar cross product of lat/lon treated as flat coordinates. An exact zero
        // means collinear.
        double value = (q1.getLatitude() - p1.getLatitude()) * (p2.getLongitude() - q1.getLongitude())
                - (q1.getLongitude() - p1.getLongitude()) * (p2.getLatitude() - q1.getLatitude());
        if (value == 0) return 0;
        return (value > 0) ? 1 : 2;  // Return 1 for clockwise, 2 for counterclockwise
    }

    /**
     * This tests only whether q1 is inside the bounding box of p1 and p2, so it is meaningful only
     * for collinear points.
     */
    private boolean onSegment(Location p1, Location q1, Location p2) {
        return q1.getLongitude() <= Math.max(p1.getLongitude(), p2.getLongitude())
                && q1.getLongitude() >= Math.min(p1.getLongitude(), p2.getLongitude())
                && q1.getLatitude() <= Math.max(p1.getLatitude(), p2.getLatitude())
                && q1.getLatitude() >= Math.min(p1.getLatitude(), p2.getLatitude());
    }

    public void showOptionsDialog(final EditText routeEditText) {
        final View view = View.inflate(Static.root, R.layout.dlg_srgrid, null);
        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();

        // Width is in dp, 400 on tablets and 310 otherwise.
        int dialogWidth = DeviceUtils.isTablet(Static.root) ? 400 : 310;
        alert.getWindow().setLayout(Static.dp(dialogWidth), WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams params = alert.getWindow().getAttributes();
        // The dialog is shifted sideways by the app's current horizontal offset.
        params.x = (int) (params.x + Static.getXOffset());
        alert.getWindow().setAttributes(params);

        formFields.setupForm(view, routeEditText);

        view.findViewById(R.id.addButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formFields.populate(view);

                // populate reports a bad field through error. Returning here leaves the route
                // text, the points and the dialog untouched.
                if (formFields.error != null) {
                    CTToast.showStatusMessage(Static.root, formFields.error);
                    return;
                }
                // The points are kept on the instance, and the text is replaced by the freshly
                // encoded form.
                routePoints = generateGrid(formFields);
                routeEditText.setText(formFields.encode());
                RouteLayerManager.getInstance().click__btn_updateonmap(false, routeEditText);
                alert.dismiss();
            }
        });

        view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    public ArrayList<Location> generateGrid(String gridText) {
        // decode overwrites the single cached form, so the options dialog shows whatever route
        // text was decoded last.
        formFields.decode(gridText);
        return generateGrid(formFields);
    }

    private ArrayList<Location> generateGrid(FormFields formFields) {
        ArrayList<Location> routePoints = new ArrayList<>();
        Location startPoint = RouteHelper.routeFixToLocation(formFields.waypoint);
        // An unresolved waypoint yields an empty list for every pattern, including Route, which
        // does not use the start point.
        if (startPoint == null) {
            return routePoints;
        }
        // A pattern with no case here leaves the list empty.
        switch (formFields.pattern) {
            case Parallel:
                routePoints = createParallelGrid(startPoint, formFields.bearing, formFields.turn, formFields.legLength, formFields.spaceLength, formFields.legCount);
                break;
            case Sector:
                routePoints = createSectorGrid(startPoint, formFields.bearing, formFields.turn, formFields.legLength);
                break;
            case ExpandingSquare:
                routePoints = createExpandingSquareGrid(startPoint, formFields.bearing, formFields.turn, formFields.spaceLength, formFields.legCount);
                break;
            case CreepingLine:
                routePoints = createCreepingLineGrid(startPoint, formFields.bearing, formFields.turn, formFields.legLength, formFields.spaceLength, formFields.legCount);
                break;
            case Route:
                routePoints = createRouteGrid(RouteHelper.routeStringToLocations(formFields.route), formFields.spaceLength, formFields.passes);
                break;
            case GridAligned:
                routePoints = createGridAlignedGrid(startPoint, formFields.entryPoint, formFields.direction, formFields.bufferSize, formFields.spaceLength);
                break;
        }
        return routePoints;
    }

    protected enum Turn {Left, Right};

    protected enum Direction {North, South, East, West, NorthWest, SouthWest, NorthEast, SouthEast};

    protected enum Pattern {Parallel, Sector, ExpandingSquare, CreepingLine, Route, GridAligned};

}
