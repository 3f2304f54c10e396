package app.core

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the shared modules' activities.
 */
abstract class BaseActivity : AppCompatActivity()
