/*
 * Drives a route assembler over lists of identifier strings. A backing part lookup answers from an
 * in-memory map, and a caching lookup wraps it. Each list item goes through the delegate, which
 * records the part the assembler reports before it, and the location route validator checks the
 * resulting route. The tests cover the route kept after valid and invalid input, an airway's
 * entrance and exit, and the cache's hits and evictions. assembler() has to run before any lookup,
 * because it fills the map the backing lookup reads.
 */
package com.dalnetec.location.pilot.imroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnetec.location.pilot.route.delegates.LocationRouteValidator;
import com.dalnetec.util.ArrayBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Assembling route parts from route items, with the cached part lookup and the validator. */
@RunWith(RobolectricTestRunner.class)
public class ImRouteAssemblerTest {

	/**
	 * Parts keyed by identifier, filled by assembler(); the backing lookup finds nothing that is
	 * not in here.
	 */
	private final Map<String, ImRoutePart> known = new HashMap<String, ImRoutePart>();
	/**
	 * Maps each item's text to the identifier of the part before it in the route, or to null when
	 * the item had no part before it.
	 */
	private final Map<String, String> seenBefore = new HashMap<String, String>();
	/**
	 * Counts every search that reaches the backing lookup, so the cache test can tell hits from
	 * misses.
	 */
	private int backingCalls = 0;

	private final ImRoutePartLookup backing = new ImRoutePartLookup() {
		// findParts forwards to the read-through method, so a search by either method adds one to
		// backingCalls.
		@Override public ImRoutePart[] findParts(SearchCriteria c) { return findPartsReadThroughCache(c); }
		@Override public ImRoutePart[] findPartsReadThroughCache(SearchCriteria c) {
			backingCalls++;
			ImRoutePart p = known.get(c.getIdentifier());
			// An unknown identifier yields the empty array rather than null, and the delegate
			// turns it into an item with no matching parts.
			return p == null ? ImRoutePart.ZERO_LEN_ARRAY : new ImRoutePart[]{p};
		}
		@Override public ImRouteAirway getAirway(ImRoutePartCore core) { throw new IllegalArgumentException(); }
		@Override public int clearCache() { return 0; }
	};

	private ImRoutePart point(String id) {
		ImRoutePartCore core = new ImRoutePartCore.Builder().setIdentifier(id).setPartType(ImRoutePartType.INTERSECTION).create();
		return new ImRoutePart.BuilderSingle().setRoutePartCore(core).setDisplayNameShort(id)
				.setSinglePoint(new ImRoutePoint(new LatLonPoint(1, 2))).create();
	}

	private ImRouteAssembler<List<String>, String> assembler() {
		known.put("AAA", point("AAA"));
		known.put("BBB", point("BBB"));
		ImRoutePart.BuilderMulti airway = new ImRoutePart.BuilderMulti();
		airway.setRoutePartCore(new ImRoutePartCore.Builder().setIdentifier("V1").setPartType(ImRoutePartType.AIRWAY).create());
		// Requiring both an entrance and an exit is what makes a route that starts with V1 fail
		// validation in airwayWithoutEntranceFailsValidation.
		airway.setConnectorRequirement(ImRoutePart.ConnectorRequirement.BOTH_ENTRANCE_AND_EXIT);
		// Both points are children of the airway, so AAA and BBB on either side of V1 can serve as
		// its entrance and exit.
		airway.appendChild(point("AAA")).appendChild(point("BBB"));
		known.put("V1", airway.create());

		ImRouteAssembler.PotentialPartLookupDelegate<String> delegate = new ImRouteAssembler.PotentialPartLookupDelegate<String>() {
			@Override public String getPartSourceText(String s, ImRouteAssembler.PartContext<String> c) { return s; }
			@Override public String getPartSourceText(ImRoutePart p, ImRouteAssembler.PartContext<String> c) { return p.getDisplayNameShort(); }
			@Override public ImRouteAssembler.PotentialPart lookup(String s, ImRouteAssembler.PartContext<String> c, ImRoutePartLookup l) {
				// Records, for each item, the identifier of the part before it, so the tests can
				// check what context the assembler passed in.
				seenBefore.put(s, c.hasPartBeforeCurrentPart() ? c.getPartBeforeCurrentPart().extractIdentifierOrNull() : null);
				try {
					ImRoutePart[] parts = l.findPartsReadThroughCache(new ImRoutePartLookup.SearchCriteria.Builder().setIdentifier(s).create());
					// The found parts, possibly none, become the item's only matches.
					return new ImRouteAssembler.PotentialPart.Builder().setMatchingPartsClearingOthers(Arrays.asList(parts)).create();
				}
				catch (ImRoutePartLookup.LookupException e) {
					// The lookup's checked exception is rethrown unchecked here.
					throw new RuntimeException(e);
				}
			}
		};
		return new ImRouteAssembler.Builder<List<String>, String>(String.class)
				.setPartLookup(new CachingImRoutePartLookup(backing, 10))
				.setPotentialPartLookupDelegate(delegate)
				.setPartSplitter(new ImRouteAssembler.PartSplitter<List<String>, String>() {
					// Each list element is already one item's text, so splitting returns the list
					// unchanged.
					@Override public List<String> split(List<String> r) { return r; }
				})
				.setRouteValidator(new LocationRouteValidator())
				.create();
	}

