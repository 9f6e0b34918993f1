/*
 * Turns a rule's expression text into a tree of nodes and evaluates it to a double against a
 * decoder state. parse splits the text into tokens, then parseLevel and parseUnary descend through
 * the precedence levels, sharing a one-element array as the index of the next token. Variables are
 * read through RValueEvaluator on each evaluation.
 */
package com.dalnetec.textdecoder.rule;

import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.Rule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A numeric condition or expression of a rule: a number, a variable (its value read as a number,
 * 0 when missing or not numeric; a group of the match that took no part is not a number, so
 * nothing is set from it) or an operator applied to one or two nodes. Comparisons and
 * logic give 1 for true and 0 for false; any value other than 0 counts as true.
 */
public abstract class ParseTreeNode {
    /**
     * Optional blanks, then one token in group 1; two-character operators come first so "<=" is
     * not read as "<" then "=". Identifiers may hold dots, so "wind.speed" is one token.
     */
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*(\\d+(?:\\.\\d+)?|\\$(?:\\d+|@)|[A-Za-z_][\\w.]*|&&|\\|\\||[<>=!]=|[-+*/%<>!()])");

    /**
     * The node of an expression as rules files write it, e.g. "visibility &lt; 3 || ceiling &amp;&amp;
     * ceiling &lt; 1000" or "$2 * 100": numbers, value paths, $n, the operators above (usual C
     * precedence) and parentheses.
     */
    public static ParseTreeNode parse(String expression) {
        Matcher m = TOKEN.matcher(expression);
        List<String> tokens = new ArrayList<String>();
        int at = 0;
        while (!expression.substring(at).trim().isEmpty()) {
            // find must start exactly at the current place; otherwise a character no token covers
            // lies there, so "a # b" fails at 1.
            if (!m.find(at) || m.start() != at) {
                throw new IllegalArgumentException("Cannot read expression at " + at + ": " + expression);
            }
            tokens.add(m.group(1));
            at = m.end();
        }
        if (tokens.isEmpty()) {
            throw new IllegalArgumentException("Empty expression");
        }
        int[] pos = {0};
        ParseTreeNode node = parseLevel(tokens, pos, 0);
        // Tokens left after a complete expression, as in "1 2", fail here on '2'.
        if (pos[0] != tokens.size()) {
            throw new IllegalArgumentException("Unexpected '" + tokens.get(pos[0]) + "' in " + expression);
        }
        return node;
    }

    /**
     * Loosest to tightest binding: level i takes its operands from level i + 1, and the last level
     * from parseUnary.
     */
    private static final String[][] LEVELS = {{"||"}, {"&&"}, {"==", "!="}, {"<", "<=", ">", ">="}, {"+", "-"}, {"*", "/", "%"}};

    private static ParseTreeNode parseLevel(List<String> tokens, int[] pos, int level) {
        if (level == LEVELS.length) {
            return parseUnary(tokens, pos);
        }
        ParseTreeNode left = parseLevel(tokens, pos, level + 1);
        // Operators of one level combine from left to right: "8 - 2 - 1" becomes ((8 - 2) - 1) =
        // 5.
        while (pos[0] < tokens.size() && Arrays.asList(LEVELS[level]).contains(tokens.get(pos[0]))) {
            String op = tokens.get(pos[0]++);
            left = binary(op, left, parseLevel(tokens, pos, level + 1));
        }
        return left;
    }

    private static ParseTreeNode parseUnary(List<String> tokens, int[] pos) {
        if (pos[0] >= tokens.size()) {
            throw new IllegalArgumentException("Expression ends early");
        }
        String t = tokens.get(pos[0]++);
        // A prefix operator takes only the next operand, so "-2 * 3" is (-2) * 3, and prefixes can
        // stack as in "!!x".
        if ("!".equals(t) || "-".equals(t)) {
            return unary(t, parseUnary(tokens, pos));
        }
        if ("(".equals(t)) {
            ParseTreeNode inner = parseLevel(tokens, pos, 0);
            // A parenthesis restarts at the loosest level; the next token must then be ')'.
            if (pos[0] >= tokens.size() || !")".equals(tokens.get(pos[0]++))) {
                throw new IllegalArgumentException("Missing ')'");
            }
            return inner;
        }
        if (Character.isDigit(t.charAt(0))) {
            return constant(Double.parseDouble(t));
        }
        // Names, paths, $n and $@ become variables; an operator in operand place, as in "1 + * 2",
        // fails below.
        if (Character.isLetter(t.charAt(0)) || t.charAt(0) == '_' || t.charAt(0) == '$') {
            return variable(t);
        }
        throw new IllegalArgumentException("Unexpected '" + t + "'");
    }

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
                // A missing value is 0 for a path but NaN for a $ form, so "$2 > 0" gives 0 when
                // group 2 took no part; NaN carries through arithmetic and only != is true for it.
                if (v == null) {
                    return path.startsWith("$") ? Double.NaN : 0.0;
                }
                try {
                    // Text that is not a number, such as 'KDEN', counts as 0.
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
                // ! maps 0 to 1 and any other value, NaN included, to 0.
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
        // Unknown operators fail when the tree is built, not during evaluation.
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
                // && and || evaluate the right node only when the left does not settle the result,
                // and give 1 or 0 rather than an operand.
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
                    // Floating division: 1 / 0 gives Infinity and 0 / 0 NaN, with no exception.
                    case "/": return a / b;
                    // The remainder keeps the left value's sign: -7 % 3 gives -1.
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
                // Every binary node prints in parentheses: "1+2*3" prints as (1.0 + (2.0 * 3.0)).
                return "(" + left + " " + op + " " + right + ")";
            }
        };
    }
}
