/*
 * RecyclerView adapter that draws one cell per PayType in code. Each cell has a name line and an
 * optional tip line showing the game-currency balance or a discount. The chosen type is
 * highlighted, and non-balance types are dimmed when ptbEnough is set. Clicks report the row's
 * current position to the IPayChoiceListener. The adapter changes no selection itself, so the
 * listener must update the PayType choice flags and trigger a rebind.
 */
package com.zenrotor.sdkmaster.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 支付界面的支付方式格子，选中的高亮，点击回调IPayChoiceListener
 */
public class PayAdapter extends RecyclerView.Adapter<PayAdapter.PayHolder> {

    public interface IPayChoiceListener {
        void click(int position);
    }

    /**
     * Compared with benefitType; only this value turns on the discount tip.
     */
    private static final int BENEFIT_DISCOUNT = 1;// 有折扣的支付方式

    private final Context context;
    private final int itemWidth;
    private final int benefitType;
    private final List<PayType> payTypes;
    private final float gmCnt;
    /**
     * May be null, in which case clicks are ignored.
     */
    private IPayChoiceListener listener;
    private boolean ptbEnough;

    public PayAdapter(Context context, int itemWidth, int benefitType, List<PayType> payTypes, float gmCnt) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.benefitType = benefitType;
        this.payTypes = payTypes;
        this.gmCnt = gmCnt;
    }

    public void setListener(IPayChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * 余额已够支付时，其它支付方式置灰
     */
    public void setPtbEnough(boolean ptbEnough) {
        // Only stores the flag: rows already on screen keep their alpha until rebound, for example
        // after notifyDataSetChanged. It dims cells but does not block their clicks.
        this.ptbEnough = ptbEnough;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static boolean isBalancePay(PayType payType) {
        // Both gamepay and ptbpay count as balance payments and stay undimmed.
        return "gamepay".equals(payType.getPayway()) || "ptbpay".equals(payType.getPayway());
    }

    @Override
    public PayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        int margin = dp(4);
        // Subtracts the left and right margins from itemWidth, e.g. 200 px with 4 dp margins at
        // density 2 gives 184 px. If itemWidth is not larger than both margins together, the cell
        // fills its parent's width.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                itemWidth > margin * 2 ? itemWidth - margin * 2 : ViewGroup.LayoutParams.MATCH_PARENT, dp(56));
        lp.setMargins(margin, margin, margin, margin);
        item.setLayoutParams(lp);

        TextView tvName = new TextView(context);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvName.setGravity(Gravity.CENTER);
        tvName.setSingleLine(true);
        item.addView(tvName);

        TextView tvTip = new TextView(context);
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTip.setGravity(Gravity.CENTER);
        tvTip.setSingleLine(true);
        item.addView(tvTip);
        return new PayHolder(item, tvName, tvTip);
    }

    @Override
    public void onBindViewHolder(final PayHolder holder, int position) {
        PayType payType = payTypes.get(position);
        // Falls back to the payway code when no display name is set.
        holder.tvName.setText(payType.getName() != null ? payType.getName() : payType.getPayway());

        // 第二行：游戏币余额或折扣
        String tip = null;
        if ("gamepay".equals(payType.getPayway())) {
            // Always two decimals, e.g. a balance of 12.5 shows as 余额12.50.
            tip = "余额" + new DecimalFormat("0.00").format(gmCnt);
        } else if (benefitType == BENEFIT_DISCOUNT && payType.getMem_rate() > 0 && payType.getMem_rate() < 1) {
            // mem_rate is a fraction shown in tenths: 0.85 becomes 8.5折 and 0.9 becomes 9折. Rates
            // of 0 or below, or 1 or above, show no tip.
            tip = new DecimalFormat("0.#").format(payType.getMem_rate() * 10) + "折";
        }
        holder.tvTip.setText(tip);
        holder.tvTip.setVisibility(tip == null ? View.GONE : View.VISIBLE);

        if (payType.isChoice()) {
            holder.itemView.setBackgroundColor(0xFFFFE0B2);
            holder.tvName.setTextColor(0xFFE65100);
            holder.tvTip.setTextColor(0xFFE65100);
        } else {
            holder.itemView.setBackgroundColor(0xFFF2F2F2);
            holder.tvName.setTextColor(0xFF333333);
            holder.tvTip.setTextColor(0xFF888888);
        }
        // Set on every bind so a recycled holder doesn't keep an earlier alpha.
        holder.itemView.setAlpha(ptbEnough && !isBalancePay(payType) ? 0.5f : 1f);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than taken from the bound position, which can be stale
                // after inserts or removals. NO_POSITION means the holder is no longer tied to an
                // adapter position.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.click(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return payTypes == null ? 0 : payTypes.size();
    }

    static class PayHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvTip;

        PayHolder(View itemView, TextView tvName, TextView tvTip) {
            super(itemView);
            this.tvName = tvName;
            this.tvTip = tvTip;
        }
    }
}
