// Stands in for AppCompat's (androidx.appcompat.view) ContextThemeWrapper, which Glide names when it
// loads a drawable resource (placeholder, error): the JVM's verifier needs the class, ART does not.
package androidx.appcompat.view

import android.content.Context
import android.content.res.Resources

class ContextThemeWrapper(base: Context, theme: Resources.Theme) : android.view.ContextThemeWrapper(base, theme)
