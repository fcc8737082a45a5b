package app.util

import android.app.Dialog
import android.content.Context
import android.view.View

/** A dialog placed at [gravity] showing the view [content] builds; content gets the dialog so its buttons can close it. */
fun createCustomDialog(context: Context, gravity: Int, content: (Dialog) -> View): Dialog {
    val dialog = Dialog(context)
    dialog.setContentView(content(dialog))
    dialog.window?.setGravity(gravity)
    return dialog
}
