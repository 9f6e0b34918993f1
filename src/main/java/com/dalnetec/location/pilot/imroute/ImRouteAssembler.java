package com.dalnetec.location.pilot.imroute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns a route source R, split into source items S (e.g. the locations of a stored route), into
 * an ImRoute: each item becomes a potential part (the parts it may mean, which one is chosen, or
 * an error), looked up by a delegate; the chosen parts make the route, and a route that passes
 * the validator becomes the last valid route.
 */
public final class ImRouteAssembler<R, S> {

	/** Splits a route source into its items. */
	public interface PartSplitter<R, S> {
		List<S> split(R source);
	}

	/** Picks the part of a potential part when nothing is selected; null picks none. */
	public interface PartAutoSelectorDelegate {
		ImRoutePart select(PotentialPart potentialPart);

		PartAutoSelectorDelegate SELECT_FIRST_PART = new PartAutoSelectorDelegate() {
			@Override
			public ImRoutePart select(PotentialPart pp) {
				return pp.hasAnyMatchingParts() ? pp.getMatchingParts().get(0) : null;
			}
		};
	}

	/** Looks a source item up. */
	public interface PotentialPartLookupDelegate<S> {
		String getPartSourceText(S source, PartContext<S> context);

		String getPartSourceText(ImRoutePart source, PartContext<S> context);

		PotentialPart lookup(S source, PartContext<S> context, ImRoutePartLookup lookup);
	}

	/** An item of the route as seen from a neighbour: its index and text. */
	public static final class ContextPart {
		private final int index;
		private final String text;

		ContextPart(int index, String text) {
			this.index = index;
			this.text = text;
		}

		public int getIndex() { return index; }

		/** The item's identifier text, or null when it has none. */
		public String extractIdentifierOrNull() {
			return text == null || text.trim().length() == 0 ? null : text.trim();
		}
	}

	/** Where in the route the item being looked up stands. */
	public static final class PartContext<S> {
		private final List<ContextPart> parts;
		private final int index;

		PartContext(List<ContextPart> parts, int index) {
			this.parts = parts;
			this.index = index;
		}

		public ContextPart getCurrentPart() { return parts.get(index); }
		public boolean hasPartBeforeCurrentPart() { return index > 0; }
		public ContextPart getPartBeforeCurrentPart() { return parts.get(index - 1); }
		public boolean hasPartAfterCurrentPart() { return index < parts.size() - 1; }
		public ContextPart getPartAfterCurrentPart() { return parts.get(index + 1); }
	}

	/** The parts an item may mean, the one chosen, or the error that it means none. */
	public static final class PotentialPart {
		private final String partSourceText;
		private final List<ImRoutePart> matchingParts;
		private final ImRoutePart selectedPart;
		private final ImRouteValidator.Result errorResult;

		private PotentialPart(String text, List<ImRoutePart> matching, ImRoutePart selected, ImRouteValidator.Result error) {
			partSourceText = text;
			matchingParts = matching;
			selectedPart = selected;
			errorResult = error;
		}

		public static class Builder {
			private List<ImRoutePart> matching = new ArrayList<ImRoutePart>();
			private ImRoutePart selected;
			private ImRouteValidator.Result error;

			/** The one part, matched and selected; drops other matches and any error. */
			public Builder setMatchingSinglePartClearingOthers(ImRoutePart part) {
				matching = new ArrayList<ImRoutePart>(Collections.singletonList(part));
				selected = part;
				error = null;
				return this;
			}

			public Builder setMatchingPartsClearingOthers(List<ImRoutePart> parts) {
				matching = new ArrayList<ImRoutePart>(parts);
				selected = null;
				error = null;
				return this;
			}

			/** An error instead of matches. */
			public Builder setErrorResultClearingOthers(ImRouteValidator.Result result) {
				matching = new ArrayList<ImRoutePart>();
				selected = null;
				error = result;
				return this;
			}

			public PotentialPart create() {
				return new PotentialPart(null, Collections.unmodifiableList(new ArrayList<ImRoutePart>(matching)), selected, error);
			}
		}

		PotentialPart with(String text, ImRoutePart selected) {
			return new PotentialPart(text, matchingParts, selected, errorResult);
		}

		public String getPartSourceText() { return partSourceText; }
		public List<ImRoutePart> getMatchingParts() { return matchingParts; }
		public boolean hasAnyMatchingParts() { return !matchingParts.isEmpty(); }
		public boolean hasSelectedPart() { return selectedPart != null; }
		public ImRoutePart getSelectedPart() { return selectedPart; }
		public ImRouteValidator.Result getErrorResult() { return errorResult; }

		public ImRoutePart getSelectedPartOrFirstMatchingPart() {
			return selectedPart != null ? selectedPart : (matchingParts.isEmpty() ? null : matchingParts.get(0));
		}

		/** Valid when a part is chosen and there is no error. */
		public boolean isValid() {
			return selectedPart != null && errorResult == null;
		}

		@Override
		public String toString() {
			return "\"" + partSourceText + "\"->" + (selectedPart != null ? ImRoutePart.formatBrief(selectedPart)
					: (errorResult != null ? "error" + errorResult : matchingParts.size() + " matches"));
		}
	}

	/** Summary of the potential parts. */
	public static final class Status {
		private final boolean allValid;

		Status(boolean allValid) {
			this.allValid = allValid;
		}

		public boolean isAllPotentialPartsValid() { return allValid; }
	}

	public static class Builder<R, S> {
		private final Class<S> sourceClass;
		private PartAutoSelectorDelegate autoSelector = PartAutoSelectorDelegate.SELECT_FIRST_PART;
		private ImRoutePartLookup partLookup;
		private PotentialPartLookupDelegate<S> lookupDelegate;
		private PartSplitter<R, S> splitter;
		private ImRouteValidator validator;

