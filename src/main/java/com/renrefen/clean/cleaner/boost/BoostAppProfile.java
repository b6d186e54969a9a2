/*
 * Parcelable description of an installed app considered for boosting: its label, package, version,
 * install time, a score and a last-used time. Two profiles are equal when both label and package
 * match, which is how BoostScanner drops duplicates. Parcel writes and reads use one fixed field
 * order, and CREATOR rebuilds instances from a Parcel.
 */
package com.renrefen.clean.cleaner.boost;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class BoostAppProfile implements Parcelable {

    private String appName;
    private String packageName;
    private String versionName;
    /**
     * A boxed Integer, so it may be null. It is therefore written with writeValue rather than
     * writeInt.
     */
    private Integer versionCode;
    private long firstInstallTime;

    /**
     * BoostScanner sets this to 3 or 4.
     */
    private int score;
    private long lastUsedTime;

    public void setScore(int score) {
        this.score = score;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BoostAppProfile that = (BoostAppProfile) o;
        return
                TextUtils.equals(appName, that.appName) &&
                        TextUtils.equals(packageName, that.packageName);
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public int getScore() {
        return score;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(appName, packageName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
        dest.writeString(this.versionName);
        dest.writeValue(this.versionCode);
        dest.writeLong(this.firstInstallTime);
        dest.writeInt(this.score);
        dest.writeLong(this.lastUsedTime);
    }

    public BoostAppProfile() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected BoostAppProfile(Parcel in) {
        this.appName = in.readString();
        this.packageName = in.readString();
        this.versionName = in.readString();
        this.versionCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.firstInstallTime = in.readLong();
        this.score = in.readInt();
        this.lastUsedTime = in.readLong();
    }

    /**
     * Android uses this static field to recreate profiles from a Parcel. createFromParcel and
     * newArray delegate to the helper methods above.
     */
    public static final Parcelable.Creator<BoostAppProfile> CREATOR = new Parcelable.Creator<BoostAppProfile>() {
        public BoostAppProfile createProfile(Parcel in) {
            return new BoostAppProfile(in);
        }

        public BoostAppProfile[] createArray(int size) {
            return new BoostAppProfile[size];
        }

        @Override
        public BoostAppProfile createFromParcel(Parcel source) {
            return createProfile(source);
        }

        @Override
        public BoostAppProfile[] newArray(int size) {
            return createArray(size);
        }
    };
}
