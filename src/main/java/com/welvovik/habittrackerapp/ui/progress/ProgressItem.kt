/*
 * Marker type for every card in the progress list. The adapter picks a card by checking an item's
 * concrete class.
 */
package com.welvovik.habittrackerapp.ui.progress

interface ProgressItem
