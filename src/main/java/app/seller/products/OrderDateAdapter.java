/*
 * Shows a list of order date strings as rows, labelling the current day "Today" and the previous
 * day "Yesterday", and opens the orders screen for a tapped date. RecyclerView calls
 * onCreateViewHolder, which inflates a row through inflateHolder. It then calls onBindViewHolder,
 * which hands the row to bindHolder to set its label from the list. Each row's holder handles its
 * own taps and reads the outer adapter's list at the tapped position.
 */
package app.seller.products;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenteren.seller.sellerapp.R;

import fragment.MyOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderDateAdapter extends RecyclerView.Adapter {


    Context context;
    /**
     * Each adapter keeps its own list, and its DateViewHolder reads it on click, so an earlier
     * list still counts, shows and opens its own dates after another adapter is built.
     */
    private List<String> dates = new ArrayList<>();
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DateViewHolder dateViewHolder= (DateViewHolder) holder;
        bindHolder(dateViewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return inflateHolder(parent,viewType);
    }


    /**
     * The caller's list is kept by reference. Stable ids are turned on, and getItemId below makes
     * each id equal to the row position.
     */
    public OrderDateAdapter(List<String> dates, Context context)
    {


        this.dates = dates;
        this.context = context;
        setHasStableIds(true);
    }

    public DateViewHolder inflateHolder(ViewGroup v, int viewType) {


        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.sub_myorder_layout,null);

        DateViewHolder holder = new DateViewHolder(view);

        return holder;
    }


    public void bindHolder(final DateViewHolder holder, int position)
    {

        try {
            String date=dates.get(position);

            Date d=Calendar.getInstance().getTime();

            // Both reference strings use the dd-MM-yyyy pattern, and a match needs exact string
            // equality, including zero padding. A stored date in any other form falls through and
            // is shown as raw text.
            String todaysdate=new SimpleDateFormat("dd-MM-yyyy").format(d);
            Calendar calendar=Calendar.getInstance();
            // Subtracting one day lets Calendar roll back across month and year ends, so on the
            // first of a month the yesterday string is the last day of the prior month.
            calendar.add(Calendar.DATE,-1);
            Date dt=calendar.getTime();
            String yesterdaydate=new SimpleDateFormat("dd-MM-yyyy").format(dt);
            if(date.equals(todaysdate)){

                holder.dateText.setText("Today");
            }
            else if(date.equals(yesterdaydate)){
                holder.dateText.setText("Yesterday");
            }
            else {


                holder.dateText.setText(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return dates.size();
    }

    public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView dateText;

        String selectedDate;
        int position;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txtdate);
            itemView.setOnClickListener(this);



        }

        @Override
        public void onClick(View v) {

            // The position is read at tap time and used to index this adapter's list.
            position = getAdapterPosition();

            selectedDate = dates.get(position);

            // The cast requires the row to sit inside an AppCompatActivity. That activity is
            // finished once MyOrder is started, so tapping a date replaces the date list instead
            // of stacking on top of it.
            AppCompatActivity context = (AppCompatActivity) v.getContext();


            Intent intent = new Intent(v.getContext(), MyOrder.class);
            intent.putExtra("intentfrom","orderdate");
            intent.putExtra("intenttitle","date");
            intent.putExtra("orderdate", selectedDate);
            v.getContext().startActivity(intent);
            context.finish();


        }





    }
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * row at the same position.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }


}
