package com.zenrotor.sdkmaster.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一种支付方式：payway 如 alipay、wxpay、ptbpay；is_native 为 2 走支付 app 的 SDK，
 * 否则走网页；mem_rate 是该方式的折扣率（1 不打折）。choice 是界面上的选中状态。
 */
public class PayType implements Parcelable {
    private String payway;
    private String name;
    private String icon;
    private int is_native;
    private float mem_rate = 1f;
    private boolean choice;

    public PayType() {
    }

    protected PayType(Parcel in) {
        payway = in.readString();
        name = in.readString();
        icon = in.readString();
        is_native = in.readInt();
        mem_rate = in.readFloat();
        choice = in.readByte() != 0;
    }

    public String getPayway() {
        return payway;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getIs_native() {
        return is_native;
    }

    public float getMem_rate() {
        return mem_rate;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payway);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(is_native);
        dest.writeFloat(mem_rate);
        dest.writeByte((byte) (choice ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayType> CREATOR = new Creator<PayType>() {
        @Override
        public PayType createFromParcel(Parcel in) {
            return new PayType(in);
        }

        @Override
        public PayType[] newArray(int size) {
            return new PayType[size];
        }
    };
}
