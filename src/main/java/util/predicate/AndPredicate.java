/*
 * Combines two predicates so a value passes only when both accept it, and the second is skipped
 * once the first rejects. Further and, or and negate calls wrap this object in new composites
 * through PredicateHelper.
 */
package util.predicate;

import androidx.core.util.Predicate;

public final class AndPredicate implements Predicate {
    public final Predicate first;
    public final Predicate second;

    /**
     * Neither argument is checked here; PredicateHelper.and checks only the second before calling
     * this.
     */
    public AndPredicate(Predicate predicate, Predicate predicate2) {
        this.first = predicate;
        this.second = predicate2;
    }

    @Override
    public final boolean test(Object object) {
        return PredicateHelper.testAnd(this.first, this.second, object);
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
