/*
 * Holds the default tag used by Logger's tagless methods.
 */
package com.hp.link.securelabel.utils;

public class SecureLabelConstants {
public static final String SECURE_LABEL_DOMAIN = "SECURE_LABEL";
}
