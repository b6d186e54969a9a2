/*
 * Type subclass that adds one int, cleanType. Its Parcel constructor reads Type's fields through
 * super and then cleanType, mirroring writeToParcel.
 */
package com.renrefen.clean.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CleanItem extends Type {

    private int cleanType;

    public CleanItem() {

    }

    public CleanItem(Parcel in) {
        super(in);
        // Read last because writeToParcel writes it after Type's fields.
        cleanType = in.readInt();
    }

    public int getCleanType() {
        return cleanType;
    }

    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    @Override
    public int describeContents() {
        // Defers to Type's describeContents.
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(cleanType);
    }

    /**
     * Needed so that unparceling yields a CleanItem rather than a Type.
     */
    public static final Parcelable.Creator<CleanItem> CREATOR = new Parcelable.Creator<CleanItem>() {
        @Override
        public CleanItem createFromParcel(Parcel in) {
            return new CleanItem(in);
        }

        @Override
        public CleanItem[] newArray(int size) {
            return new CleanItem[size];
        }
    };
}
