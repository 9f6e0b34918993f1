package com.dalnetec.textdecoder.rule;

import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.Rule;

/**
 * A numeric condition or expression of a rule: a number, a variable (its value read as a number,
 * 0 when missing or not numeric) or an operator applied to one or two nodes. Comparisons and
 * logic give 1 for true and 0 for false; any value other than 0 counts as true.
 */
public abstract class ParseTreeNode {

    public abstract double evaluate(DecoderState state, Rule rule);

    public static ParseTreeNode constant(final double value) {
        return new ParseTreeNode() {
            @Override
            public double evaluate(DecoderState state, Rule rule) {
                return value;
            }

            @Override
            public String toString() {
                return String.valueOf(value);
            }
        };
    }

    public static ParseTreeNode variable(final String path) {
        final RValueEvaluator reader = new RValueEvaluator(path);
        return new ParseTreeNode() {
            @Override
            public double evaluate(DecoderState state, Rule rule) {
                String v = reader.evaluate(state, null);
                if (v == null) {
                    return 0.0;
                }
                try {
                    return Double.parseDouble(v.trim());
                } catch (NumberFormatException e) {
                    return 0.0;
                }
            }

            @Override
            public String toString() {
                return path;
            }
        };
    }

    /** "!" (not) or "-" (negate) of one node. */
    public static ParseTreeNode unary(final String op, final ParseTreeNode operand) {
        if (!"!".equals(op) && !"-".equals(op)) {
            throw new IllegalArgumentException("Unknown operator " + op);
        }
        return new ParseTreeNode() {
            @Override
            public double evaluate(DecoderState state, Rule rule) {
                double v = operand.evaluate(state, rule);
                return "!".equals(op) ? (v == 0.0 ? 1.0 : 0.0) : -v;
            }

            @Override
            public String toString() {
                return op + operand;
            }
        };
    }

    /** One of + - * / % &lt; &lt;= &gt; &gt;= == != &amp;&amp; || on two nodes. */
    public static ParseTreeNode binary(final String op, final ParseTreeNode left, final ParseTreeNode right) {
        switch (op) {
            case "+": case "-": case "*": case "/": case "%":
            case "<": case "<=": case ">": case ">=": case "==": case "!=":
            case "&&": case "||":
                break;
            default:
                throw new IllegalArgumentException("Unknown operator " + op);
        }
        return new ParseTreeNode() {
            @Override
            public double evaluate(DecoderState state, Rule rule) {
                double a = left.evaluate(state, rule);
                if ("&&".equals(op)) {
                    return a != 0.0 && right.evaluate(state, rule) != 0.0 ? 1.0 : 0.0;
                }
                if ("||".equals(op)) {
                    return a != 0.0 || right.evaluate(state, rule) != 0.0 ? 1.0 : 0.0;
                }
                double b = right.evaluate(state, rule);
                switch (op) {
                    case "+": return a + b;
                    case "-": return a - b;
                    case "*": return a * b;
                    case "/": return a / b;
                    case "%": return a % b;
                    case "<": return a < b ? 1.0 : 0.0;
                    case "<=": return a <= b ? 1.0 : 0.0;
                    case ">": return a > b ? 1.0 : 0.0;
                    case ">=": return a >= b ? 1.0 : 0.0;
                    case "==": return a == b ? 1.0 : 0.0;
                    default: return a != b ? 1.0 : 0.0;
                }
            }

            @Override
            public String toString() {
                return "(" + left + " " + op + " " + right + ")";
            }
        };
    }
}
