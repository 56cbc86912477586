// Stand-in for AndroidX AppCompat's AppCompatActivity, which no registry here serves:
// the framework's Activity, which has all that MainActivity calls.
package androidx.appcompat.app

open class AppCompatActivity : android.app.Activity()
