package com.garmevik.quizcricket.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garmevik.quizcricket.R

/**
 * Shows a fragment in the host's R.id.fragment_container in place of the current one. The
 * transaction goes on the back stack, so Back returns to the previous screen.
 */
object FragmentReplacing {

    fun attachFragment(manager: FragmentManager, fragment: Fragment) {
        manager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit()
    }
}
