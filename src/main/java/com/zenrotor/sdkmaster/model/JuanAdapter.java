/*
 * ListView adapter that draws each coupon row in code. It marks a coupon usable or not by
 * comparing the order amount given at construction with the coupon's condition. getView builds a
 * row once and caches its four TextViews in a Holder tag. On every bind it rewrites text,
 * visibility and colors, so recycled rows carry nothing over.
 */
package com.zenrotor.sdkmaster.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 优惠券列表：面额、使用条件，金额不满足条件的置灰为不可用
 */
public class JuanAdapter extends BaseAdapter {

    private final Context context;
    private final List<JuanDetails> list;
    private final float realAmount;

    public JuanAdapter(Context context, List<JuanDetails> list, float realAmount) {
        this.context = context;
        this.list = list;
        this.realAmount = realAmount;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a ListView asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public JuanDetails getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The coupon id doubles as the row id.
        return list.get(position).getId();
    }

    /**
     * 订单金额是否满足这张券的使用条件
     */
    public boolean isUsable(int position) {
        // The check is inclusive: with realAmount 100, a coupon with condition 100 is usable and
        // one with condition 100.5 is not.
        return realAmount >= list.get(position).getCondition();
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates toward zero, e.g. 14 dp at density 2.75 gives 38 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(14), dp(10), dp(14), dp(10));

            holder = new Holder();
            holder.tvPrice = new TextView(context);
            holder.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            holder.tvPrice.setMinWidth(dp(72));
            row.addView(holder.tvPrice);

            LinearLayout middle = new LinearLayout(context);
            middle.setOrientation(LinearLayout.VERTICAL);
            holder.tvCondition = new TextView(context);
            holder.tvCondition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            middle.addView(holder.tvCondition);
            holder.tvName = new TextView(context);
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            middle.addView(holder.tvName);
            // Zero width with weight 1 makes the middle column take all the space left between
            // price and state.
            row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            holder.tvState = new TextView(context);
            holder.tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            row.addView(holder.tvState);

            // The Holder is stored on the row so that a recycled convertView skips building its
            // views again.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }

        JuanDetails juan = list.get(position);
        // Drops trailing zeros and keeps at most two decimals: 20.0 shows as 20 and 12.5 as 12.5.
        DecimalFormat df = new DecimalFormat("0.##");
        holder.tvPrice.setText("¥" + df.format(juan.getPrice()));
        holder.tvCondition.setText("满" + df.format(juan.getCondition()) + "可用");
        String sub = juan.getName();
        if (!TextUtils.isEmpty(juan.getEnd_time())) {
            // Name and expiry are joined by two spaces. With no name, only the expiry text is
            // shown; with neither, the line is hidden below.
            sub = (TextUtils.isEmpty(sub) ? "" : sub + "  ") + "有效期至" + juan.getEnd_time();
        }
        holder.tvName.setText(sub);
        holder.tvName.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);

        // Both branches set every color and the state text, because a reused row still carries the
        // previous coupon's styling.
        if (isUsable(position)) {
            holder.tvPrice.setTextColor(0xFFE53935);
            holder.tvCondition.setTextColor(0xFF333333);
            holder.tvName.setTextColor(0xFF888888);
            holder.tvState.setTextColor(0xFFE53935);
            holder.tvState.setText("可用");
        } else {
            holder.tvPrice.setTextColor(0xFFBBBBBB);
            holder.tvCondition.setTextColor(0xFFBBBBBB);
            holder.tvName.setTextColor(0xFFBBBBBB);
            holder.tvState.setTextColor(0xFFBBBBBB);
            holder.tvState.setText("不可用");
        }
        return convertView;
    }

    private static class Holder {
        TextView tvPrice;
        TextView tvCondition;
        TextView tvName;
        TextView tvState;
    }
}
