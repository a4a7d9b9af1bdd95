/*
 * Builds the CoinAction that matches a payoff's type and caches it, so repeat scans of an equal
 * payoff reuse one action. actionForPayoff looks up or creates the action, then points it at the
 * calling activity, and createActionForPayoff maps the type to a concrete class. The factory
 * registers on the event bus, so a coin preference change empties the cache and the next lookups
 * build fresh actions.
 */
package com.hp.link.coins.action;

import android.app.Activity;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.link.developer.DeveloperFragment;
import com.hp.linkreadersdk.coins.action.error.UnknownCoinActionType;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CoinActionFactory {

    private static final int CACHE_SIZE = 10;

    /**
     * The cache is keyed by the payoff action itself, so only an equal payoff shares a cached
     * action. It holds at most 10 entries, and older ones are evicted beyond that.
     */
    private final Cache<PayoffAction, CoinAction> actionCache = createActionCache();

    @Inject
    public CoinActionFactory(Bus bus) {
        // Registration is what lets onCoinPreferenceChange receive events; without it the cache
        // would never be cleared.
        bus.register(this);
    }

    private Cache<PayoffAction, CoinAction> createActionCache() {
        return CacheBuilder.newBuilder().maximumSize(CACHE_SIZE).build();
    }

    public CoinAction actionForPayoff(final PayoffAction payoffAction, final Activity activity)
            throws UnknownCoinActionType {

        try {
            // The loader runs only on a cache miss. Later calls with an equal payoff return the
            // cached instance.
            CoinAction coinAction
                    = actionCache.get(payoffAction, new Callable<CoinAction>() {

                @Override
                public CoinAction call() throws Exception {
                    try {
                        // The unknown type is rethrown as a plain checked Exception, so the cache
                        // reports it as an ExecutionException, which is caught below.
                        return createActionForPayoff(payoffAction, activity);
                    } catch (UnknownCoinActionType unknownCoinActionType) {
                        throw new Exception();
                    }
                }
            });
            // A cached action may still hold an earlier activity, so every call rebinds it to the
            // caller's activity before returning.
            coinAction.setContext(activity);
            return coinAction;
        } catch (ExecutionException e) {
            throw new UnknownCoinActionType(payoffAction.getType());
        }

    }

    private CoinAction createActionForPayoff(final PayoffAction payoffAction,
            final Activity activity) throws UnknownCoinActionType {
        // Throws UnknownCoinActionType for a type string that matches no constant, such as "fax".
        CoinActionType actionType = CoinActionType.valueOf(payoffAction);
        switch (actionType) {
            case SHARE:
                return new ShareAction(payoffAction, activity);
            case WEBPAGE:
                return new URLAction(payoffAction, activity);
            case CONTACT:
                return new ContactAction(payoffAction, activity);
            case EMAIL:
                return new EmailAction(payoffAction, activity);
            case SMS:
                return new SMSAction(payoffAction, activity);
            case CALL:
                return new PhoneAction(payoffAction, activity);
            case EVENT:
                return new CalendarEventAction(payoffAction, activity);
        }

        // Each of the seven current constants returns above; this line covers any constant that
        // has no case.
        throw new UnknownCoinActionType(payoffAction.getType());
    }

    @Subscribe
    public void onCoinPreferenceChange(DeveloperFragment.CoinPreferenceChangeEvent event) {
        // Drops every cached action, so the next actionForPayoff call builds a new one for each
        // payoff.
        actionCache.invalidateAll();
    }

}
