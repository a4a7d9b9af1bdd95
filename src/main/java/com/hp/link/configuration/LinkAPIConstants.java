package com.hp.link.configuration;

/**
 * Marks the types that hold the link API endpoints of an environment (see LPPType).
 */
public interface LinkAPIConstants {
}
