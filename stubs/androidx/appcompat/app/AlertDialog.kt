// Stand-in for AndroidX AppCompat's AlertDialog, which no registry here serves:
// its Builder hands on to the framework's android.app.AlertDialog.Builder.
package androidx.appcompat.app

import android.content.Context

class AlertDialog {
    class Builder(context: Context) : android.app.AlertDialog.Builder(context)
}
