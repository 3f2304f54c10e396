/*
 * Wraps one target id, which is fixed at construction.
 */
package com.welvovik.habittrackerapp.business

class TargetReference(val targetId: String)
