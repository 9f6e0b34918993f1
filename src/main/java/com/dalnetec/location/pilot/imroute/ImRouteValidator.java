package com.dalnetec.location.pilot.imroute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Checks a route and lists what is wrong with it, part by part.
 */
public abstract class ImRouteValidator {

	public enum ErrorType {
		/** The part names no known location. */
		INVALID_POINT,
		/** The part needs a part before it to be joined from. */
		MISSING_ENTRANCE,
		/** The part needs a part after it to be left to. */
		MISSING_EXIT
	}

	/** The issues found; a result without issues is valid. */
	public static final class Result {
		public static final Result VALID = new Builder().create();

		/** One thing wrong with the part at index. */
		public static final class Issue {
			private final ErrorType type;
			private final int index;

			public Issue(ErrorType type, int index) {
				this.type = type;
				this.index = index;
			}

			public ErrorType getType() { return type; }
			public int getIndex() { return index; }

			@Override
			public String toString() {
				return type + "@" + index;
			}
		}

		public static class Builder {
			private final List<Issue> issues = new ArrayList<Issue>();

			public Builder appendIssue(Issue issue) {
				issues.add(issue);
				return this;
			}

			public Result create() {
				return new Result(Collections.unmodifiableList(new ArrayList<Issue>(issues)));
			}
		}

		private final List<Issue> issues;

		private Result(List<Issue> issues) {
			this.issues = issues;
		}

		public List<Issue> getIssues() { return issues; }
		public boolean isValid() { return issues.isEmpty(); }

		@Override
		public String toString() {
			return issues.toString();
		}
	}

	public abstract Result validate(ImRoute route);
}
