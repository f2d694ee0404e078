/*
 * Pairs a 64-bit partition size with an int result code, the value GetPartitionSize returns, and
 * moves it between Java fields and a 16-byte HIDL buffer. writeToParcel and readFromParcel handle
 * one value through the embedded blob methods at offset 0. The static vector methods handle lists
 * by writing a 16-byte header that points at a child blob of 16 bytes per element. Every path uses
 * the same slot layout: size at byte 0, result at byte 8, bytes 12 to 15 unused.
 */
package vendor.xiaomi.hardware.misys.V4_0;

import android.os.HidlSupport;
import android.os.HwBlob;
import android.os.HwParcel;

import java.util.ArrayList;
import java.util.Objects;

import vendor.xiaomi.hardware.misys.V1_0.IResultValue;

public final class IPartitionSizeResult {
	public long partitionSize;
	public int result;

	public IPartitionSizeResult() {
		this.partitionSize = 0L;
		this.result = 0;
	}

	public static final ArrayList<IPartitionSizeResult> readVectorFromParcel(HwParcel parcel) {
		ArrayList<IPartitionSizeResult> arrayList = new ArrayList<>();
		HwBlob readBuffer = parcel.readBuffer(16);
		int size = readBuffer.getInt32(8);
		// Reads the element count from offset 8 of the header and then maps count times 16 bytes;
		// with 2 elements that is 32 bytes, and the second element starts at offset 16.
		HwBlob readEmbeddedBuffer = parcel.readEmbeddedBuffer(size * 16, readBuffer.handle(), 0, true);
		arrayList.clear();
		for (int i = 0; i < size; i++) {
			IPartitionSizeResult iPartitionSizeResult = new IPartitionSizeResult();
			iPartitionSizeResult.readEmbeddedFromParcel(parcel, readEmbeddedBuffer, i * 16);
			arrayList.add(iPartitionSizeResult);
		}
		return arrayList;
	}

	public static final void writeVectorToParcel(HwParcel parcel, ArrayList<IPartitionSizeResult> arrayList) {
		HwBlob hwBlob = new HwBlob(16);
		int size = arrayList.size();
		hwBlob.putInt32(8L, size);
		hwBlob.putBool(12L, false);
		// The child blob is filled before it is attached at header offset 0; the header also holds
		// the count at offset 8 and a false boolean at offset 12.
		HwBlob childBlob = new HwBlob(size * 16);
		for (int i = 0; i < size; i++) {
			arrayList.get(i).writeEmbeddedToBlob(childBlob, i * 16);
		}
		hwBlob.putBlob(0L, childBlob);
		parcel.writeBuffer(hwBlob);
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != IPartitionSizeResult.class) {
			return false;
		}
		IPartitionSizeResult iPartitionSizeResult = (IPartitionSizeResult) obj;
		if (this.partitionSize != iPartitionSizeResult.partitionSize || this.result != iPartitionSizeResult.result) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		return Objects.hash(HidlSupport.deepHashCode(Long.valueOf(this.partitionSize)),
				HidlSupport.deepHashCode(Integer.valueOf(this.result)));
	}

	public final void readEmbeddedFromParcel(HwParcel hwParcel, HwBlob hwBlob, long offset) {
		// Only the blob is read; the parcel argument is unused here.
		this.partitionSize = hwBlob.getInt64(0 + offset);
		this.result = hwBlob.getInt32(offset + 8);
	}

	public final void readFromParcel(HwParcel hwParcel) {
		readEmbeddedFromParcel(hwParcel, hwParcel.readBuffer(16), 0L);
	}

	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append(".partitionSize = ");
		sb.append(this.partitionSize);
		sb.append(", .result = ");
		sb.append(IResultValue.toString(this.result));
		sb.append("}");
		return sb.toString();
	}

	public final void writeEmbeddedToBlob(HwBlob hwBlob, long offset) {
		hwBlob.putInt64(offset + 0, this.partitionSize);
		hwBlob.putInt32(offset + 8, this.result);
	}

	public final void writeToParcel(HwParcel hwParcel) {
		HwBlob hwBlob = new HwBlob(16);
		writeEmbeddedToBlob(hwBlob, 0L);
		hwParcel.writeBuffer(hwBlob);
	}
}
