// Stand-in for the Kotlin Android Extensions synthetic accessors of layout dlg_map_picker_detail (kotlinx.android.synthetic)
package kotlinx.android.synthetic.main.dlg_map_picker_detail.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The app's R.id.<name>, looked up by name so that these accessors compile before the layout has the ids. */
private fun View.idOf(name: String): Int = resources.getIdentifier(name, "id", "com.talnebex.go")

val View.releaseView: RecyclerView
    get() = findViewById<RecyclerView>(idOf("releaseView"))!!

val View.titleName: TextView
    get() = findViewById<TextView>(idOf("titleName"))!!

val View.cancelButton: View
    get() = findViewById<View>(idOf("cancelButton"))!!
