/*
 * Builds an airspace outline from the navigation database by walking its boundary: the first point
 * is absolute, then each status says whether the next part is a batch of point deltas, an arc or a
 * full circle. Positions are accumulated as integer navdb units in lastLat and lastLon and are
 * scaled to degrees only when a vertex is created. Arcs and circles are turned into vertices
 * spaced by an angle derived from the density's zoom and the radius. Native holders are allocated
 * through the SWIG helpers, the cookie carries iteration state between calls, and all holders are
 * released before the single-shape (or empty) ShapeSet is returned.
 */
package com.dalnetec.dcinavdb.store.airspace;

import com.dalnetec.dataprovider.spatial.store.Shape;
import com.dalnetec.dataprovider.spatial.store.ShapeSet;
import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_arc_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_crcl_type;
import com.dalnetec.dcinavdb.SWIGTYPE_p_int;
import com.dalnetec.dcinavdb.SWIGTYPE_p_long;
import com.dalnetec.dcinavdb.SWIGTYPE_p_short;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_char;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_long;

import java.util.LinkedList;
import java.util.List;

public class AirspaceShapeCache {

	// Converts navdb coordinate units to degrees.
	private static final float SCS_TO_DEG = 8.583069e-05F;

	/**
	 * A higher zoom gives a smaller angular step on arcs and circles, so FULL yields the most
	 * vertices.
	 */
	public enum AirspaceShapeCacheDensity {
        FULL(14),
        MEDIUM(10),
        LOW(7);

