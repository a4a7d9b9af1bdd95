package com.hp.linkreadersdk.internal.auth;

import com.hp.linkreadersdk.auth.AuthTokenStore;

/**
 * The graph's token store: LibModule provides it where LinkReaderManager takes an AuthTokenStore.
 */
public class AuthControl extends AuthTokenStore {
}
