/*
 * Shows saved code files as rows, reusing the PDF row layout. Row, share and delete taps go to an
 * EditedFileListener with the row's FileModel. The owner supplies data through differ.submitList,
 * and the differ works out the changes and updates the rows. getItemCount and onBindViewHolder
 * both read differ.currentList, so they agree on one snapshot.
 */
package com.zalronia.javaviewer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zalronia.javaviewer.R
import com.zalronia.javaviewer.model.FileModel

/**
 * Rows of the saved code files, with share and delete buttons.
 */
class EditedCodeFilesAdapter(private val listener: EditedFileListener) :
    RecyclerView.Adapter<EditedCodeFilesAdapter.FileViewHolder>() {

    /**
     * Rows with the same filePath count as one item, so a re-saved file is updated in place rather
     * than removed and re-added. Whether its contents changed is decided by FileModel's equals.
     */
    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<FileModel>() {
        override fun areItemsTheSame(oldItem: FileModel, newItem: FileModel) =
            oldItem.filePath == newItem.filePath

        override fun areContentsTheSame(oldItem: FileModel, newItem: FileModel) = oldItem == newItem
    })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        return FileViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_pdf_file_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val model = differ.currentList[position]
        holder.tvFileName.text = model.fileName
        holder.tvFileSize.text = model.fileSize
        holder.tvFileDate.text = model.lastModified
        // Listeners are set on every bind and capture this bind's model, so a recycled holder
        // reports the file it now shows.
        holder.itemView.setOnClickListener { listener.onItemClicked(model) }
        holder.layoutShareFile.setOnClickListener { listener.onShareFile(model) }
        holder.layoutDeleteFile.setOnClickListener { listener.onDeleteFile(model) }
    }

    override fun getItemCount(): Int = differ.currentList.size

    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvFileName: TextView = view.findViewById(R.id.tvFileName)
        val tvFileSize: TextView = view.findViewById(R.id.tvFileSize)
        val tvFileDate: TextView = view.findViewById(R.id.tvFileDate)
        val layoutShareFile: LinearLayout = view.findViewById(R.id.layoutShareFile)
        val layoutDeleteFile: LinearLayout = view.findViewById(R.id.layoutDeleteFile)
    }

    interface EditedFileListener {
        fun onShareFile(model: FileModel)
        fun onDeleteFile(model: FileModel)
        fun onItemClicked(model: FileModel)
    }
}
