// Stand-in for the Android support library's fragment classes (com.android.support, superseded here by
// androidx). Glide 3 names them in the signatures of its request-manager lookup, so they must exist for
// Glide.with(...) to load; this app's activities and fragments are androidx ones, so Glide never takes the
// support-library paths and these classes are never used beyond that.
package android.support.v4.app

import android.app.Activity

open class FragmentActivity : Activity()

open class Fragment

abstract class FragmentManager

abstract class FragmentTransaction
