/*
 * Adapts a java.util.function.Predicate over clipboard items to the AndroidX Predicate interface
 * by casting each tested object to ClipData.Item before delegating, and composes with other
 * predicates through PredicateHelper.
 */
package view.content;

import android.content.ClipData;

import androidx.core.util.Predicate;

import util.predicate.PredicateHelper;

public final class ClipItemPredicate implements Predicate {
    public final java.util.function.Predicate predicate;

    public ClipItemPredicate(java.util.function.Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public Predicate and(Predicate predicate) {
        return PredicateHelper.and(this, predicate);
    }

    @Override
    public final boolean test(Object object) {
        // An object that is not a ClipData.Item throws ClassCastException here, while null passes
        // the cast and reaches the wrapped predicate.
        return this.predicate.test((ClipData.Item) object);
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
