// Local stand-in for Google Play services' Task (com.google.android.gms.tasks), used by the
// Firebase and Google sign-in stand-ins in stubs/. Every task here is already complete when it is
// returned, so a listener added to it runs at once, on the caller's thread.
package com.google.android.gms.tasks

fun interface OnSuccessListener<in TResult> {
    fun onSuccess(result: TResult)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

class Task<TResult> private constructor(
    private val value: TResult?,
    val exception: Exception?
) {
    val isSuccessful: Boolean
        get() = exception == null

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: OnSuccessListener<TResult>): Task<TResult> {
        if (exception == null) listener.onSuccess(value as TResult)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<TResult> {
        exception?.let { listener.onFailure(it) }
        return this
    }

    companion object {
        fun <T> forResult(value: T): Task<T> = Task(value, null)
        fun <T> forException(e: Exception): Task<T> = Task(null, e)
    }
}
