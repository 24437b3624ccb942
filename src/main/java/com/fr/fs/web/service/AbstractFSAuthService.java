package com.fr.fs.web.service;

import com.fr.web.core.reserve.NoSessionIDService;

/**
 * Base of the platform services. They need no report session; the actions they dispatch to
 * check the signed-in user themselves.
 */
public abstract class AbstractFSAuthService extends NoSessionIDService {
}
