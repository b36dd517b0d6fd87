/*
 * Holds the views of one cell for a PdfInfo item: the date, the cost text and image, the
 * thumbnail, a "new" badge and a delete button. These are looked up once when the holder is built
 * and kept together with the PDF list and the context passed in.
 */
package com.galdario.businessmoney.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdario.businessmoney.R;
import com.galdario.businessmoney.model.PdfInfo;

import java.util.ArrayList;

public class SolventViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView pdfDate,cost;
    public ImageView image,deleteBtn,newImage,costImage;
    ArrayList<PdfInfo> lstDetails;
    Context context;

    public SolventViewHolders(View itemView,ArrayList<PdfInfo> lstDetails,Context context) {
        super(itemView);
        // The holder registers itself as the click listener for the whole cell, so taps anywhere
        // on the cell reach onClick below.
        itemView.setOnClickListener(this);
        this.pdfDate = (TextView) itemView.findViewById(R.id.date);
        this.image = (ImageView) itemView.findViewById(R.id.list_image);
        this.cost = (TextView) itemView.findViewById(R.id.freePaid);
        newImage=(ImageView) itemView.findViewById(R.id.list_new);
        costImage=(ImageView) itemView.findViewById(R.id.freePaidImage);
        deleteBtn=(ImageView) itemView.findViewById(R.id.list_delete);
        this.lstDetails=lstDetails;
        this.context=context;
    }

    @Override
    public void onClick(View view) {
    }
}
