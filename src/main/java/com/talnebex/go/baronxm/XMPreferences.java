/*
 * Persists which map layers are shown, plus each layer's opacity and altitude, in the key-value
 * store reached through Static.root: its getter reads, and its setter writes and commits. Keys are
 * a prefix plus the LayerResource name, such as XM_OPREF_RADAR. XMManager reads getLayerParameters
 * once, when it is constructed.
 */
package com.talnebex.go.baronxm;

import com.talnebex.go.Static;
import com.talnebex.go.baronxm.XMManager.LayerResource;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

public class XMPreferences {

	private static final String LAYERS_KEY = "XM_LAYERS";
	private static final String ALTITUDE_KEY = "XM_APREF_";
	private static final String OPACITY_KEY = "XM_OPREF_";

	/**
	 * Works on a copy of the stored set, so the set the getter returned is never changed in place;
	 * adding a layer that is already present changes nothing.
	 */
	public static void addLayer(LayerResource resource) {
		Set<String> layers = new HashSet<String>(Static.root.getter.getStringSet(LAYERS_KEY, new HashSet<String>()));
		layers.add(resource.name());

		Static.root.setter.putStringSet(LAYERS_KEY, layers);
		Static.root.setter.commit();
	}

	public static void removeLayer(LayerResource resource) {
		Set<String> layers = new HashSet<String>(Static.root.getter.getStringSet(LAYERS_KEY, new HashSet<String>()));
		layers.remove(resource.name());

		Static.root.setter.putStringSet(LAYERS_KEY, layers);
		Static.root.setter.commit();
	}

	/**
	 * valueOf throws IllegalArgumentException for a saved name that is no longer in LayerResource.
	 */
	public static HashSet<LayerResource> getLayers() {
		HashSet<XMManager.LayerResource> actual = new HashSet<XMManager.LayerResource>();
		for (String g : Static.root.getter.getStringSet(LAYERS_KEY, new HashSet<String>()))
			actual.add(LayerResource.valueOf(g));
		return actual;
	}

	/**
	 * Opacity is saved for every layer, but altitude only for TURBULENCE and CIP, under keys such
	 * as XM_APREF_CIP; for other layers the altitude is dropped.
	 */
	public static void updateLayerParameter(LayerResource key, LayerParameters params) {
		Static.root.setter.putFloat(OPACITY_KEY + key.name(), params.opacity);
		if (key == LayerResource.TURBULENCE || key == LayerResource.CIP) {
			Static.root.setter.putInt(ALTITUDE_KEY + key.name(), params.altitude);
		}
		Static.root.setter.commit();
	}

	public static EnumMap<LayerResource, LayerParameters> getLayerParameters() {
		EnumMap<LayerResource, LayerParameters> layerParameters = new EnumMap<LayerResource, LayerParameters>(
				LayerResource.class);
		LayerResource[] values = LayerResource.values();
		for (LayerResource key : values) {
			// Defaults are opacity 1 (opaque), TURBULENCE altitude 30 and CIP altitude 18. Both altitudes
			// are in XMManager's altitude lists.
			float opacity = Static.root.getter.getFloat(OPACITY_KEY + key.name(), 1f);
			layerParameters.put(
					key,
					key == LayerResource.TURBULENCE ? new LayerParameters(opacity, Static.root.getter.getInt(
							ALTITUDE_KEY + key.name(), 30)) : key == LayerResource.CIP ? new LayerParameters(opacity,
							Static.root.getter.getInt(ALTITUDE_KEY + key.name(), 18)) : new LayerParameters(opacity));
		}
		return layerParameters;
	}
}
