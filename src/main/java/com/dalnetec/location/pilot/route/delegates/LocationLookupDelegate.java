package com.dalnetec.location.pilot.route.delegates;

import com.dalnetec.location.Location;
import com.dalnetec.location.pilot.imroute.ImRouteAssembler;
import com.dalnetec.location.pilot.imroute.ImRoutePart;
import com.dalnetec.location.pilot.imroute.ImRoutePartLookup;
import com.dalnetec.location.pilot.imroute.ImRouteValidator;
import com.dalnetec.location.pilot.route.InvalidRoutePoint;
import com.dalnetec.location.pilot.route.PilotLocationManager;
import com.dalnetec.util.Log;

public class LocationLookupDelegate implements ImRouteAssembler.PotentialPartLookupDelegate<Location>
{
	@Override
	public String getPartSourceText(Location source, ImRouteAssembler.PartContext<Location> context)
	{
		// The part text for a bare location is its preferred identifier.
		return source.getPreferredIdentifier();
	}
	
	@Override
	public String getPartSourceText(ImRoutePart source, ImRouteAssembler.PartContext<Location> context)
	{
		return source.getDisplayNameShort();
	}
	
	@Override
	public ImRouteAssembler.PotentialPart lookup(Location source, ImRouteAssembler.PartContext<Location> context, ImRoutePartLookup lookup)
	{
		// we'll be returning the PotentialPart in lots of ways, so setup a builder
		ImRouteAssembler.PotentialPart.Builder potentialPartBuilder = new ImRouteAssembler.PotentialPart.Builder();
		
		// An invalid point gets an INVALID_POINT issue at the current part index and is never
		// looked up in the stores.
		if (source instanceof InvalidRoutePoint)
		{
			// this is an "unknown" location (ie. an invalid point), so we return a result directly
			ImRouteValidator.Result.Builder resultBuilder = new ImRouteValidator.Result.Builder();
			resultBuilder.appendIssue(new ImRouteValidator.Result.Issue(ImRouteValidator.ErrorType.INVALID_POINT, context.getCurrentPart().getIndex()));
			potentialPartBuilder.setErrorResultClearingOthers(resultBuilder.create());

			// this location is innocent of any part lookup, so short circuit and send it back
			return potentialPartBuilder.create();
		}
		else
		{
			// find the parts (if any) before/after this one (which has only a location and no ImRoutePart)
			String idBefore = context.hasPartBeforeCurrentPart() ? (context.getPartBeforeCurrentPart()).extractIdentifierOrNull() : null;
			// The identifiers of the neighbouring parts, or null at either end of the route, let
			// the manager choose the part that fits between them.
			String idAfter = context.hasPartAfterCurrentPart() ? (context.getPartAfterCurrentPart()).extractIdentifierOrNull() : null;

			// find the matching part and return it
			ImRoutePart part = PilotLocationManager.Instance().getRoutePartForLocation(source, true, idBefore, idAfter);
			// When no part is found, no match is set and the builder is returned as it is.
			if (part != null)
			{
				potentialPartBuilder.setMatchingSinglePartClearingOthers(part);
			}
		}
		
		// return the potential part
		return potentialPartBuilder.create();
	}

	private void logi(String format, Object... args) {
		Log.i("LocationLookupDelegate", String.format(format, args));
	}


}
