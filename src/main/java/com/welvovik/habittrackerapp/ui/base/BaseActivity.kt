/*
 * Gives subclassed activities two helpers: a long toast, and the app database read from the
 * application object, which must be a MainApplication or the cast throws.
 */
package com.welvovik.habittrackerapp.ui.base

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.data.database.AppDatabase

abstract class BaseActivity : AppCompatActivity() {

    fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    fun getAppDatabase(): AppDatabase {
        val app = application as MainApplication
        return app.database
    }
}