		private int zoom;
		AirspaceShapeCacheDensity(int zoom){
			this.zoom = zoom;
		}
		public int getZoom(){ return zoom; }
    
	}
    
    
    public static ShapeSet fetchShapeForAirspace(long guid, 
    		AirspaceShapeCacheDensity density) {
        
    	// Raising to the power 1 leaves 2160 / zoom^3 unchanged: FULL gives 2160/2744 ≈ 0.787,
    	// MEDIUM 2.16 and LOW ≈ 6.297.
    	double maxSegSizePows = Math.pow(2160 / (float)Math.pow(density.getZoom(), 3), 1);
    	
    	// Native holders filled by the navdb calls; the delete calls after the loop release them.
    	SWIGTYPE_p_long lat = DCI_NAVDB_ADB.new_sc_typep();
    	SWIGTYPE_p_long lon = DCI_NAVDB_ADB.new_sc_typep();
    	SWIGTYPE_p_unsigned_long cookie = DCI_NAVDB_ADB.new_uint32p();
    	SWIGTYPE_p_unsigned_char status = DCI_NAVDB_ADB.new_statusp();
    	
    	// Returns the absolute first point, a cookie used by every later call, and a status saying
    	// what follows.
    	DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_sua_1st_gpt(guid, lat, lon, cookie, status);
    	
    	long lastLat = DCI_NAVDB_ADB.sc_typep_value(lat);
    	long lastLon = DCI_NAVDB_ADB.sc_typep_value(lon);
    	
    	int status_val = DCI_NAVDB_ADB.statusp_value(status);
    	
    	List<SimpleLatLonKey>vertices = new LinkedList<SimpleLatLonKey>();
		List<Shape>shapes = new LinkedList<Shape>();

    	vertices.add(SimpleLatLonKey.Create(lastLat * SCS_TO_DEG, lastLon * SCS_TO_DEG));
    	
    	SWIGTYPE_p_int numSegPts = DCI_NAVDB_ADB.new_intp();
    	
    	//init all of our data structures
    	DCI_NAVDB_ADB_arc_type arc = new DCI_NAVDB_ADB_arc_type();
        DCI_NAVDB_ADB_crcl_type crcl = new DCI_NAVDB_ADB_crcl_type();
    	
    	// Each branch sets status_val for the next pass, and the loop ends when it equals
    	// LAST_GPT.
    	while(DCI_NAVDB_ADB.DCI_NAVDB_ADB_LAST_GPT != status_val) {
    		
    		if(status_val == DCI_NAVDB_ADB.DCI_NAVDB_ADB_MORE_GPTS) {
    			
    			// Delta buffers are allocated for every batch and freed at the end of that batch.
    			SWIGTYPE_p_short dlat = DCI_NAVDB_ADB.new_sscArray(DCI_NAVDB_ADB.DCI_NAVDB_ADB_AVG_SUA_PTS);
    			SWIGTYPE_p_short dlon = DCI_NAVDB_ADB.new_sscArray(DCI_NAVDB_ADB.DCI_NAVDB_ADB_AVG_SUA_PTS);
    			DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_sua_gpts(cookie, DCI_NAVDB_ADB.DCI_NAVDB_ADB_AVG_SUA_PTS, dlat, dlon, numSegPts, status);
    			
    			status_val = DCI_NAVDB_ADB.statusp_value(status);
    			
    			int segPt = 0;
    			
    			// Each delta is relative to the previous vertex, so the running sums give absolute
    			// positions.
    			while(segPt < DCI_NAVDB_ADB.intp_value(numSegPts)) {
    				
    				lastLat += DCI_NAVDB_ADB.sscArray_getitem(dlat, segPt);
    				lastLon += DCI_NAVDB_ADB.sscArray_getitem(dlon, segPt);
    				vertices.add(SimpleLatLonKey.Create(lastLat * SCS_TO_DEG, lastLon * SCS_TO_DEG));
    				segPt++;
    			}
    			DCI_NAVDB_ADB.delete_sscArray(dlat);
    			DCI_NAVDB_ADB.delete_sscArray(dlon);
    		} 
    		else if(status_val == DCI_NAVDB_ADB.DCI_NAVDB_ADB_SARC_GPTS || status_val == DCI_NAVDB_ADB.DCI_NAVDB_ADB_LARC_GPTS) {
    			
    			// The status is read right away but applied only after the arc has been turned
    			// into vertices.
    			DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_sua_arc(guid, cookie, arc, status);

                short subsequentStatus = DCI_NAVDB_ADB.statusp_value(status);

                // The arc centre is an offset from the current point, not from the arc's end
                // point.
                SimpleLatLonKey circleCenter = SimpleLatLonKey.Create((lastLat + arc.getOrg_dlat()) * SCS_TO_DEG, (lastLon + arc.getOrg_dlon()) * SCS_TO_DEG);

                // The start/end points are always the previous point and the specified point in the arc type structure.
                SimpleLatLonKey segmentStartPoint = SimpleLatLonKey.Create(lastLat * SCS_TO_DEG, lastLon * SCS_TO_DEG);
                SimpleLatLonKey segmentEndPoint = SimpleLatLonKey.Create((lastLat + arc.getEnd_dlat()) * SCS_TO_DEG,(lastLon + arc.getEnd_dlon()) * SCS_TO_DEG);

                // keep track of where we were just so we know where to start our next segment
                lastLat += arc.getEnd_dlat();
                lastLon += arc.getEnd_dlon();

                double segmentRadius = arc.getRadius() * SCS_TO_DEG;

                // Compute the angle between added points by doing magic.
                double angleBetweenAddedPoints = Math.ceil(maxSegSizePows / Math.sqrt(segmentRadius));

                double angleFromStartToEndCW;


                // This is the angle from our circle center to our start point.
                double radialAngleToSegmentStartFromCenter = circleCenter.directionToPoint(segmentStartPoint);

                // Generate angle between starting point and ending point on the segment in the direction of travel.
                angleFromStartToEndCW = (arc.getCw() != 0) ? circleCenter.directionToPoint(segmentEndPoint) - radialAngleToSegmentStartFromCenter : radialAngleToSegmentStartFromCenter - circleCenter.directionToPoint(segmentEndPoint);
                // Wraps the sweep into 0..360: clockwise from 350 to 10 gives 10 − 350 = −340,
                // which becomes 20.
                if(angleFromStartToEndCW < 0) angleFromStartToEndCW += 360;

                double angleToTravel = angleFromStartToEndCW;

                // An arc shorter than one step gets no intermediate points, only its end point.
                if(angleToTravel > angleBetweenAddedPoints) {

                    // Create the start and end angles based on the angle between added points and what direction we are going.
                    double startAngle = (arc.getCw() != 0) ? Math.ceil(radialAngleToSegmentStartFromCenter / angleBetweenAddedPoints) * angleBetweenAddedPoints : Math.floor(radialAngleToSegmentStartFromCenter / angleBetweenAddedPoints) * angleBetweenAddedPoints;
                    double endAngle = (arc.getCw() != 0) ? Math.floor((radialAngleToSegmentStartFromCenter + angleFromStartToEndCW) / angleBetweenAddedPoints) * angleBetweenAddedPoints : Math.ceil((radialAngleToSegmentStartFromCenter - angleFromStartToEndCW) / angleBetweenAddedPoints) * angleBetweenAddedPoints;

                    // Find the angle between the start and end angles after we truncate the angles to our points.
                    double modifiedAngleBetweenStartAndEnd = ((arc.getCw() != 0) ? endAngle - startAngle : startAngle - endAngle);

                    // For the example, 52/13 + 1 = 5, so points are placed at 104, 117, 130, 143
                    // and 156.
                    for (int i = 0; i < (modifiedAngleBetweenStartAndEnd)/angleBetweenAddedPoints + 1 ; i++) {

                        // Adding 360 and taking the remainder maps angles past 360, or down to
                        // −360, back into 0..360.
                        SimpleLatLonKey mid = calculateRadialFromCenter(circleCenter, (((arc.getCw() != 0) ? startAngle + (i) * angleBetweenAddedPoints : startAngle - (i) * angleBetweenAddedPoints)+360)%360, segmentRadius);

                        vertices.add(mid);

                    }
                }
                // The exact end point is appended so the next part starts where the arc ends.
                vertices.add(segmentEndPoint);
    			
    			status_val = subsequentStatus;
    			
    		} else if(status_val == DCI_NAVDB_ADB.DCI_NAVDB_ADB_CRCL_GPTS) {
    			
    			// A circle discards every vertex gathered so far and becomes the whole outline.
    			DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_sua_crcl(cookie, crcl, status);
    			
    			status_val = DCI_NAVDB_ADB.statusp_value(status);
    			
    			SimpleLatLonKey arcPnt = SimpleLatLonKey.Create((lastLat + crcl.getOrg_dlat()) * SCS_TO_DEG, (lastLon + crcl.getOrg_dlon()) * SCS_TO_DEG);
    			double radius = crcl.getRadius() * SCS_TO_DEG;
                // Compute the angle between added points by doing magic.

                double startAngle = 0;
                double endAngle = 360;

                int radialAngle = (int) Math.ceil(maxSegSizePows / Math.sqrt(radius));
                int currentAngle = (int)startAngle;
                // Integer division of (360 − step) by step; with step 13, 347/13 = 26, so the loop
                // places 27 points at 0, 13, …, 338.
                int numCountries = (((int) endAngle) - currentAngle - radialAngle) / radialAngle;

                // "Fencepost" the problem and add those points.
                vertices.clear();


                for(int i = 0; i < (numCountries+1); i++ ) {
                    SimpleLatLonKey roundPoint = calculateRadialFromCenter(arcPnt, currentAngle + i * radialAngle, radius);
                    vertices.add(roundPoint);
    			}

                // create a new point to close the loop
                vertices.add(vertices.get(0));
    			
    			// A circle always ends the walk, whatever status the call returned.
    			status_val = DCI_NAVDB_ADB.DCI_NAVDB_ADB_LAST_GPT;
    			
    		}else{
    			// Any unrecognised status also ends the walk.
    			status_val = DCI_NAVDB_ADB.DCI_NAVDB_ADB_LAST_GPT;
    		}
    	}
    	
    	DCI_NAVDB_ADB.delete_sc_typep(lat);
    	DCI_NAVDB_ADB.delete_sc_typep(lon);
    	DCI_NAVDB_ADB.delete_uint32p(cookie);
    	DCI_NAVDB_ADB.delete_statusp(status);
    	DCI_NAVDB_ADB.delete_intp(numSegPts);
    	
    	// Fewer than three vertices produce an empty ShapeSet.
    	if(vertices.size() > 2) {
            shapes.add(new Shape(vertices));
		}

    	return new ShapeSet(shapes);
    }

