package com.dalnetec.location.pilot.route.delegates;

import com.dalnetec.location.pilot.imroute.ImRoute;
import com.dalnetec.location.pilot.imroute.ImRoutePart;
import com.dalnetec.location.pilot.imroute.ImRoutePartType;
import com.dalnetec.location.pilot.imroute.ImRouteValidator;
import com.dalnetec.util.ArrayBox;

/**
 * A route of locations is wrong where a part names no location, where a part that must be joined
 * from somewhere (an airway, an arrival) comes first, and where one that must be left to
 * somewhere (an airway, a departure) comes last.
 */
public class LocationRouteValidator extends ImRouteValidator {
	@Override
	public Result validate(ImRoute route) {
		Result.Builder b = new Result.Builder();
		ArrayBox<ImRoutePart> parts = route.getParts();
		for (int i = 0; i < parts.size(); i++) {
			ImRoutePart p = parts.get(i);
			if (p.getPartType() == ImRoutePartType.INVALID_ROUTE_POINT) {
				b.appendIssue(new Result.Issue(ErrorType.INVALID_POINT, i));
			}
			ImRoutePart.ConnectorRequirement req = p.getConnectorRequirement();
			boolean entrance = req == ImRoutePart.ConnectorRequirement.ENTRANCE_ONLY || req == ImRoutePart.ConnectorRequirement.BOTH_ENTRANCE_AND_EXIT;
			boolean exit = req == ImRoutePart.ConnectorRequirement.EXIT_ONLY || req == ImRoutePart.ConnectorRequirement.BOTH_ENTRANCE_AND_EXIT;
			if (entrance && i == 0) {
				b.appendIssue(new Result.Issue(ErrorType.MISSING_ENTRANCE, i));
			}
			if (exit && i == parts.size() - 1) {
				b.appendIssue(new Result.Issue(ErrorType.MISSING_EXIT, i));
			}
		}
		return b.create();
	}
}
