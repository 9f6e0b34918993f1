/*
 * Resolves station identifiers from decoded text products into station, lat, lon and country
 * values written onto the DataProduct. PilotDecoderLookupHandler routes each lookup by table name,
 * and only the faa-locdb table is mapped. That table goes to CascadingLookupHandler, which tries
 * the weather-station handler backed by NavDecoderProvider and then the aviation handler backed by
 * LocationManager stores. A lookup for any other table returns false without touching the product,
 * and every keys method here returns an empty set.
 */
package com.dalnetec.pilot.xm.textdecoder;

import com.dalnetec.location.Location;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.NavDecoderProvider;
import com.dalnetec.location.aviation.NavDecoderStation;
import com.dalnetec.location.pilot.parser.ProductDomain;
import com.dalnetec.textdecoder.DataProduct;
import com.dalnetec.textdecoder.LookupTableHandler;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PilotDecoderLookupHandler implements LookupTableHandler {

   /**
    * Table name to handler; wrapped unmodifiable so the routing is fixed once constructed.
    */
   private final Map<String,LookupTableHandler> mDelegates;
   
   public PilotDecoderLookupHandler() {
      this(true);
   }
   
   public PilotDecoderLookupHandler(boolean dummy) {
      Map<String, LookupTableHandler> delegates = new TreeMap<String, LookupTableHandler>();
      delegates.put("faa-locdb", new CascadingLookupHandler());
      mDelegates = Collections.unmodifiableMap(delegates);
   }
   
   @Override
   public boolean lookup(DataProduct product, String table, String id) {
      // An unmapped table yields null here and the lookup reports false.
      LookupTableHandler delegate = mDelegates.get(table);
      if(null != delegate) {
         return delegate.lookup(product, table, id);
      }
      
      return false;
   }

   @Override
   public Set<String> keys(String table) {
      return Collections.emptySet();
   }

   public static class CascadingLookupHandler implements LookupTableHandler {

      LookupTableHandler wxHandler = new WxStationLookupHandler();
      LookupTableHandler avHandler = new AviationLookupHandler();
      
      @Override
      public boolean lookup(DataProduct product, String table, String id) {
         // Short-circuit or: the aviation lookup runs only when the weather-station lookup finds
         // nothing, so a weather station wins when both know the id.
         return wxHandler.lookup(product, table, id) ||
                avHandler.lookup(product, table, id);
      }

      @Override
      public Set<String> keys(String table) {
         return Collections.emptySet();
      }
      
   }
   
   /**
    * Simple LookupTableHandler delegate that knows how to read a location from
    * NavDecoderProvider
    */
   public static class WxStationLookupHandler implements LookupTableHandler {
      
      @Override
      public boolean lookup(DataProduct product, String table, String id) {        
         // Looks up by id alone; the table argument is not used.
         NavDecoderStation nds = NavDecoderProvider.Instance().get(id);
         if(nds != null) {
            product.setValue("station", nds.getIdentifier());
            // Coordinates are stored as their String.valueOf text, since the product holds string
            // values.
            product.setValue("lat", String.valueOf(nds.getLat()));
            product.setValue("lon", String.valueOf(nds.getLon()));
            product.setValue("country", nds.getCountry());
            return true;
         }
         return false;
      }
      
      @Override
      public Set<String> keys(String table) {
         return Collections.emptySet();
      }
   }
   
   /**
    * Looks up aviation locations whose identifier matches one of the patterns
    * of the aviation search path.
    */
   public static class AviationLookupHandler implements LookupTableHandler {
      
      @Override
      public boolean lookup(DataProduct product, String table, String id) {
         try {
            List<Location> locations = getMatchingLocations(id);
            if(null != locations && !locations.isEmpty()) {
               // Takes the first match; matches are collected in search-path order, so earlier
               // path entries win when several location types share the identifier.
               Location loc = locations.get(0);
               product.setValue("station", loc.getPreferredIdentifier());
               product.setValue("lat", String.valueOf(loc.getLat()));
               product.setValue("lon", String.valueOf(loc.getLon()));
               product.setValue("country", loc.getQualifier());
               return true;
            }
         }catch(LocationLookupException e) {}
         
         // Reached when nothing matched or when any store threw LocationLookupException, which
         // also discards matches already collected.
         return false;
      }

      @Override
      public Set<String> keys(String table) {
         return Collections.emptySet();
      }

      @SuppressWarnings("unchecked")
      public List<com.dalnetec.location.Location> getMatchingLocations(String id) throws LocationLookupException {
         List<com.dalnetec.location.Location> matchingLocations = new LinkedList<com.dalnetec.location.Location>();
         // Each search-path entry whose pattern matches id adds every location of that entry's
         // type with that identifier; the result is empty, not null, when nothing matches.
         for (ProductDomain.Path path : ProductDomain.AVIATION.getSearchPath()){
            if(path.getUlocPattern().matches(id)){
               matchingLocations.addAll(
                     LocationManager.Instance().<com.dalnetec.location.Location>getLocationStore(path.getLocationType().getImplClass())
                     .getLocationsByIdentifier(id));
            }
         }
         return matchingLocations;
      }
      
   }
   
}
