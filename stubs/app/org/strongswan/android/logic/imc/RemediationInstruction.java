// Stand-in for the VPN engine's RemediationInstruction (outside code that no registry serves):
// a Parcelable recommendation with a title, a description and its list of items.
package org.strongswan.android.logic.imc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps and parcels no header; strongSwan's RemediationInstruction also carries a header for its
 * list of items.
 */
public class RemediationInstruction implements Parcelable {

    private final String mTitle;
    private final String mDescription;
    private final List<String> mItems;

    public RemediationInstruction(String title, String description, List<String> items) {
        mTitle = title;
        mDescription = description;
        mItems = new ArrayList<>(items);
    }

    private RemediationInstruction(Parcel source) {
        mTitle = source.readString();
        mDescription = source.readString();
        mItems = new ArrayList<>();
        source.readStringList(mItems);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<String> getItems() {
        return mItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeStringList(mItems);
    }

    public static final Creator<RemediationInstruction> CREATOR = new Creator<RemediationInstruction>() {
        @Override
        public RemediationInstruction createFromParcel(Parcel source) {
            return new RemediationInstruction(source);
        }

        @Override
        public RemediationInstruction[] newArray(int size) {
            return new RemediationInstruction[size];
        }
    };
}
