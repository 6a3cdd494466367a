package de.velravik.util

// Invokes the callback with the receiver if it is not null, otherwise returns null
fun <T, R> T?.whenNotNull(callback: (T) -> R) = if (this != null) callback(this) else null
