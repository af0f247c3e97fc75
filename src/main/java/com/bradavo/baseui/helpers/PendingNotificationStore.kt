/*
 * Keeps a list of notification event records as one JSON string in the application's key-value
 * store. Every read or change loads the whole list, works on it in memory, and writes the whole
 * list back through saveEvents, so each update replaces the stored value. Lookups and inserts
 * match records by notification notifyId plus action, findReceivedEvent matches by notifyId and
 * the RECEIVED type, and acknowledging matches by record id.
 */
package com.bradavo.baseui.helpers

import alerts.model.NotificationEventModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.core.IBaseApplication
import app.prefs.KeyValueStore
import events.EventHelper
import events.EventRecord
import app.events.EventType
import events.SectionIconType

class PendingNotificationStore(application: IBaseApplication) {
    private val store: KeyValueStore = application.getKeyValueStore()
    private val gson = Gson()

    companion object {
        // Storage key under which the pending events are kept as JSON
        private const val PENDING_EVENTS_KEY = "PENDING_NOTIFICATION_EVENTS"
    }

    /**
     * Keeps only the records that EventHelper.isExpired rejects, then writes the list back even if
     * nothing was removed.
     */
    suspend fun prunePendingEvents() {
        val filtered = loadPendingEvents().filter { !EventHelper.isExpired(it) }
        saveEvents(filtered)
    }

    suspend fun loadPendingEvents(): MutableList<EventRecord> {
        val json: String = store.get(PENDING_EVENTS_KEY)
        // A missing or blank value, JSON that fails to parse, and JSON that parses to null all
        // give an empty, mutable list.
        if (json.isBlank()) return mutableListOf()
        return try {
            val type = object : TypeToken<MutableList<EventRecord>>() {}.type
            gson.fromJson<MutableList<EventRecord>>(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    suspend fun findMatchingEvent(n: NotificationEventModel): EventRecord? {
        return loadPendingEvents().firstOrNull { it.notification.notifyId == n.notifyId && it.notification.action == n.action }
    }

    suspend fun getUnacknowledgedEvents(): List<EventRecord> {
        return loadPendingEvents().filter { it.status != SectionIconType.ACKNOWLEDGED }
    }

    suspend fun findReceivedEvent(notifyId: String): EventRecord? {
        return loadPendingEvents().firstOrNull { it.eventType == EventType.RECEIVED && it.notification.notifyId == notifyId }
    }

    suspend fun upsertEvent(event: EventRecord) {
        val events = loadPendingEvents()
        val index = events.indexOfFirst { it.notification.notifyId == event.notification.notifyId && it.notification.action == event.notification.action }
        if (index < 0) {
            // New records go to the front of the list, while an existing match keeps all its
            // fields except status.
            events.add(0, event)
            saveEvents(events)
            return
        }
        events[index] = events[index].copy(status = event.status)
        saveEvents(events)
    }

    suspend fun saveEvents(events: List<EventRecord>) {
        val json = gson.toJson(events)
        store.put(PENDING_EVENTS_KEY, json)
    }

    suspend fun acknowledgeEvent(notifyId: String, status: SectionIconType) {
        val events = loadPendingEvents()
        val index = events.indexOfFirst { it.id == notifyId }
        if (index == -1) return
        val event = events[index]
        // Acknowledged records are left as they are, so a later call cannot change their status.
        if (event.status == SectionIconType.ACKNOWLEDGED) return
        events[index] = event.copy(status = status)
        saveEvents(events)
    }
}
