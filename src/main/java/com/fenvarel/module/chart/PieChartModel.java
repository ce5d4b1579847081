/*
 * Holds a total, a name and an amount, and lets them travel in an Android Parcel. CREATOR rebuilds
 * an instance by reading the fields back in the same order that writeToParcel writes them.
 */
package com.fenvarel.module.chart;

import android.os.Parcel;
import android.os.Parcelable;

public class PieChartModel implements Parcelable {

	private double sum;
	private String tname;
	private double money;

	public static final Parcelable.Creator<PieChartModel> CREATOR = new Parcelable.Creator<PieChartModel>() {

		@Override
		public PieChartModel createFromParcel(Parcel source) {
			PieChartModel pieChartModel = new PieChartModel();
			pieChartModel.sum = source.readDouble();
			pieChartModel.tname = source.readString();
			pieChartModel.money = source.readDouble();
			return pieChartModel;
		}

		@Override
		public PieChartModel[] newArray(int size) {
			return new PieChartModel[size];
		}

	};

	public double getSum() {
		return sum;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(sum);
		dest.writeString(tname);
		dest.writeDouble(money);
	}

}
