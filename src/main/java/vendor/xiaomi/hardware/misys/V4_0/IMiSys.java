/*
 * Defines a HIDL interface whose one service method, GetPartitionSize, takes a path and a
 * partition string and returns an IPartitionSizeResult, alongside the standard IBase methods. Stub
 * is the server side: a subclass supplies GetPartitionSize, and onTransact reads each incoming
 * request by transaction code, checks the interface token, calls the matching method and writes a
 * status and then the result into the reply. Proxy is the client side: it wraps a remote IHwBinder
 * and, for each method, writes the token and arguments in the order onTransact reads them,
 * transacts with the same code and reads the reply back. Code 1 carries GetPartitionSize; the
 * other codes carry IBase methods.
 */
package vendor.xiaomi.hardware.misys.V4_0;

import android.hidl.base.V1_0.DebugInfo;
import android.hidl.base.V1_0.IBase;
import android.os.HidlSupport;
import android.os.HwBinder;
import android.os.HwBlob;
import android.os.HwParcel;
import android.os.IHwBinder;
import android.os.IHwInterface;
import android.os.NativeHandle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public interface IMiSys extends IBase {
	/**
	 * Descriptor checked by onTransact for code 1 and written by Proxy as the token for
	 * GetPartitionSize; the IBase methods use the base descriptor instead.
	 */
	public static final String kInterfaceName = "vendor.xiaomi.hardware.misys@4.0::IMiSys";

	IPartitionSizeResult GetPartitionSize(String path, String partition) throws RemoteException;

	IHwBinder asBinder();

	void debug(NativeHandle nativeHandle, ArrayList<String> arrayList) throws RemoteException;

	DebugInfo getDebugInfo() throws RemoteException;

	ArrayList<byte[]> getHashChain() throws RemoteException;

	ArrayList<String> interfaceChain() throws RemoteException;

	String interfaceDescriptor() throws RemoteException;

	boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) throws RemoteException;

	void notifySyspropsChanged() throws RemoteException;

	void ping() throws RemoteException;

	void setHALInstrumentation() throws RemoteException;

	boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) throws RemoteException;

	public static abstract class Stub extends HwBinder implements IMiSys {
		public IHwBinder asBinder() {
			return this;
		}

		public final String interfaceDescriptor() {
			return "vendor.xiaomi.hardware.misys@4.0::IMiSys";
		}

		/**
		 * Lists this descriptor first and the base descriptor after it, most derived first.
		 */
		public final ArrayList<String> interfaceChain() {
			return new ArrayList<>(Arrays.asList("vendor.xiaomi.hardware.misys@4.0::IMiSys",
					"android.hidl.base@1.0::IBase"));
		}

		public void debug(NativeHandle nativeHandle, ArrayList<String> arrayList) {
		}

		/**
		 * Reports the process id when HidlSupport allows it to be shared; the pointer and
		 * architecture fields are left at 0.
		 */
		public final DebugInfo getDebugInfo() {
			DebugInfo debugInfo = new DebugInfo();
			debugInfo.pid = HidlSupport.getPidIfSharable();
			debugInfo.ptr = 0;
			debugInfo.arch = 0;
			return debugInfo;
		}

		/**
		 * Returns two 32-byte hashes, matching the two descriptors of interfaceChain in count;
		 * onTransact rejects any entry whose length is not 32.
		 */
		public final ArrayList<byte[]> getHashChain() {
			return new ArrayList<>(Arrays.asList(
					new byte[]{-2, 17, 53, -102, 95, 61, 122, -90, -125, 94, 103, 29, -93, -93, 24, 81, -115, 45, -23,
							-20, 123, -21, -8, -108, -124, -88, -78, 117, -21, -10, 120, -51},
					new byte[]{-20, Byte.MAX_VALUE, -41, -98, -48, 45, -6, -123, -68, 73, -108, 38, -83, -82, 62, -66,
							35, -17, 5, 36, -13, -51, 105, 87, 19, -109, 36, -72, 59, 24, -54, 76}));
		}

		public final void setHALInstrumentation() {
		}

		/**
		 * Returns true without keeping the recipient; the Proxy versions instead forward to the
		 * remote binder.
		 */
		public final boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) {
			return true;
		}

		public final void ping() {
		}

		public final void notifySyspropsChanged() {
			HwBinder.enableInstrumentation();
		}

		public final boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) {
			return true;
		}

		/**
		 * Returns this object only for the exact IMiSys descriptor; the base descriptor or any
		 * other string yields null.
		 */
		public IHwInterface queryLocalInterface(String descriptor) {
			if ("vendor.xiaomi.hardware.misys@4.0::IMiSys".equals(descriptor)) {
				return this;
			}
			return null;
		}

		public void registerAsService(String serviceName) throws RemoteException {
			registerService(serviceName);
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(interfaceDescriptor());
			sb.append("@Stub");
			return sb.toString();
		}

		/**
		 * Dispatches on the transaction code; every branch checks the interface token first, so a
		 * request carrying the wrong descriptor is refused before any argument is read. Two-way
		 * branches write status 0, then the result, then send; a code matching no branch falls
		 * through every condition and nothing is written or sent.
		 */
		public void onTransact(int code, HwParcel request, HwParcel reply, int flags) throws RemoteException {
			int index = 0;
			if (code == 1) {
				request.enforceInterface("vendor.xiaomi.hardware.misys@4.0::IMiSys");
				// Arguments are read in the order Proxy writes them: path first, then partition.
				IPartitionSizeResult partitionSizeResult = GetPartitionSize(request.readString(),
						request.readString());
				reply.writeStatus(0);
				// The result goes out as a single 16-byte buffer, which Proxy.GetPartitionSize
				// reads back with readFromParcel.
				partitionSizeResult.writeToParcel(reply);
				reply.send();
			} else if (code == 256067662) {
				request.enforceInterface("android.hidl.base@1.0::IBase");
				ArrayList<String> interfaceChain = interfaceChain();
				reply.writeStatus(0);
				reply.writeStringVector(interfaceChain);
				reply.send();
			} else if (code != 256131655) {
				if (code != 256136003) {
					if (code == 256398152) {
						request.enforceInterface("android.hidl.base@1.0::IBase");
						ArrayList<byte[]> hashChain = getHashChain();
						reply.writeStatus(0);
						// Writes the hash list as a vector: a 16-byte header with the count at
						// offset 8 and a child blob of 32 bytes per hash; with two hashes the
						// child is 64 bytes and the second hash starts at offset 32.
						HwBlob hwBlob = new HwBlob(16);
						int size = hashChain.size();
						hwBlob.putInt32(8L, size);
						hwBlob.putBool(12L, false);
						HwBlob childBlob = new HwBlob(size * 32);
						while (index < size) {
							long offset = ((long) index) * 32;
							byte[] hash = hashChain.get(index);
							// index advances only after a hash is written, and a null or
							// wrong-length entry aborts the reply with an exception.
							if (hash != null && hash.length == 32) {
								childBlob.putInt8Array(offset, hash);
								index++;
							} else {
								throw new IllegalArgumentException("Array element is not of the expected length");
							}
						}
						hwBlob.putBlob(0L, childBlob);
						reply.writeBuffer(hwBlob);
						reply.send();
					} else if (code != 256462420) {
						if (code == 256921159) {
							request.enforceInterface("android.hidl.base@1.0::IBase");
							ping();
							reply.writeStatus(0);
							reply.send();
						} else if (code == 257049926) {
							request.enforceInterface("android.hidl.base@1.0::IBase");
							DebugInfo debugInfo = getDebugInfo();
							reply.writeStatus(0);
							debugInfo.writeToParcel(reply);
							reply.send();
						} else if (code == 257120595) {
							request.enforceInterface("android.hidl.base@1.0::IBase");
							// This code and the setHALInstrumentation code are one-way, so neither
							// branch writes a status or sends a reply.
							notifySyspropsChanged();
						}
					} else {
						request.enforceInterface("android.hidl.base@1.0::IBase");
						setHALInstrumentation();
					}
				} else {
					request.enforceInterface("android.hidl.base@1.0::IBase");
					String interfaceDescriptor = interfaceDescriptor();
					reply.writeStatus(0);
					reply.writeString(interfaceDescriptor);
					reply.send();
				}
			} else {
				request.enforceInterface("android.hidl.base@1.0::IBase");
				debug(request.readNativeHandle(), request.readStringVector());
				reply.writeStatus(0);
				reply.send();
			}
		}
	}

	/**
	 * Client side: every call is a transaction on mRemote except linkToDeath and unlinkToDeath,
	 * which go straight to the binder.
	 */
	public static final class Proxy implements IMiSys {
		private IHwBinder mRemote;

		public Proxy(IHwBinder remote) {
			// A null binder is rejected here, so every later call can use mRemote without a check.
			Objects.requireNonNull(remote);
			this.mRemote = remote;
		}

		public IHwBinder asBinder() {
			return this.mRemote;
		}

		public final boolean equals(Object obj) {
			// Equality is decided by HidlSupport.interfacesEqual, and hashCode uses the underlying
			// binder's hash, so proxies over one binder hash alike.
			return HidlSupport.interfacesEqual(this, obj);
		}

		public final int hashCode() {
			return asBinder().hashCode();
		}

		public String toString() {
			// interfaceDescriptor is a remote call; if it throws RemoteException a fixed label is
			// returned instead.
			try {
				StringBuilder sb = new StringBuilder();
				sb.append(interfaceDescriptor());
				sb.append("@Proxy");
				return sb.toString();
			} catch (RemoteException e) {
				return "[class or subclass of vendor.xiaomi.hardware.misys@4.0::IMiSys]@Proxy";
			}
		}

		public IPartitionSizeResult GetPartitionSize(String path, String partition) throws RemoteException {
			HwParcel request = new HwParcel();
			request.writeInterfaceToken("vendor.xiaomi.hardware.misys@4.0::IMiSys");
			request.writeString(path);
			request.writeString(partition);
			HwParcel reply = new HwParcel();
			try {
				// Two-way call: verifySuccess throws if the reply status is an error, so the
				// result is read only after success, and the reply is released in the finally
				// block on every path, including exceptions.
				this.mRemote.transact(1, request, reply, 0);
				reply.verifySuccess();
				request.releaseTemporaryStorage();
				IPartitionSizeResult iPartitionSizeResult = new IPartitionSizeResult();
				iPartitionSizeResult.readFromParcel(reply);
				return iPartitionSizeResult;
			} finally {
				reply.release();
			}
		}

		public ArrayList<String> interfaceChain() throws RemoteException {
			HwParcel request = new HwParcel();
			request.writeInterfaceToken("android.hidl.base@1.0::IBase");
			HwParcel reply = new HwParcel();
			try {
				this.mRemote.transact(256067662, request, reply, 0);
				reply.verifySuccess();
				request.releaseTemporaryStorage();
				return reply.readStringVector();
			} finally {
				reply.release();
			}
		}

		public void debug(NativeHandle nativeHandle, ArrayList<String> arrayList) throws RemoteException {
			HwParcel request = new HwParcel();
			request.writeInterfaceToken("android.hidl.base@1.0::IBase");
			request.writeNativeHandle(nativeHandle);
			request.writeStringVector(arrayList);
			HwParcel reply = new HwParcel();
			try {
				this.mRemote.transact(256131655, request, reply, 0);
				reply.verifySuccess();
				request.releaseTemporaryStorage();
			} finally {
				reply.release();
			}
		}

		public DebugInfo getDebugInfo() throws RemoteException {
			HwParcel request = new HwParcel();
			request.writeInterfaceToken("android.hidl.base@1.0::IBase");
			HwParcel reply = new HwParcel();
			try {
				this.mRemote.transact(257049926, request, reply, 0);
				reply.verifySuccess();
				request.releaseTemporaryStorage();
				DebugInfo debugInfo = new DebugInfo();
				debugInfo.readFromParcel(reply);
				return debugInfo;
			} finally {
				reply.release();
			}
		}

		public ArrayList<byte[]> getHashChain() throws RemoteException {
			HwParcel request = new HwParcel();
			request.writeInterfaceToken("android.hidl.base@1.0::IBase");
			HwParcel reply = new HwParcel();
			try {
				this.mRemote.transact(256398152, request, reply, 0);
				reply.verifySuccess();
				request.releaseTemporaryStorage();
				ArrayList<byte[]> arrayList = new ArrayList<>();
				HwBlob readBuffer = reply.readBuffer(16);
				int int32 = readBuffer.getInt32(8);
				// The count is widened to long before multiplying by 32, and each hash is copied
				// into its own new 32-byte array.
				HwBlob readEmbeddedBuffer = reply.readEmbeddedBuffer(((long) int32) * 32, readBuffer.handle(), 0,
						true);
				arrayList.clear();
				for (int i = 0; i < int32; i++) {
					byte[] hash = new byte[32];
					readEmbeddedBuffer.copyToInt8Array(((long) i) * 32, hash, 32);
					arrayList.add(hash);
				}
				return arrayList;
			} finally {
				reply.release();
			}
		}

		public void setHALInstrumentation() throws RemoteException {
			HwParcel request = new HwParcel();
			request.writeInterfaceToken("android.hidl.base@1.0::IBase");
			HwParcel reply = new HwParcel();
			try {
				// Flag 1 makes this call one-way: no reply is awaited, so verifySuccess is not
				// called and nothing is read.
				this.mRemote.transact(256462420, request, reply, 1);
				request.releaseTemporaryStorage();
			} finally {
				reply.release();
			}
		}

		public boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) throws RemoteException {
			return this.mRemote.linkToDeath(recipient, cookie);
		}

		public void ping() throws RemoteException {
			HwParcel request = new HwParcel();
			request.writeInterfaceToken("android.hidl.base@1.0::IBase");
			HwParcel reply = new HwParcel();
			try {
				this.mRemote.transact(256921159, request, reply, 0);
				reply.verifySuccess();
				request.releaseTemporaryStorage();
			} finally {
				reply.release();
			}
		}

		public void notifySyspropsChanged() throws RemoteException {
			HwParcel request = new HwParcel();
			request.writeInterfaceToken("android.hidl.base@1.0::IBase");
			HwParcel reply = new HwParcel();
			try {
				// Also sent one-way with flag 1, matching the Stub branch that sends no reply.
				this.mRemote.transact(257120595, request, reply, 1);
				request.releaseTemporaryStorage();
			} finally {
				reply.release();
			}
		}

		public boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) throws RemoteException {
			return this.mRemote.unlinkToDeath(recipient);
		}

		public String interfaceDescriptor() throws RemoteException {
			HwParcel request = new HwParcel();
			request.writeInterfaceToken("android.hidl.base@1.0::IBase");
			HwParcel reply = new HwParcel();
			try {
				this.mRemote.transact(256136003, request, reply, 0);
				reply.verifySuccess();
				request.releaseTemporaryStorage();
				return reply.readString();
			} finally {
				reply.release();
			}
		}
	}
}
