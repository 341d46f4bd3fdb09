// Stand-in for the chat SDK's io.rong.imlib.model.MessageContent: the base of a message's content
// (the app's VideoMessage, the stand-in's TextMessage). A subclass encodes itself with encode() and,
// being Parcelable, writes its fields in writeToParcel and gives a CREATOR.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }
}
