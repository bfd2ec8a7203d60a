/*
 * Shows one row per order from a set of parallel lists, where index i of each list describes the
 * same order, and opens the order details screen when a row is tapped. RecyclerView creates rows
 * through inflateHolder and fills them in bindHolder, which sets the buyer name, date, time,
 * amount, picture and status. Each OrderViewHolder has two click paths. Tapping the row copies
 * every field at its position into a Bundle for MyOrderDet, and tapping the picture shows it
 * enlarged in a dialog. The row count comes from buyerIds, so every other list must hold at least
 * as many entries.
 */
package app.seller.products;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenteren.seller.sellerapp.R;

import fragment.MyOrderDet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter {


    /**
     * Each adapter keeps its own lists, and its OrderViewHolder click handlers read them, so two
     * order lists shown at once each bind and open their own orders.
     */
    private List<Integer> buyerIds = new ArrayList<>();
    private List<String> buyerNames = new ArrayList<>();
    private List<String> buyerPhones = new ArrayList<>();
    private List<String> buyerPics = new ArrayList<>();
    private List<String> orderDates = new ArrayList<>();
    private List<String> orderTimes = new ArrayList<>();
    private List<String> statuses = new ArrayList<>();
    private List<Double> amounts = new ArrayList<>();
    private List<Integer> orderIds = new ArrayList<>();
    private List<Integer> orderIdList = null;
    private List<Integer> pendingIds = null;

    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        OrderViewHolder orderViewHolder= (OrderViewHolder) holder;
        bindHolder(orderViewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return inflateHolder(parent,viewType);
    }


    /**
     * Every list is kept by reference and read by position on each bind and click, so all of them
     * must stay aligned with buyerIds index by index. The order id list is stored in both orderIds
     * and orderIdList.
     */
    public OrderListAdapter(List<Integer> buyerIds, List<String> buyerNames, List<String> buyerPhones, List<String> buyerPics, List<String> orderDates,
                                                            List<String> orderTimes, List<Double> amounts, List<String> statuses,List<Integer> orderId, Context context)
    {


        this.buyerIds = buyerIds;
        this.orderDates = orderDates;
        this.orderTimes = orderTimes;
        this.buyerNames = buyerNames;
        this.buyerPhones = buyerPhones;
        this.buyerPics = buyerPics;
        this.amounts = amounts;
        this.statuses = statuses;

        this.context = context;
        orderIds = orderId;
        orderIdList = orderId;
    }
    public OrderViewHolder inflateHolder(ViewGroup v, int viewType) {


        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.sub_orderdetails_layout,null);

        OrderViewHolder holder = new OrderViewHolder(view);

        return holder;
    }


    public void bindHolder(final OrderViewHolder holder, int position)
    {


        holder.nameText.setText(buyerNames.get(position));
        // Only the date lookup is guarded: an exception here is printed and the row keeps its
        // previous date text, while an exception from the other lookups in this method propagates
        // to the caller.
        try {
            String date=orderDates.get(position);
            holder.dateText.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.timeText.setText(orderTimes.get(position));
        // The amount is shown in Double's default text form, so a value of 250 is displayed as
        // "250.0".
        holder.amountText.setText(String.valueOf(amounts.get(position)));

        // The current time in milliseconds is appended as a query string, so a picture at "p.jpg"
        // is requested as "p.jpg?" followed by that number, and the URL differs on every bind.
        // Glide caches by URL, so the image is fetched again instead of being served from an
        // earlier load.
        String url = buyerPics.get(position)+"?"+new Date().getTime();
        // The literal text "NULL" marks a buyer without a picture, and such a row gets the bundled
        // profile drawable.
        if(buyerPics.get(position).equals("NULL")){
            Glide.with(context).asBitmap().load(R.drawable.profile).into(holder.profileImage);

        }
        else {
            Glide.with(context).asBitmap().load(url).into(holder.profileImage);
        }
        // Only "Delivered", matched exactly and with its case, switches the status colour to
        // colorPrimary; other statuses leave the text colour as it already is.
        if(statuses.get(position).equals("Delivered")){
            holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
        }
        holder.statusText.setText(statuses.get(position));
    }


    @Override
    public int getItemCount() {
        return buyerIds.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


        TextView nameText;
        TextView dateText;
        TextView amountText;
        TextView statusText;
        TextView timeText;
        ImageView profileImage;
        Context context;

        int buyerId;
        int orderId;
         String buyerName;
         String buyerPhone;
         String buyerPic;
         String orderDate;
         String orderTime;
         Double amount;
         String orderStatus;
        int selectedPosition,dialogPosition;


        public OrderViewHolder(final View itemView) {
            super(itemView);
            context = itemView.getContext();
            profileImage = itemView.findViewById(R.id.iv_profileEdit);
            nameText = itemView.findViewById(R.id.name);
            dateText = itemView.findViewById(R.id.dates);
            timeText = itemView.findViewById(R.id.time);
            amountText = itemView.findViewById(R.id.amt);
            statusText = itemView.findViewById(R.id.sts);
            itemView.setOnClickListener(this);
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the picture is tapped, not when the row was bound,
                    // so it follows the row's current place in the adapter.
                    dialogPosition = getAdapterPosition();
                    final Dialog settingsDialog = new Dialog(context);
                    settingsDialog.setContentView(R.layout.layout_fullimage);
                    settingsDialog.setTitle("G-Store");
                    ImageView fullImage = settingsDialog.findViewById(R.id.imgfull);
                    // The dialog loads the stored URL without the time suffix that bindHolder adds
                    // for the row.
                    String url = buyerPics.get(dialogPosition);
                    Glide.with(context).asBitmap().load(url).into(fullImage);


                    settingsDialog.setCanceledOnTouchOutside(true);
                    settingsDialog.show();
                }
            });


        }

        @Override
        public void onClick(View v) {
            // The cast requires the row's context to be an AppCompatActivity, although the intent
            // below only needs a plain Context.
            AppCompatActivity context= (AppCompatActivity) v.getContext();
            selectedPosition = getAdapterPosition();
            buyerId = buyerIds.get(selectedPosition);
            orderId = orderIds.get(selectedPosition);
            buyerName = buyerNames.get(selectedPosition);
            buyerPhone = buyerPhones.get(selectedPosition);
            buyerPic = buyerPics.get(selectedPosition);
            orderDate = orderDates.get(selectedPosition);
            orderTime = orderTimes.get(selectedPosition);
            amount = amounts.get(selectedPosition);
            // The status is taken from the row's text view rather than the statuses list.
            // bindHolder sets both from the same entry, so they match.
            orderStatus = statusText.getText().toString();

            Intent intent = new Intent(v.getContext(), MyOrderDet.class);
            Bundle bundle = new Bundle();

            bundle.putInt("BuyerId", buyerId);
            bundle.putInt("OrderId",orderId);
            bundle.putString("BuyerName",buyerName);
            bundle.putString("BuyerPhone",buyerPhone);
            bundle.putString("BuyerPic",buyerPic);
            bundle.putString("OrderDate",orderDate);
            bundle.putString("OrderTime",orderTime);
            // putDouble takes a primitive, so the Double from the list is unboxed here.
            bundle.putDouble("GAmount",amount);
            bundle.putString("OrderStatus",orderStatus);
            intent.putExtras(bundle);
            v.getContext().startActivity(intent);

        }





    }
    /**
     * Ids and view types both equal the position, so each row has its own view type and a holder
     * is only recycled for the row at the same position. Stable ids are not turned on in this
     * adapter.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }


}
