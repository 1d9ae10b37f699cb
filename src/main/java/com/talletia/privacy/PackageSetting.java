package com.talletia.privacy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app's permission settings as they cross the binder: the package name, its uid and one value
 * per controlled permission (0 allowed, 1 refused, 2 ask, -2 ask system).
 */
public class PackageSetting implements Parcelable {
    public String name;
    public int uid;
    public int sendSms;
    public int callPhone;
    public int writeContacts;
    public int readContacts;
    public int readSms;
    public int writeSms;
    public int receiveSms;
    public int receiveMms;
    public int receiveWapPush;
    public int readPhoneState;
    public int accessFineLocation;
    public int accessCoarseLocation;
    public int accessInternet;
    public int readCalendar;
    public int writeCalendar;
    public int readCallLog;
    public int writeCallLog;
    public int recordAudio;
    public int bluetooth;
    public int changeNetState;
    public int changeWifiState;
    public int camera;
    public int sendMms;

    public PackageSetting() {
    }

    public static final Parcelable.Creator<PackageSetting> CREATOR = new Parcelable.Creator<PackageSetting>() {
        @Override
        public PackageSetting createFromParcel(Parcel in) {
            PackageSetting ps = new PackageSetting();
            ps.name = in.readString();
            ps.uid = in.readInt();
            ps.sendSms = in.readInt();
            ps.callPhone = in.readInt();
            ps.writeContacts = in.readInt();
            ps.readContacts = in.readInt();
            ps.readSms = in.readInt();
            ps.writeSms = in.readInt();
            ps.receiveSms = in.readInt();
            ps.receiveMms = in.readInt();
            ps.receiveWapPush = in.readInt();
            ps.readPhoneState = in.readInt();
            ps.accessFineLocation = in.readInt();
            ps.accessCoarseLocation = in.readInt();
            ps.accessInternet = in.readInt();
            ps.readCalendar = in.readInt();
            ps.writeCalendar = in.readInt();
            ps.readCallLog = in.readInt();
            ps.writeCallLog = in.readInt();
            ps.recordAudio = in.readInt();
            ps.bluetooth = in.readInt();
            ps.changeNetState = in.readInt();
            ps.changeWifiState = in.readInt();
            ps.camera = in.readInt();
            ps.sendMms = in.readInt();
            return ps;
        }

        @Override
        public PackageSetting[] newArray(int size) {
            return new PackageSetting[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(uid);
        dest.writeInt(sendSms);
        dest.writeInt(callPhone);
        dest.writeInt(writeContacts);
        dest.writeInt(readContacts);
        dest.writeInt(readSms);
        dest.writeInt(writeSms);
        dest.writeInt(receiveSms);
        dest.writeInt(receiveMms);
        dest.writeInt(receiveWapPush);
        dest.writeInt(readPhoneState);
        dest.writeInt(accessFineLocation);
        dest.writeInt(accessCoarseLocation);
        dest.writeInt(accessInternet);
        dest.writeInt(readCalendar);
        dest.writeInt(writeCalendar);
        dest.writeInt(readCallLog);
        dest.writeInt(writeCallLog);
        dest.writeInt(recordAudio);
        dest.writeInt(bluetooth);
        dest.writeInt(changeNetState);
        dest.writeInt(changeWifiState);
        dest.writeInt(camera);
        dest.writeInt(sendMms);
    }
}
