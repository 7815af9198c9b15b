/*
 * Supplies the editor's autocomplete popup with rows inflated from item_suggestion.
 * createViewHolder wraps each row in AutoCompleteViewHolder, whose bind shows only the
 * suggestion's text and ignores the typed query.
 */
package com.zalronia.javaviewer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blacksquircle.ui.editorkit.plugin.autocomplete.SuggestionAdapter
import com.blacksquircle.ui.language.base.model.Suggestion
import com.zalronia.javaviewer.R

class AutoCompleteAdapter(context: Context) :
    SuggestionAdapter(context, R.layout.item_suggestion) {

    public override fun createViewHolder(parent: ViewGroup): SuggestionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_suggestion, parent, false)
        return AutoCompleteViewHolder(view)
    }

    class AutoCompleteViewHolder(itemView: View) : SuggestionViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.title)

        /**
         * A null suggestion sets the title to null, which a TextView shows as empty.
         */
        override fun bind(suggestion: Suggestion?, query: String) {
            this.title.text = suggestion?.text
        }
    }
}
