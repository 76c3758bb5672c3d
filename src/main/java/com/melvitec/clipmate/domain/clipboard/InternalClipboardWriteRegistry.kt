/*
 * A process-wide registry of clipboard texts the app writes itself, so that the echo of those
 * writes can be recognised later. registerWrite stores an elapsedRealtime timestamp under the
 * text's SHA-256 fingerprint. isInternalWrite consumes one unexpired timestamp for the same text,
 * so each registration matches at most one check within 1.5 seconds. Both calls first prune
 * expired timestamps, and elapsedRealtime is not affected by wall-clock changes.
 */
package com.melvitec.clipmate.domain.clipboard

import android.os.SystemClock
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

object InternalClipboardWriteRegistry {

    // Map of fingerprint -> timestamps (elapsedRealtime)
    private val writeRegistry = ConcurrentHashMap<String, ConcurrentLinkedQueue<Long>>()

    // Expiry TTL in milliseconds
    private const val TTL_MS = 1500L

    fun registerWrite(text: String) {
        val fingerprint = calculateFingerprint(text)
        val now = SystemClock.elapsedRealtime()
        
        cleanupExpired(now)
        
        // computeIfAbsent creates the queue atomically. Writing the same text twice queues two
        // timestamps, which then satisfy two checks.
        writeRegistry.computeIfAbsent(fingerprint) { ConcurrentLinkedQueue() }.add(now)
    }

    fun isInternalWrite(text: String): Boolean {
        val fingerprint = calculateFingerprint(text)
        val now = SystemClock.elapsedRealtime()
        
        cleanupExpired(now)
        
        val timestamps = writeRegistry[fingerprint] ?: return false
        
        // Find and consume one matching valid (not expired) write timestamp
        while (true) {
            // Timestamps that expired after cleanupExpired ran are discarded here until a valid
            // one or an empty queue is reached.
            val timestamp = timestamps.poll() ?: return false
            if (now - timestamp <= TTL_MS) {
                // Found a matching non-expired write! Clean up if list is now empty.
                if (timestamps.isEmpty()) {
                    // The two-argument remove deletes the entry only if the key still maps to this
                    // same queue.
                    writeRegistry.remove(fingerprint, timestamps)
                }
                return true
            }
        }
    }

    fun calculateFingerprint(text: String): String {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            val hashBytes = digest.digest(text.toByteArray(Charsets.UTF_8))
            hashBytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            text.hashCode().toString()
        }
    }

    private fun cleanupExpired(now: Long) {
        val iterator = writeRegistry.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val queue = entry.value
            
            // Example: a write registered at 10000 and checked at 11600 is 1600 ms old (more than
            // 1500), so it is removed and the check returns false.
            queue.removeIf { now - it > TTL_MS }
            if (queue.isEmpty()) {
                iterator.remove()
            }
        }
    }
}
