/*
 * Lists PDF files in a RecyclerView, one row per PdfFileModel, showing the name without extension,
 * the formatted size and the modification date. Each bind attaches three click handlers that give
 * the row's File to the PDFClickListener: a row tap goes to onItemClicked, and the delete and
 * share areas both go to onItemDelete, told apart by its boolean flag. Rows are read straight from
 * pdfFileList by position, so whoever changes that list must notify the adapter.
 */
package com.zalronia.javaviewer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalronia.javaviewer.R
import com.zalronia.javaviewer.model.PdfFileModel
import com.zalronia.javaviewer.utils.DateTimeFormatter
import com.zalronia.javaviewer.utils.FileSizeFormatter
import java.io.File

class PDFFileAdapter(
    val pdfFileList: ArrayList<PdfFileModel>,
    val listener: PDFClickListener
) :
    RecyclerView.Adapter<PDFFileAdapter.PDFViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PDFViewHolder {
        return PDFViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_pdf_file_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PDFViewHolder, position: Int) {
        // Size and date come from the file itself on each bind; a file that no longer exists gives
        // length 0 and lastModified 0.
        val file = pdfFileList[position].file
        var fileName = file.name
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."))
        }
        holder.tvFileName.text = fileName
        holder.tvFileSize.text = FileSizeFormatter.size(file.length())
        holder.tvFileDate.text = DateTimeFormatter.getDate(file.lastModified())
        holder.imgIcon.setImageResource(R.drawable.ic_pdf)

        // Handlers are replaced on every bind so a recycled holder always reports the file it now
        // shows.
        holder.itemView.setOnClickListener {
            listener.onItemClicked(file)
        }

        holder.layoutDeleteFile.setOnClickListener {
            listener.onItemDelete(file, true)
        }

        holder.layoutShareFile.setOnClickListener {
            // The share area reuses onItemDelete with false, so the listener must check the flag
            // before deleting anything.
            listener.onItemDelete(file, false)
        }

    }

    override fun getItemCount(): Int {
        return pdfFileList.size
    }

    inner class PDFViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgIcon: ImageView = view.findViewById(R.id.imgFileIcon)
        val tvFileName: TextView = view.findViewById(R.id.tvFileName)
        val tvFileSize: TextView = view.findViewById(R.id.tvFileSize)
        val tvFileDate: TextView = view.findViewById(R.id.tvFileDate)

        val layoutShareFile: LinearLayout = view.findViewById(R.id.layoutShareFile)
        val layoutDeleteFile: LinearLayout = view.findViewById(R.id.layoutDeleteFile)
    }

    /**
     * Every callback receives the File itself rather than the row position.
     */
    interface PDFClickListener {
        fun onItemClicked(file: File)
        fun onItemDelete(file: File, isToDeleteFile: Boolean)
    }
}
