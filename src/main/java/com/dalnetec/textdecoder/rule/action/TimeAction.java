/*
 * Builds a time from up to five text fields and stores it at the destination as seconds since
 * 1970, UTC. Every field goes through number, so an absent evaluator or a missing value becomes
 * null, and text that is not a whole number fails. With a year evaluator the calendar is set
 * directly from year, month and day. Without one, the day or the hour is handed to TimeUtils along
 * with the run's reference time, and the remaining fields are set on the result. Number and time
 * failures are rethrown as RuleEvaluationException, prefixed with the rule entry.
 */
package com.dalnetec.textdecoder.rule.action;

import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.RuleEntry;
import com.dalnetec.textdecoder.RuleEvaluationException;
import com.dalnetec.textdecoder.SourceContext;
import com.dalnetec.textdecoder.TimeException;
import com.dalnetec.textdecoder.rule.LValueEvaluator;
import com.dalnetec.textdecoder.rule.RValueEvaluator;
import com.dalnetec.textdecoder.util.TimeUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Stores a UTC time, in seconds since 1970, at the destination. With a year (two digits: 20xx)
 * and month the time is taken as written; otherwise its day of month (or, without one, its hour)
 * is fitted to the reference time of the run, within a week (six hours), by
 * {@link TimeUtils}. A missing hour or minute counts as 0; hour 24 is midnight of the next day.
 */
public final class TimeAction extends AbstractRuleAction {
    private final LValueEvaluator destination;
    private final RValueEvaluator year;
    private final RValueEvaluator month;
    private final RValueEvaluator day;
    private final RValueEvaluator hour;
    private final RValueEvaluator minute;
    /**
     * Used only as the prefix of error messages and as an argument to TimeUtils.
     */
    private final RuleEntry rule;

    public TimeAction(LValueEvaluator destination, RValueEvaluator year, RValueEvaluator month, RValueEvaluator day,
                      RValueEvaluator hour, RValueEvaluator minute, RuleEntry rule, SourceContext context) {
        super(context);
        this.destination = destination;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.rule = rule;
    }

    private Integer number(RValueEvaluator field, DecoderState state) {
        String v = field == null ? null : field.evaluate(state, this);
        // Surrounding spaces are trimmed, so " 7" reads as 7; text such as "7a" throws
        // NumberFormatException, which execute catches.
        return v == null ? null : Integer.valueOf(v.trim());
    }

    @Override
    public void execute(DecoderState state) throws RuleEvaluationException {
        try {
            Integer d = number(day, state);
            Integer h = number(hour, state);
            Integer m = number(minute, state);
            Calendar ref = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            ref.setTimeInMillis(state.getReferenceSeconds() * 1000L);
            // The reference instant is kept in UTC, and value starts as a copy of it so the
            // relative branch has a date for TimeUtils to adjust.
            Calendar value = (Calendar) ref.clone();
            if (year != null) {
                Integer y = number(year, state);
                Integer mo = number(month, state);
                if (y == null || mo == null || d == null) {
                    // RuleEvaluationException is not one of the caught types, so this reaches the
                    // caller unwrapped.
                    throw new RuleEvaluationException(rule + ": year, month and day are all required");
                }
                // clear resets every field, milliseconds included, so nothing of the reference
                // time is left; y=24, mo=3, d=5, h=24 sets year 2024, month 2 (Calendar counts
                // months from 0), day 5, hour 24, which the default lenient calendar rolls to 6
                // March 00:00.
                value.clear();
                value.set(y < 100 ? 2000 + y : y, mo - 1, d, h == null ? 0 : h, m == null ? 0 : m, 0);
            } else {
                if (d != null) {
                    // A month evaluator is never read on this branch.
                    value.setTimeInMillis(TimeUtils.ValidateAndAdjustForDay(ref, value, d, false, rule) * 1000L);
                    // The hour is set after the fit, on the day TimeUtils chose.
                    value.set(Calendar.HOUR_OF_DAY, h == null ? 0 : h);
                } else {
                    value.setTimeInMillis(TimeUtils.ValidateAndAdjustForHour(ref, value, h == null ? 0 : h, rule) * 1000L);
                }
                value.set(Calendar.MINUTE, m == null ? 0 : m);
                value.set(Calendar.SECOND, 0);
                value.set(Calendar.MILLISECOND, 0);
            }
            // Integer division drops the milliseconds, which are already 0 on both branches.
            destination.evaluate(state, this).setValue(destination.getVariable(), String.valueOf(value.getTimeInMillis() / 1000L));
        } catch (TimeException | NumberFormatException e) {
            throw new RuleEvaluationException(rule + ": " + e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return String.format("TIME %s", destination);
    }
}