	private static String ids(ImRoute r) {
		StringBuilder sb = new StringBuilder();
		ArrayBox<ImRoutePart> parts = r.getParts();
		for (int i = 0; i < parts.size(); i++) {
			sb.append(i == 0 ? "" : " ").append(parts.get(i).getIdentifier());
		}
		return sb.toString();
	}

	@Test
	public void itemsBecomeFirstMatchingPartsAndAirwayKeepsItsConnectors() {
		ImRouteAssembler<List<String>, String> a = assembler();
		a.updateFullSourceSync(Arrays.asList("AAA", "V1", "BBB"));
		assertTrue(a.getLastOverallPotentialPartStatus().isAllPotentialPartsValid());
		assertEquals("AAA V1 BBB", ids(a.getLastValidRoute()));
		// When V1 was looked up, the assembler reported AAA as the part before it.
		assertEquals("AAA", seenBefore.get("V1"));

		// The airway's part id takes its entrance and exit from the points on either side of it in
		// the list.
		ImRoutePartId airwayId = a.getLastValidRoute().getParts().get(1).getRoutePartId();
		assertEquals("AAA", airwayId.getEntrance().getIdentifier());
		assertEquals("BBB", airwayId.getExit().getIdentifier());
	}

	@Test
	public void unknownItemsKeepTheLastValidRouteUntilDeleted() {
		ImRouteAssembler<List<String>, String> a = assembler();
		a.updateFullSourceSync(Arrays.asList("AAA", "BBB"));
		ImRoute before = a.getLastValidRoute();

		a.updateFullSourceSync(Arrays.asList("AAA", "XX", "BBB"));
		assertFalse(a.getLastOverallPotentialPartStatus().isAllPotentialPartsValid());
		// An item with no match leaves the earlier route object in place.
		assertSame(before, a.getLastValidRoute());

		// Removing XX leaves only items that match, so the route is rebuilt from AAA and BBB.
		a.deleteAllInvalidPotentialPartsSync();
		assertTrue(a.getLastOverallPotentialPartStatus().isAllPotentialPartsValid());
		assertEquals("AAA BBB", ids(a.getLastValidRoute()));
	}

	@Test
	public void airwayWithoutEntranceFailsValidation() {
		ImRouteAssembler<List<String>, String> a = assembler();
		a.updateFullSourceSync(Arrays.asList("V1", "BBB"));
		assertTrue(a.getLastOverallPotentialPartStatus().isAllPotentialPartsValid());
		// Every item matched, but validation failed, so no valid route exists yet and the empty
		// route is reported.
		assertSame(ImRoute.EMPTY_ROUTE, a.getLastValidRoute());
		// The state text names the problem together with its item index, here the airway at index
		// 0.
		assertTrue(a.getStateString().contains("MISSING_ENTRANCE@0"));
	}

	@Test
	public void cachedLookupAsksBackingOnceUntilCleared() throws Exception {
		// Called only to fill the map of known parts; the assembler it returns is not used.
		assembler();
		// A cache with room for a single search.
		CachingImRoutePartLookup cache = new CachingImRoutePartLookup(backing, 1);
		ImRoutePartLookup.SearchCriteria aaa = new ImRoutePartLookup.SearchCriteria.Builder().setIdentifier("AAA").create();
		ImRoutePartLookup.SearchCriteria bbb = new ImRoutePartLookup.SearchCriteria.Builder().setIdentifier("BBB").create();
		cache.findPartsReadThroughCache(aaa);
		// The first search misses and reaches the backing lookup; this repeat is served from the
		// cache, so the count stays at 1.
		cache.findPartsReadThroughCache(aaa);
		assertEquals(1, backingCalls);
		// findParts goes to the backing lookup even though AAA is cached.
		cache.findParts(aaa);
		assertEquals(2, backingCalls);
		cache.findPartsReadThroughCache(bbb); // room for one search: AAA goes
		// AAA misses again because it was evicted, making the fourth backing call.
		cache.findPartsReadThroughCache(aaa);
		assertEquals(4, backingCalls);
		// Only the latest search, AAA, is held, so clearing removes one entry.
		assertEquals(1, cache.clearCache());
	}
}
