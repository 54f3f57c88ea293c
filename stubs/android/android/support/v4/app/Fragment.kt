// Stand-in for the Android Support Library's fragment classes (com.android.support:support-fragment), which
// Glide 3 refers to. The app uses androidx, so Glide never takes these paths; the classes only have to exist.
package android.support.v4.app

open class Fragment

open class FragmentActivity : android.app.Activity()

abstract class FragmentManager

abstract class FragmentTransaction
