package com.hp.linkreadersdk.coins.action;

import android.app.Activity;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.hp.link.coins.action.CoinActionType;
import com.hp.linkreadersdk.coins.action.error.UnknownCoinActionType;
import com.hp.link.coins.payoff.PayoffAction;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates actions based on the coins the user clicks
 */
@Singleton
public class CoinActionFactory {

    /**
     * Holds at most 10 actions. Beyond that the cache evicts entries, and an evicted action is
     * rebuilt on the next request.
     */
    private static final int CACHE_SIZE = 10;
    private final Cache<PayoffAction, CoinAction> actionCache;

    /**
     * Runs once per graph because the class is a singleton, so there is only one bus registration.
     */
    @Inject
    public CoinActionFactory(final Bus bus) {
        actionCache = createActionCache();
        //register on bus to be notified of changes to coin preference
        bus.register(this);
    }

    private Cache<PayoffAction, CoinAction> createActionCache() {
        return CacheBuilder.newBuilder().maximumSize(CACHE_SIZE).build();
    }

    /**
     * Get or create coin action for source payoff
     * @param payoff source payoff that contains the action data
     * @param context calling context
     * @return new action if unknown, or cached action for payoff
     * @throws UnknownCoinActionType
     */
    public CoinAction actionForPayoff(final PayoffAction payoff, final Activity context) throws UnknownCoinActionType {
        try{
            // Keyed by the payoff itself, so only an equal payoff shares one cached action.
            CoinAction action = actionCache.get(payoff, new Callable<CoinAction>() {
                        @Override
                        public CoinAction call() throws Exception {
                           try {
                                return createActionForPayoff(payoff, context);
                           } catch (UnknownCoinActionType e) {
                                // Wrapped in a checked exception so the cache reports it as
                                // ExecutionException, which is turned back into
                                // UnknownCoinActionType below.
                                throw new Exception();
                           }
                        }
                    });
            // Set on every call, because a cached action may still hold the activity from an
            // earlier request.
            action.setContext(context);
            return action;
        } catch (ExecutionException exception) {
            throw new UnknownCoinActionType(payoff.getType());
        }
    }

    private CoinAction createActionForPayoff(final PayoffAction payoff, Activity activity ) throws UnknownCoinActionType{
        switch (CoinActionType.valueOf(payoff)){
            case CALL:
                return new PhoneAction(payoff,activity);
            case CONTACT:
                return new ContactAction(payoff, activity);
            case WEBPAGE:
                return new URLAction(payoff, activity);
            case EMAIL:
                return new EmailAction(payoff, activity);
            case SMS:
                return new SMSAction(payoff, activity);
            case EVENT:
                return new CalendarEventAction(payoff, activity);
            case SHARE:
                return new ShareAction(payoff, activity);
            default:
                // A type without a case here is never cached; each request throws again.
                throw new UnknownCoinActionType(payoff.getType());
        }
    }


    /**
     * When a user toggles its coin preferences, it invalidates and rebuilds the action cache to
     * avoid loading cached coin actions that are outdated.
     */
    public static class CoinPreferenceChangeEvent {
    }

    @Subscribe
    /**
     * Invalidate the coin action cache when the user changes coin preferences
     */
    public void onCoinPreferenceChange(CoinPreferenceChangeEvent coinPreferenceChangeEvent) {
        // Drops every entry, so the next request builds its action again from the current
        // preferences.
        actionCache.invalidateAll();
    }

}
