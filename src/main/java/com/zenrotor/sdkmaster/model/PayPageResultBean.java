package com.zenrotor.sdkmaster.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付页数据（getPayPageData 应答），以 "data" extra 交给支付界面。
 */
public class PayPageResultBean implements Parcelable {
    private String order_id;
    private String pay_token;
    private String product_name;
    private float real_amount;// 应付金额，元
    private int cp_num;// 可用优惠券张数
    private float ptb_cnt;// 平台币余额
    private float gm_cnt;// 游戏币余额
    private int benefit_type;// 1 有折扣（某支付方式 mem_rate < 1），0 无
    private List<PayType> pay_type;

    public PayPageResultBean() {
    }

    protected PayPageResultBean(Parcel in) {
        order_id = in.readString();
        pay_token = in.readString();
        product_name = in.readString();
        real_amount = in.readFloat();
        cp_num = in.readInt();
        ptb_cnt = in.readFloat();
        gm_cnt = in.readFloat();
        benefit_type = in.readInt();
        pay_type = new ArrayList<>();
        in.readTypedList(pay_type, PayType.CREATOR);
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_token() {
        return pay_token;
    }

    public String getProduct_name() {
        return product_name;
    }

    public float getReal_amount() {
        return real_amount;
    }

    public int getCp_num() {
        return cp_num;
    }

    public float getPtb_cnt() {
        return ptb_cnt;
    }

    public float getGm_cnt() {
        return gm_cnt;
    }

    public int getBenefit_type() {
        return benefit_type;
    }

    public List<PayType> getPay_type() {
        return pay_type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
        dest.writeString(pay_token);
        dest.writeString(product_name);
        dest.writeFloat(real_amount);
        dest.writeInt(cp_num);
        dest.writeFloat(ptb_cnt);
        dest.writeFloat(gm_cnt);
        dest.writeInt(benefit_type);
        dest.writeTypedList(pay_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayPageResultBean> CREATOR = new Creator<PayPageResultBean>() {
        @Override
        public PayPageResultBean createFromParcel(Parcel in) {
            return new PayPageResultBean(in);
        }

        @Override
        public PayPageResultBean[] newArray(int size) {
            return new PayPageResultBean[size];
        }
    };
}
