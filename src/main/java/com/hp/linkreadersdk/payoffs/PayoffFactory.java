/*
 * Turns decoded trigger data into a Payoff by offering it to an ordered chain of PayoffHandler
 * objects, and the first one whose canHandle accepts the data builds the result. A shared instance
 * is created eagerly, but the public constructor can still build separate chains. When no payoff
 * comes back, PayoffParseException is thrown.
 */
package com.hp.linkreadersdk.payoffs;

import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffFactoryInterface;

public class PayoffFactory implements PayoffFactoryInterface {

    private static PayoffFactory instance = new PayoffFactory();
    private PayoffHandler[] handlers;

    public static PayoffFactory getInstance() {
        return instance;
    }

    public PayoffFactory() {
        // The order decides which handler wins when more than one could accept the same data.
        handlers = new PayoffHandler[]{
                new RichPayoffHandler(),
                new UrlPayoffParser(),
                new CalendarEventParser(),
                new VCardPayoffParser(),
                new EmailPayoffParser(),
                new PhoneCallHandler(),
                new SmsMmsHandler(),
                new GeoPayoffParser(),
                new SharePayoffParser(),
                new CustomDataParser()
        };
    }

    @Override
    public Payoff payoffForData(Object payloadData, TriggerType triggerType) throws PayoffParseException, InvalidPayoffException {
        Payoff newPayoff = null;
        // the first handler that accepts the data builds the payoff
        for (PayoffHandler handler : handlers) {
            if (handler.canHandle(payloadData)) {
                newPayoff = handler.createPayoff(payloadData, triggerType);
                break;
            }
        }

        // This is also reached when the accepting handler returns null, because the loop has
        // already stopped and later handlers are never tried.
        if (newPayoff == null) {
            throw new PayoffParseException();
        }

        return newPayoff;
    }
}
