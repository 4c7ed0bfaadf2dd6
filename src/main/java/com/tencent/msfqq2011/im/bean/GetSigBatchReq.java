/*
 * Holds three final values set only by the constructor, and can be written into and read back from
 * a Parcel.
 */
package com.tencent.msfqq2011.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tags one batch of a signature fetch: type 1 at first login, 2 later, 3 for a single friend;
 * seq numbers the fetch round and last marks its final batch.
 */
public class GetSigBatchReq implements Parcelable {
  public static final Parcelable.Creator<GetSigBatchReq> CREATOR = new Parcelable.Creator<GetSigBatchReq>() {
    public GetSigBatchReq createFromParcel(Parcel source) {
      // Reads the three ints in the order writeToParcel writes them; any nonzero third int means
      // last.
      return new GetSigBatchReq(source.readInt(), source.readInt(), source.readInt() != 0);
    }

    public GetSigBatchReq[] newArray(int size) {
      return new GetSigBatchReq[size];
    }
  };
  private final int sigBatchType;
  private final int sigBatchSeq;
  private final boolean last;

  public GetSigBatchReq(int sigBatchType, int sigBatchSeq, boolean last) {
    this.sigBatchType = sigBatchType;
    this.sigBatchSeq = sigBatchSeq;
    this.last = last;
  }

  public int getSigBatchType() {
    return sigBatchType;
  }

  public int getSigBatchSeq() {
    return sigBatchSeq;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(sigBatchType);
    dest.writeInt(sigBatchSeq);
    // The boolean is written as the int 1 or 0.
    dest.writeInt(last ? 1 : 0);
  }
}
