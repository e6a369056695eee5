package util.predicate;

import androidx.core.util.Predicate;

import java.util.Objects;

public final class PredicateHelper {

    public static Predicate and(Predicate p1, Predicate p2) {
        Objects.requireNonNull(p2);
        return new AndPredicate(p1, p2);
    }

    public static boolean testAnd(Predicate p1, Predicate p2, Object o) {
        if (p1.test(o) && p2.test(o)) {
            return true;
        }
        return false;
    }

    public static Predicate negate(Predicate p1) {
        return new NegatedPredicate(p1);
    }

    public static boolean testNegated(Predicate p1, Object o) {
        return p1.test(o) ^ true;
    }

    public static Predicate or(Predicate p1, Predicate p2) {
        Objects.requireNonNull(p2);
        return new OrPredicate(p1, p2);
    }

    public static boolean testOr(Predicate p1, Predicate p2, Object o) {
        if (p1.test(o) || p2.test(o)) {
            return true;
        }
        return false;
    }
}