		public Builder(Class<S> sourceClass) {
			this.sourceClass = sourceClass;
		}

		public Builder<R, S> setAutoSelectorDelegate(PartAutoSelectorDelegate d) { autoSelector = d; return this; }
		public Builder<R, S> setPartLookup(ImRoutePartLookup l) { partLookup = l; return this; }
		public Builder<R, S> setPotentialPartLookupDelegate(PotentialPartLookupDelegate<S> d) { lookupDelegate = d; return this; }
		public Builder<R, S> setPartSplitter(PartSplitter<R, S> s) { splitter = s; return this; }
		public Builder<R, S> setRouteValidator(ImRouteValidator v) { validator = v; return this; }

		/** @throws IllegalArgumentException when the lookup, delegate or splitter is missing */
		public ImRouteAssembler<R, S> create() {
			if (partLookup == null || lookupDelegate == null || splitter == null) {
				throw new IllegalArgumentException("part lookup, lookup delegate and splitter are required for " + sourceClass);
			}
			return new ImRouteAssembler<R, S>(this);
		}
	}

	private final PartAutoSelectorDelegate mAutoSelector;
	private final ImRoutePartLookup mPartLookup;
	private final PotentialPartLookupDelegate<S> mDelegate;
	private final PartSplitter<R, S> mSplitter;
	private final ImRouteValidator mValidator;
	private final List<S> mSources = new ArrayList<S>();
	private final List<PotentialPart> mPotentialParts = new ArrayList<PotentialPart>();
	private ImRoute mLastValidRoute = ImRoute.EMPTY_ROUTE;
	private ImRouteValidator.Result mLastResult = ImRouteValidator.Result.VALID;

	private ImRouteAssembler(Builder<R, S> b) {
		mAutoSelector = b.autoSelector;
		mPartLookup = b.partLookup;
		mDelegate = b.lookupDelegate;
		mSplitter = b.splitter;
		mValidator = b.validator;
	}

	/** Replaces the whole source and looks every item up. */
	public synchronized void updateFullSourceSync(R source) {
		mSources.clear();
		mSources.addAll(mSplitter.split(source));
		mPotentialParts.clear();
		for (int i = 0; i < mSources.size(); i++) {
			mPotentialParts.add(null);
		}
		for (int i = 0; i < mSources.size(); i++) {
			mPotentialParts.set(i, lookup(i));
		}
		assemble();
	}

	/** Looks up again every item that is not valid. */
	public synchronized void relookupAllPotentialPartsSync() {
		for (int i = 0; i < mSources.size(); i++) {
			if (!mPotentialParts.get(i).isValid()) {
				mPotentialParts.set(i, lookup(i));
			}
		}
		assemble();
	}

	/** Drops the items that are not valid. */
	public synchronized void deleteAllInvalidPotentialPartsSync() {
		for (int i = mSources.size() - 1; i >= 0; i--) {
			if (!mPotentialParts.get(i).isValid()) {
				mSources.remove(i);
				mPotentialParts.remove(i);
			}
		}
		assemble();
	}

	public synchronized Status getLastOverallPotentialPartStatus() {
		boolean all = true;
		for (PotentialPart pp : mPotentialParts) {
			all &= pp.isValid();
		}
		return new Status(all);
	}

	/** The last route whose parts were all chosen and that passed the validator. */
	public synchronized ImRoute getLastValidRoute() {
		return mLastValidRoute;
	}

	public synchronized List<PotentialPart> getPotentialParts() {
		return new ArrayList<PotentialPart>(mPotentialParts);
	}

	/** One line per item plus the last validation result, for logs. */
	public synchronized String getStateString() {
		StringBuilder sb = new StringBuilder("ImRouteAssembler[");
		for (int i = 0; i < mPotentialParts.size(); i++) {
			sb.append("\n  ").append(i).append(": ").append(mPotentialParts.get(i));
		}
		return sb.append("\n  validation: ").append(mLastResult).append("\n]").toString();
	}

	private List<ContextPart> contextParts() {
		List<ContextPart> parts = new ArrayList<ContextPart>(mSources.size());
		for (int i = 0; i < mSources.size(); i++) {
			PotentialPart pp = mPotentialParts.get(i);
			parts.add(new ContextPart(i, pp != null && pp.hasSelectedPart() ? pp.getSelectedPart().getIdentifier()
					: mDelegate.getPartSourceText(mSources.get(i), null)));
		}
		return parts;
	}

	private PotentialPart lookup(int index) {
		PartContext<S> ctx = new PartContext<S>(contextParts(), index);
		S source = mSources.get(index);
		PotentialPart pp = mDelegate.lookup(source, ctx, mPartLookup);
		ImRoutePart selected = pp.getSelectedPart();
		if (selected == null && pp.getErrorResult() == null && mAutoSelector != null) {
			selected = mAutoSelector.select(pp);
		}
		return pp.with(mDelegate.getPartSourceText(source, ctx), selected);
	}

	private void assemble() {
		if (!getLastOverallPotentialPartStatus().isAllPotentialPartsValid()) {
			return;
		}
		ImRoutePart[] parts = new ImRoutePart[mPotentialParts.size()];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = mPotentialParts.get(i).getSelectedPart();
		}
		ImRoute route = new ImRoute(parts);
		mLastResult = mValidator == null ? ImRouteValidator.Result.VALID : mValidator.validate(route);
		if (mLastResult.isValid()) {
			mLastValidRoute = route;
		}
	}
}
