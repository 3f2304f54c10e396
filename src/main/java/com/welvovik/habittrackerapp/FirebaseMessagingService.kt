/*
 * Subclasses the Firebase messaging service without overriding anything, so default handling
 * applies.
 */
package com.welvovik.habittrackerapp

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService()
