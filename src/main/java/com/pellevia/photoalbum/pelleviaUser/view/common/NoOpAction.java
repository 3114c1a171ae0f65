/*
 * A shared zero-argument function that does nothing and returns Unit;
 * SplashScreenActivity.handleIntent fetches its INSTANCE but never calls it.
 */
package com.pellevia.photoalbum.pelleviaUser.view.common;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpAction INSTANCE = new NoOpAction();

    NoOpAction() {
        super(0);
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
