package app.common.core

import android.app.Activity
import app.core.di.AppGraph
import app.core.di.GraphProvider

/**
 * The shared graph of the activity's application, which must be a GraphProvider.
 */
fun resolveCoreComponent(activity: Activity): AppGraph = (activity.application as GraphProvider).appGraph
