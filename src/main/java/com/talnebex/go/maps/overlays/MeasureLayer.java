/*
 * Draws a distance measurement on an ArcGIS map view. Points are kept in the order added, and once
 * there are two or more, every leg is redrawn as a geodesic line with a nautical-mile label while
 * the running total goes to the map fragment's measure text. createLayer must run before points
 * are drawn, since drawing writes to the overlay it creates. resetPoints clears the drawing but
 * keeps the overlay attached, whereas removeLayer detaches it.
 */
package com.talnebex.go.maps.overlays;

import android.graphics.Color;

import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.talnebex.go.Root;
import com.talnebex.go.maps.MapLayout;

import java.util.ArrayList;

public class MeasureLayer
{
	private MapView mapView;
	/**
	 * Spatial reference for the leg polylines; incoming points are expected in Web Mercator.
	 */
	private SpatialReference mercator = SpatialReferences.getWebMercator();
	
	private GraphicsOverlay measurelayer;
	/**
	 * Sum of geodesic leg lengths in nautical miles, rebuilt from zero on every redraw.
	 */
	private double measurelayer_distance;
	
	private ArrayList<Point> measure_points;
	
	public MeasureLayer(MapView mapView) {
		this.mapView = mapView;
	}	
	
	public void createLayer()
	{
		measurelayer = new GraphicsOverlay();
		mapView.getGraphicsOverlays().add(measurelayer);
		measurelayer_distance = 0;
	}
	
	public void resetPoints()
	{
		// remove all previous points
		if(measurelayer != null) {
			// The overlay stays attached to the map; only its graphics are removed.
			measurelayer.getGraphics().clear();
		}
		measure_points = new ArrayList<Point>();
		measurelayer_distance = 0;
	}
	
	public void removeLayer()
	{
		// Detaching leaves the field pointing at the old overlay, and createLayer builds a fresh
		// one.
		mapView.getGraphicsOverlays().remove(measurelayer);
		measurelayer_distance = 0;
		if(measure_points != null) {
			measure_points.clear();
			measure_points = null;
		}
	}
	
	public void drawPointOnMap(Point point_mercator)
	{
		LinearUnit nm = new LinearUnit(LinearUnitId.NAUTICAL_MILES);
		
		// The list is recreated when missing, as after removeLayer, so drawing can start again
		// without resetPoints.
		if(measure_points == null || measure_points.size() == 0) {
			measure_points = new ArrayList<Point>();
		}
		
		measure_points.add(point_mercator);
		if(measure_points.size() == 1) {
			// draw the first point
			measurelayer.getGraphics().add(renderDot(point_mercator));
		}
		else if(measure_points.size() > 1) {
			// draw the lines and labels
			measurelayer.getGraphics().clear();
			// Every graphic is rebuilt from the full point list on each new point, so the total
			// must restart at zero.
			measurelayer_distance = 0;

			for(int i = 1;i < measure_points.size();i++) {
				PointCollection line_pc = new PointCollection(mercator);
			
				Point s = measure_points.get(i-1);
				Point e = measure_points.get(i);
			
				line_pc.add(s);
				line_pc.add(e);
				Polyline line = new Polyline(line_pc);
				measurelayer.getGraphics().add(renderDot(s));
				// Each leg draws its start dot, and only the last leg also draws its end dot, so
				// every point gets exactly one dot.
				if(i == measure_points.size() - 1) {
					measurelayer.getGraphics().add(renderDot(e));
				}
			
				double distance = GeometryEngine.lengthGeodetic(line, nm, GeodeticCurveType.GEODESIC);
				Point line_middle_mercator = line.getExtent().getCenter();
	
				TextSymbol distance_txt = new TextSymbol();
				// Labels truncate to whole miles while the total keeps fractions: legs of 12.7 and
				// 8.6 nm show "12 nm" and "8 nm", but the total reads 21.30.
				distance_txt.setText((int)(distance) + " nm");
				distance_txt.setSize(16.0f);
				distance_txt.setColor(Color.BLACK);
				distance_txt.setHaloColor(Color.WHITE);
				distance_txt.setHaloWidth(2.0f);
		
				// Lines are inserted at index 0 so they sit beneath the dots and labels added to
				// the end.
				measurelayer.getGraphics().add(0, renderDensifiedLine(line));
				measurelayer.getGraphics().add(new Graphic(line_middle_mercator, distance_txt));
	
				// Accumulates the unrounded length; after the loop, the total goes, formatted to
				// two decimals, to the MapLayout held in Root.currentfragment[1].
				measurelayer_distance += distance;
				
			}
			((MapLayout)Root.currentfragment[1]).updateMeasureText(String.format("%.2f", measurelayer_distance));
		}
		
		
	}
	
	
	private Graphic renderDot(Point point)
	{
		// A 16 px white circle behind a 13 px orange one gives the orange dot a white rim.
		SimpleMarkerSymbol dot_white_tab = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.parseColor("#ffffff"), 16.0f);
		SimpleMarkerSymbol dot_orange = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.parseColor("#ff7f00"), 13.0f);

		ArrayList<Symbol> symbols = new ArrayList<Symbol>();
		symbols.add(dot_white_tab);
		symbols.add(dot_orange);

		CompositeSymbol dot = new CompositeSymbol(symbols);
		return new Graphic(point, dot);
	}
	
	
	
	private Graphic renderDensifiedLine(Polyline geodeticLine)
	{
		// densify segments along the line path
		Geometry densified = GeometryEngine.densifyGeodetic(geodeticLine, 100, new LinearUnit(LinearUnitId.NAUTICAL_MILES), GeodeticCurveType.GEODESIC);
		
		// A wider white line under a narrower orange one outlines the orange stroke, in the same
		// way as the dots.
		SimpleLineSymbol line_white_tab = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.parseColor("#ffffff"), 10.0f);
		SimpleLineSymbol line_orange = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.parseColor("#ff7f00"), 6.0f);
			
		ArrayList<Symbol> symbols = new ArrayList<Symbol>();
		symbols.add(line_white_tab);
		symbols.add(line_orange);
			
		CompositeSymbol line = new CompositeSymbol(symbols);
		return new Graphic(densified, line);
	}
	
	public GraphicsOverlay getMeasurelayer() { return measurelayer; }
	public double getMeasurelayer_distance() { return measurelayer_distance; }
}
