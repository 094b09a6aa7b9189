// A stand-in for Sprig's SDK: it keeps what it is told, and nothing more.
package com.teldaro

import android.content.Context

object Sprig {
    var environment: String? = null
    var userId: String? = null
    val events = mutableListOf<String>()

    fun configure(context: Context, environment: String) { this.environment = environment }

    fun setUserIdentifier(userId: String) { this.userId = userId }

    fun track(eventName: String) { events.add(eventName) }

    fun logout() { userId = null }
}
