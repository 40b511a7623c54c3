package com.app.media.points;

import com.drasator.core.points.server.PtServClient;

/**
 * The point server's client builder. The point server stand-in sends nothing, so it builds nothing.
 */
public class SecureClientBuilder implements PtServClient.PtServClientBuilder {
}
