/*
 * Payoff exposing an aura id, URL, version and free-form data.
 */
package com.hp.linkreadersdk.payoff;

import java.util.Map;

public interface AR extends Payoff {
  String getAuraId();
  String getUrl();
  String getVersion();
  Map<String, Object> getData();
}
