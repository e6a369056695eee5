/*
 * Builds and evaluates the composite predicates: and, or and negate construct the wrapper classes,
 * and the test methods hold the evaluation that each wrapper's test delegates back to.
 */
package util.predicate;

import androidx.core.util.Predicate;

import java.util.Objects;

public final class PredicateHelper {

    public static Predicate and(Predicate first, Predicate second) {
        // Only the second operand is checked for null; a null first operand fails later, when test
        // runs.
        Objects.requireNonNull(second);
        return new AndPredicate(first, second);
    }

    public static boolean testAnd(Predicate first, Predicate second, Object object) {
        if (first.test(object) && second.test(object)) {
            return true;
        }
        return false;
    }

    public static Predicate negate(Predicate predicate) {
        return new NegatedPredicate(predicate);
    }

    public static boolean testNegated(Predicate predicate, Object object) {
        // XOR with true flips the result, the same as a logical not.
        return predicate.test(object) ^ true;
    }

    public static Predicate or(Predicate first, Predicate second) {
        Objects.requireNonNull(second);
        return new OrPredicate(first, second);
    }

    public static boolean testOr(Predicate first, Predicate second, Object object) {
        // Short-circuits: when the first predicate accepts, the second is never called.
        if (first.test(object) || second.test(object)) {
            return true;
        }
        return false;
    }
}