    /**
     * Great-circle destination point from a centre, a bearing and a distance in degrees of arc.
     * Using theta = 360 − radialAngle and subtracting the longitude term cancel out, because
     * sin(360 − a) = −sin a and cos(360 − a) = cos a. The net result is the standard formula with
     * radialAngle as a bearing clockwise from north. The longitude is not wrapped into ±180.
     */
    private static SimpleLatLonKey calculateRadialFromCenter(SimpleLatLonKey latLonFromCenter, double radialAngle, double radialLengthdeg) {

        double latRads = latLonFromCenter.getLat() * (Math.PI / 180.0);
        double radialLengthRadians = radialLengthdeg * (Math.PI / 180.0);

        // calculate the angle in the circle
        double theta = (360 - radialAngle) * (Math.PI / 180.0);

        double latitude = Math.asin(Math.sin(latRads) * Math.cos(radialLengthRadians) + Math.cos(latRads) * Math.sin(radialLengthRadians) * Math.cos(theta));

        double angleOfLineAtRadius = Math.atan2(Math.sin(theta) * Math.sin(radialLengthRadians) * Math.cos(latRads),Math.cos(radialLengthRadians)-Math.sin(latRads) * Math.sin(latitude));

        // find the longitude of our new point
        double longitude = latLonFromCenter.getLon() - (angleOfLineAtRadius) * (180 / Math.PI);

        return SimpleLatLonKey.Create((float) (latitude * (180.0 / Math.PI)), (float)longitude);
    }
}
