package com.renrefen.clean.clean.garbage;

import android.os.Parcel;

import com.renrefen.clean.cleaner.boost.BoostAppProfile;

/**
 * 加速与软件管理页的应用项：在 {@link BoostAppProfile} 上加列表中的勾选状态
 */
public class AppInfo extends BoostAppProfile {

    private boolean selected;

    public AppInfo() {
    }

    protected AppInfo(Parcel in) {
        super(in);
        this.selected = in.readByte() != 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 应用占用的字节数：ScanInstallAppManager 把测得的包大小存在 lastUsedTime 中
     */
    public long getSize() {
        return getLastUsedTime();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
