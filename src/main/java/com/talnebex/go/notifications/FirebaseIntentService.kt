/*
 * Declares an empty class with no members, constructor or supertype.
 */
package com.talnebex.go.notifications

class FirebaseIntentService
