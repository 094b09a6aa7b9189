/*
 * Builds the Sprig integration from Segment settings by reading the environment string and passing
 * along the analytics application context and a logger named by the integration key.
 */
package com.teldaro.segment

import com.segment.analytics.Analytics
import com.segment.analytics.ValueMap
import com.segment.analytics.integrations.Integration
import com.teldaro.Sprig

/**
 * The internal constructor limits instances to this module, such as the companion FACTORY.
 */
class SprigIntegrationFactory internal constructor() : Integration.Factory {
    override fun create(settings: ValueMap, analytics: Analytics): Integration<Sprig> {
        // The logger is named with the same key that key() returns.
        val logger = analytics.logger(SprigIntegration.SPRIG_SEGMENT_KEY)

        // A missing environment is only logged; the integration is still created with an empty one
        val environment = settings.getString("environment")
        if (environment == null || environment.isEmpty()) {
            logger.error(IllegalArgumentException("No Sprig environment in Segment settings"), "Unable to initialize Sprig")
        }

        return SprigIntegration(
            analytics.application,
            environment ?: "",
            logger
        )
    }

    override fun key(): String {
        return SprigIntegration.SPRIG_SEGMENT_KEY
    }
}
