/*
 * Inverts another predicate's result for each tested value and builds further composites through
 * PredicateHelper; negating it again wraps it once more instead of returning the inner predicate.
 */
package util.predicate;

import androidx.core.util.Predicate;

public final class NegatedPredicate implements Predicate {
    public final Predicate predicate;

    public NegatedPredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public final boolean test(Object object) {
        return PredicateHelper.testNegated(this.predicate, object);
    }

    @Override
    public Predicate and(Predicate predicate) {
        return PredicateHelper.and(this, predicate);
    }

    @Override
    public Predicate negate() {
        return PredicateHelper.negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return PredicateHelper.or(this, predicate);
    }
}
