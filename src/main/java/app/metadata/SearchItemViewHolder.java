/*
 * Caches the views of one search row, so binding does no lookups. The item view itself becomes
 * root and must be a ConstraintLayout, and the cover, title and three text lines are found by id.
 * ResultsAdapter fills these fields for types 0 and 1 and hangs the row click listener on root.
 */
package app.metadata;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.telbetix.kuro_reader_pro.R;


public final class SearchItemViewHolder extends RecyclerView.ViewHolder {
   public final TextView thirdTitleView;
   public final ImageView coverImage;
   public final TextView secondTitleView;
   public final TextView subtitleView;
   public final ConstraintLayout root;
   public final TextView titleView;

   public SearchItemViewHolder(View view) {
      super(view);
      this.root = (ConstraintLayout)view;
      this.coverImage = (ImageView)view.findViewById(R.id.cover_image);
      this.titleView = (TextView)view.findViewById(R.id.title);
      this.subtitleView = (TextView)view.findViewById(R.id.subtitle);
      this.secondTitleView = (TextView)view.findViewById(R.id.second_title);
      this.thirdTitleView = (TextView)view.findViewById(R.id.third_title);
   }

}
