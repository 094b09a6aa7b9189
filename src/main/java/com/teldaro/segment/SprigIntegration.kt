/*
 * Forwards Segment identify, track and reset calls to the Sprig singleton, which is configured
 * once with the context and environment when the integration is constructed. Each forwarded call
 * is logged verbosely first, and the companion holds the factory and key that Segment uses to
 * build and match this integration.
 */
package com.teldaro.segment

import android.content.Context
import androidx.annotation.Keep
import com.segment.analytics.integrations.IdentifyPayload
import com.segment.analytics.integrations.Integration
import com.segment.analytics.integrations.Logger
import com.segment.analytics.integrations.TrackPayload
import com.teldaro.Sprig

@Keep
class SprigIntegration(
    context: Context,
    environment: String,
    private val logger: Logger
) : Integration<Sprig>() {

    init {
        logger.verbose("Registering Sprig Integration, environment: %s", environment)
        Sprig.configure(context, environment)
    }

    override fun identify(payload: IdentifyPayload) {
        // A payload with no user id still sets an identifier, the empty string.
        val userId = payload.userId() ?: ""
        logger.verbose("Identifying user: %s", userId)
        Sprig.setUserIdentifier(userId)
    }

    override fun track(payload: TrackPayload) {
        val event = payload.event()
        logger.verbose("Track event: %s", event)
        Sprig.track(event)
    }

    override fun reset() {
        logger.verbose("Logging user out")
        Sprig.logout()
    }

    override fun getUnderlyingInstance(): Sprig {
        return Sprig
    }

    companion object {
        @JvmField
        @Keep
        val FACTORY: Integration.Factory = SprigIntegrationFactory()

        @Keep
        const val SPRIG_SEGMENT_KEY = "Sprig"
    }
}
