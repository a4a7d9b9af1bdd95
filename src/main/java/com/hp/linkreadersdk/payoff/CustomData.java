package com.hp.linkreadersdk.payoff;

import java.util.Map;

/**
 * Payoff carrying custom data for the embedding app.
 */
public interface CustomData extends Payoff {

    Map<String, Object> getData();

    Map<String, Object> getPublicData();

    String getPublicURL();

    String getVersion();
}
